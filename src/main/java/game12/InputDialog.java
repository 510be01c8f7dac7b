/*
 * Modal text-entry dialog for the game screen. One of three open methods lays out a centred frame
 * and builds its Device fields: openSingle for one field, openMulti for fields copied from
 * templates, and openPotion for fields with per-field length and input mode. After that, tick,
 * onKey, handleClicks and render drive the dialog each frame. onResize serves as the command
 * handler: -1 unfocuses the fields and clears input, while 0 to 7 read the field texts, check or
 * parse them, send a request and close the dialog. Inherited fields hold the geometry: count,
 * extra, lineHeight and height for the inner box; x, y, index and width for the outer frame.
 */
package game12;

import game.com.team.sttt3.GameCanvas;

public final class InputDialog extends Widget
{

   /**
    * Single text field used when multiField is false; it is rebuilt by each openSingle call.
    */
   private Device inputField;
   /**
    * Cancel item with id -1. In pointer mode it is moved to the frame's top-right corner as a
    * hidden icon and becomes the activeButton.
    */
   private MenuItem buttons;
   public static MenuItem chatButton;
   public static MenuItem potionButton;
   /**
    * Fields built by openMulti or openPotion; only used while multiField is true.
    */
   private Device[] fields;
   /**
    * Selects which storage the command, key, pointer and render paths read: fields when true,
    * inputField and labels when false.
    */
   private boolean multiField;
   private boolean flagX;
   /**
    * Hint passed to the open methods, drawn as the frame's title.
    */
   private String title;
   /**
    * Shared by all instances: set to 5 by the constructor and to 0 by cinitclone and clears.
    * openSingle adds it below the field when sizing the box.
    */
   private static int padding;
   private static int scrollOffset;
   /**
    * Sent with the field texts by command 0; only openPotion sets it.
    */
   private short commandId;
   private Fonts font;
   /**
    * Confirm item with id 0. It is static, so every new InputDialog replaces the one seen by
    * earlier instances.
    */
   private static MenuItem defaultButton;
   public static MenuItem sendButton;
   public static MenuItem donateButton;
   public static MenuItem slogan;
   public static MenuItem kiemDuyet;
   public static MenuItem potionSendButton;
   
   /**
    * Created only when the content is taller than the box; every access is guarded by overflow >
    * 0.
    */
   private ScrollBar scrollBar;
   /**
    * Pixels by which the stacked fields and text exceed the box height, or 0 when they fit. It
    * gates the scroll bar in tick, handleClicks and render.
    */
   private int overflow;
   /**
    * Word-wrapped extra text drawn below the multi-field stack. openSingle does not set it, so it
    * can keep the text of an earlier multi-field open.
    */
   private String[] lines;
   /**
    * Top y of the lines text, placed just below the last field.
    */
   private int linesY;
   /**
    * Chooses the render and pointer layout: the inner dialog box when true, the bordered frame
    * below the HUD when false. Every open method sets it true.
    */
   private boolean active;

   /**
    * Registers the class, then zeroes the shared statics through cinitclone so the same reset can
    * be run again later.
    */
   static
   {
      Static.regClass(43);
      cinitclone();
   }

   public static void cinitclone()
   {
      InputDialog.padding = 0;
      InputDialog.scrollOffset = 0;
   }

   /**
    * The constructor fixes the font and the cancel item and recreates the shared confirm item. It
    * sets padding to 5, which openSingle needs for its height.
    */
   public InputDialog()
   {
      this.multiField = false;
      this.font = Fonts.defaultFont;
      this.linesY = -1;
      this.active = false;
      this.buttons = new MenuItem(Strings.cancel, -1);
      defaultButton = new MenuItem(Strings.confirm, 0);
      scrollOffset = 0;
      padding = 5;
   }

   /**
    * Builds the shared action items with ids 1 to 7. These must be called again after clears
    * before any of them is used, because clears sets them to null.
    */
   public static void resetTimer()
   {
      InputDialog.chatButton = new MenuItem(Strings.submit, 1);
      InputDialog.sendButton = new MenuItem(Strings.send, 2);
      InputDialog.donateButton = new MenuItem(Strings.send, 3);
      InputDialog.slogan = new MenuItem(Strings.changeSlogan, 4);
      InputDialog.kiemDuyet = new MenuItem(Strings.donate, 5);
      InputDialog.potionButton = new MenuItem(Strings.submit, 6);
      InputDialog.potionSendButton = new MenuItem(Strings.send, 7);
   }

   /**
    * Command dispatcher for button ids, with arg carrying the extra value that cases 2 and 7 send.
    * super.onResize runs after every case except the early return in case 0.
    */
   @Override
   public final void onResize(final int cmd, final int arg) {
      switch (cmd) {
      case -1: {
         final InputDialog self = this;
         // Cancel drops the secondary dialog and unfocuses every field, so no field keeps taking
         // keys after the dialog goes.
         MainGameScreen.secondaryDialog = null;
         if (self.multiField) {
            for (int idx = 0; idx < self.fields.length; ++idx) {
               self.fields[idx].setFocused(false);
            }
         }
         else if (self.inputField != null) {
            self.inputField.setFocused(false);
         }
         MainGameScreen.clearAllInput();
         break;
      }
      case 0: {
         final InputDialog self = this;
         Object o = null;
         String[] array;
         // Collects every field's text in field order, or the single field's text as a one-element
         // array. The server request pairs these with commandId.
         if (self.multiField && self.fields != null) {
            array = new String[self.fields.length];
            for (int idx = 0; idx < self.fields.length; ++idx) {
               array[idx] = self.fields[idx].getText();
            }
         }
         else {
            if (self.inputField == null) {
               return;
            }
            (array = new String[1])[0] = self.inputField.getText();
         }
         Network.getInstance().sendInputCommand(self.commandId, array);
         // Closes this dialog first and then shows the processing message, so that message is what
         // stays on screen while the reply is awaited.
         MainGameScreen.closeDialog("InputDialog commandTab 0");
         MainGameScreen.showTextDialog(Strings.processing, false);
         break;
      }
      case 1: {
         final InputDialog self = this;
         String username = "";
         String password = "";
         // Fields 0, 1 and 2 are read as account, password and repeated password; each check stops
         // at the first failure and leaves the dialog open.
         if (self.fields != null) {
            username = self.fields[0].getText();
            password = self.fields[1].getText();
         }
         if (username.equals("")) {
            MainGameScreen.battleManager.showMessage(Strings.emptyAccount, null, false);
            break;
         }
         if (password.equals("")) {
            MainGameScreen.battleManager.showMessage(Strings.emptyPassword, null, false);
            break;
         }
         if (password.compareTo(self.fields[2].getText()) != 0) {
            MainGameScreen.battleManager.showMessage(Strings.passwordMismatch, null, false);
            break;
         }
         String s3 = null;
         // a numeric account must be a phone number, anything else an e-mail address
         try {
            long sdt = 0L;
            // Long.parseLong throws for any non-digit text, so control goes to the catch branch
            // for the e-mail test. For example, "0912345678" has 10 digits and starts with "0", so
            // it passes; "12345" parses but is too short and gets invalidPhone.
            sdt = Long.parseLong(username);
            if (username.length() < 8 || username.length() > 12 || (!username.startsWith("0") && !username.startsWith("84"))) {
               s3 = Strings.invalidPhone;
            }
         }
         catch (Exception e) {
            if (username.indexOf("@") == -1 || username.indexOf(".") == -1) {
               s3 = Strings.invalidEmail;
            }
         }
         if (s3 != null) {
            MainGameScreen.battleManager.showMessage(s3, null, false);
            break;
         }
         Network.getInstance().doRegister(username, password);
         MainGameScreen.closeDialog("InputDialog doRegister");
         MainGameScreen.showTextDialog(Strings.processing, false);
         break;
      }
      case 2: {
         final InputDialog self = this;
         // The arg value is narrowed to short for the request. Empty text sends nothing, and text
         // that fails Integer.parseInt, such as "12a" or "3000000000", shows invalidNumber while
         // the dialog stays open.
         final int money = arg;
         String amountText;
         if ((amountText = self.inputField.getText()) != null && !amountText.equals("")) {
            try {
               final int amount = Integer.parseInt(amountText);
               Network.getInstance().sendCoinChatSell((short)money, amount);
               MainGameScreen.closeDialog("InputDialog sendcoinchatsell");
            }
            catch (Exception e) {
               MainGameScreen.showSimpleDialog(Strings.invalidNumber, false);
            }
         }
         break;
      }
      case 3: {
         final InputDialog self = this;
         // The text is sent as it is, even when empty, and the dialog then closes.
         final String autochatsell = self.inputField.getText();
         Game2.Pointer.sendAutoChatSell(autochatsell);
         MainGameScreen.closeDialog("InputDialog sendAutochatsell");
         break;
      }
      case 4: {
         final InputDialog self = this;
         final String slogan = self.inputField.getText();
         // Sends the text with request code 21, a zero amount and a zero flag.
         Network.getInstance().sendClanRequest((byte)21, slogan, 0, (byte)0);
         MainGameScreen.closeDialog("InputDialog sendChangeSloganCLan");
         break;
      }
      case 5: {
         final InputDialog self = this;
         Object o2 = null;
         int coins;
         String donateValue;
         // Same pattern as command 2: empty input is ignored, and an unparsable number leaves the
         // dialog open with an error. Valid amounts go out with request code 22.
         if ((donateValue = self.inputField.getText()) != null && !donateValue.equals("")) {
            try {
               coins = Integer.parseInt(donateValue);
               Network.getInstance().sendClanRequest((byte)22, "", coins, (byte)0);
               MainGameScreen.closeDialog("InputDialog sendDonateCoinCLan");
            }
            catch (Exception e) {
               MainGameScreen.showSimpleDialog(Strings.invalidNumber, false);
            }
         }
         break;
      }
      case 6: {
         final InputDialog self = this;
         // Sends the texts of fields 0 to 6 in order, so the dialog must have at least seven
         // fields. It then logs in again with the saved credentials.
         Network.getInstance().sendKiemDuyet(self.fields[0].getText(), self.fields[1].getText(), self.fields[2].getText(), self.fields[3].getText(), self.fields[4].getText(), self.fields[5].getText(), self.fields[6].getText());
         MainGameScreen.closeDialog("InputDialog sendkiemduyet");
         MainGameScreen.worldScreen.login(true, LoginScreen.savedUsername, LoginScreen.savedPassword);
         break;
      }
      case 7: {
         final InputDialog self = this;
         final int money = arg;
         Object o3 = null;
         String fieldValue;
         // An empty first field defaults to "1". Short.parseShort limits it to -32768..32767, so
         // "40000" fails and shows invalidNumber. An empty second field sends nothing.
         if ((fieldValue = self.fields[0].getText()) == null || fieldValue.equals("")) {
            fieldValue = "1";
         }
         Object o4 = null;
         String priceValue;
         if ((priceValue = self.fields[1].getText()) != null && !priceValue.equals("")) {
            try {
               final short potionId = Short.parseShort(fieldValue);
               final int price = Integer.parseInt(priceValue);
               Network.getInstance().sendPotionChatSell((short)money, potionId, price);
               MainGameScreen.closeDialog("InputDialog sendcoinchatsell_Potion");
            }
            catch (Exception e) {
               MainGameScreen.showSimpleDialog(Strings.invalidNumber, false);
            }
         }
         break;
      }
      }
      super.onResize(cmd, arg);
   }

   /**
    * Opens the one-field layout. The box width is screenWidth - 30 capped at 160: 240 gives 160
    * and 176 gives 146. The label is wrapped 10 pixels narrower than the box, and the field sits
    * below the label lines, 20 pixels narrower than the box.
    */
   public final void openSingle(final String labelText, final MenuItem button, final boolean numeric, final String hint, final int maxChars)
   {
      this.active = true;
      this.multiField = false;
      this.flagX = false;
      this.focusWidget = null;
      this.activeButton = null;
      this.background = null;
      if (button == null) {
         MainGameScreen.dialogPopup = null;
      }
      this.title = hint;
      // lineHeight holds the inner box width here; count and extra are its left and top, and the
      // box starts below the screen centre by extraHeight / 2.
      this.lineHeight = GameCanvas.screenWidth - 30;
      if (this.lineHeight > 160) {
         this.lineHeight = 160;
      }
      this.labels = this.font.splitLines(labelText, this.lineHeight - 10);
      this.height = this.font.getLineHeight() * this.labels.length + Device.getFieldHeight() + InputDialog.padding;
      this.count = GameCanvas.centerX - this.lineHeight / 2 + 2;
      this.extra = GameCanvas.centerY + ListMenu.extraHeight / 2;
      // The outer frame grows on each side by the scaled width of Sidebar.images[2]: x and y are
      // its corner, and index and width are its full width and height.
      this.x = this.count - GameImage.getScaledHeight(Sidebar.images[2].width);
      this.y = this.extra - GameImage.getScaledHeight(Sidebar.images[2].width);
      this.index = this.lineHeight + 2 * GameImage.getScaledHeight(Sidebar.images[2].width);
      this.width = this.height + 2 * GameImage.getScaledHeight(Sidebar.images[2].width);
      this.inputField = new Device(this.title, this.count + 10, this.extra + this.font.getLineHeight() * this.labels.length + 2, this.lineHeight - 20);
      // A max length of 0 means no limit was given and falls back to 100 characters.
      if (maxChars == 0) {
         this.inputField.setMaxLength(100);
      }
      else {
         this.inputField.setMaxLength(maxChars);
      }
      if (numeric) {
         this.inputField.setInputMode(1);
      }
      this.inputField.setText("");
      // With a pointer, the confirm button is centred just below the frame and the cancel item
      // becomes a hidden icon at the top-right corner. Without a pointer, the field takes focus at
      // once so keys type into it.
      if (MainGameScreen.pointerEnabled) {
         button.setupText(this.x + this.index / 2 - MenuItem.defaultWidth / 2, this.y + this.width, MenuItem.defaultWidth, MenuItem.defaultHeight, button.text);
         this.buttons.setupText(this.x + this.index - MenuItem.defaultWidth, this.y + this.width, MenuItem.defaultWidth, MenuItem.defaultHeight, button.text);
         this.buttons.setupTextIcon(this.x + this.index - ListMenu.background.width, this.y - ListMenu.background.height - 1, "", ListMenu.background, 2, 0);
         this.buttons.setVisible(false);
         this.buttons.setFlat(false);
         this.buttons.iconMode = 1;
         this.background = button;
         this.activeButton = this.buttons;
         this.inputField.label = labelText;
         if (MainGameScreen.canHandleInput()) {
            this.pendingFocus = this.activeButton;
        }
      }
      else {
         this.background = button;
         this.activeButton = this.buttons;
         this.focusWidget = this.inputField.focusTarget;
         this.inputField.setFocused(true);
      }
   }

   /**
    * Opens a stacked-field layout that copies label and constraints from each template Device. The
    * parameter defaultButton shadows the static field of the same name.
    */
   public final void openMulti(final Device[] sourceFields, final String hint, final MenuItem defaultButton, final String labelText)
   {
      this.active = true;
      this.multiField = true;
      this.flagX = false;
      this.focusWidget = null;
      this.activeButton = null;
      this.background = null;
      this.fields = new Device[sourceFields.length];
      this.labels = new String[sourceFields.length];
      for (int idx = 0; idx < sourceFields.length; ++idx) {
         this.labels[idx] = sourceFields[idx].label;
      }
      this.title = hint;
      this.lineHeight = GameCanvas.screenWidth - 30;
      if (this.lineHeight > 160) {
         this.lineHeight = 160;
      }
      this.lines = this.font.splitLines(labelText, this.lineHeight - 10);
      // Each field takes getFieldHeight() + 5 pixels, and the text lines follow. The total is
      // capped so the box and the button row below it stay on screen, which is what can create
      // overflow.
      this.height = (Device.getFieldHeight() + 5) * this.labels.length + this.lines.length * this.font.getLineHeight() + 5;
      if (this.height > GameCanvas.screenHeight - MenuItem.defaultHeight - 55) {
         this.height = GameCanvas.screenHeight - MenuItem.defaultHeight - 55;
      }
      this.count = GameCanvas.centerX - this.lineHeight / 2 + 2;
      // Centres the box vertically around centerY, shifted down by extraHeight / 2.
      this.extra = GameCanvas.centerY - this.height / 2 + ListMenu.extraHeight / 2;
      this.x = this.count - GameImage.getScaledHeight(Sidebar.images[2].width);
      this.y = this.extra - GameImage.getScaledHeight(Sidebar.images[2].width);
      this.index = this.lineHeight + 2 * GameImage.getScaledHeight(Sidebar.images[2].width);
      this.width = this.height + 2 * GameImage.getScaledHeight(Sidebar.images[2].width);
      for (int idx = 0; idx < this.fields.length; ++idx) {
         this.fields[idx] = new Device(this.labels[idx], this.count + 10, this.extra + (Device.getFieldHeight() + 5) * idx + 3, this.lineHeight - 20);
         this.fields[idx].setHint(this.labels[idx]);
         this.fields[idx].setText("");
         this.fields[idx].constraints = sourceFields[idx].constraints;
      }
      this.linesY = this.extra + (Device.getFieldHeight() + 5) * this.labels.length + 3;
      // The content height is the field stack plus 3 pixels above and below the text, which is 1
      // pixel more than the uncapped height. For example, 3 fields of height 20 with 2 lines of 12
      // give height 104 and total 105, so overflow is 1 and a scroll bar is created even without
      // the cap.
      final int total = (Device.getFieldHeight() + 5) * this.labels.length + 3 + this.font.getLineHeight() * this.lines.length + 3;
      final int available = this.height;
      if (total > available) {
         this.overflow = total - available;
         this.scrollBar = new ScrollBar(this.count, this.extra, this.lineHeight, this.height, 0, 0, this.overflow, true);
      }
      else {
         this.overflow = 0;
      }
      if (MainGameScreen.pointerEnabled) {
         defaultButton.setupText(this.x + this.index / 2 - MenuItem.defaultWidth / 2, this.y + this.width, MenuItem.defaultWidth, MenuItem.defaultHeight, defaultButton.text);
         this.buttons.setupText(this.x + this.index - MenuItem.defaultWidth, this.y + this.width, MenuItem.defaultWidth, MenuItem.defaultHeight, defaultButton.text);
         this.buttons.setupTextIcon(this.x + this.index - ListMenu.background.width, this.y - ListMenu.background.height - 1, "", ListMenu.background, 2, 0);
         this.buttons.setVisible(false);
         this.buttons.setFlat(false);
         this.buttons.iconMode = 1;
         this.background = defaultButton;
         this.activeButton = this.buttons;
         if (MainGameScreen.canHandleInput()) {
            this.pendingFocus = this.focusWidget;
        }
      }
      else {
         this.background = defaultButton;
         this.activeButton = this.buttons;
      }
      // Without a pointer, focus starts on the first field, so there must be at least one field.
      if (!MainGameScreen.pointerEnabled) {
         this.fields[0].setFocused(true);
         this.focusWidget = this.fields[0].focusTarget;
      }
   }

   /**
    * Opens a field stack from parallel arrays: labelArray gives the labels, valueArray the max
    * lengths and flagArray the input modes, all indexed alike. mode becomes the commandId sent by
    * command 0. The labels array is kept as given, not copied.
    */
   public final void openPotion(final String[] labelArray, final short[] valueArray, final byte[] flagArray, final String hint, final short mode, final String labelText)
   {
      this.active = true;
      this.commandId = mode;
      this.multiField = true;
      this.flagX = false;
      this.focusWidget = null;
      this.activeButton = null;
      this.background = null;
      this.fields = new Device[labelArray.length];
      this.labels = labelArray;
      this.title = hint;
      this.lineHeight = GameCanvas.screenWidth - 30;
      if (this.lineHeight > 160) {
         this.lineHeight = 160;
      }
      this.lines = this.font.splitLines(labelText, this.lineHeight - 10);
      // Same sizing, centring and overflow rules as openMulti; the only changes are per-field
      // length and mode and the stored commandId.
      this.height = (Device.getFieldHeight() + 5) * this.labels.length + this.lines.length * this.font.getLineHeight() + 5;
      if (this.height > GameCanvas.screenHeight - MenuItem.defaultHeight - 55) {
         this.height = GameCanvas.screenHeight - MenuItem.defaultHeight - 55;
      }
      this.count = GameCanvas.centerX - this.lineHeight / 2 + 2;
      this.extra = GameCanvas.centerY - this.height / 2 + ListMenu.extraHeight / 2;
      this.x = this.count - GameImage.getScaledHeight(Sidebar.images[2].width);
      this.y = this.extra - GameImage.getScaledHeight(Sidebar.images[2].width);
      this.index = this.lineHeight + 2 * GameImage.getScaledHeight(Sidebar.images[2].width);
      this.width = this.height + 2 * GameImage.getScaledHeight(Sidebar.images[2].width);
      for (int idx = 0; idx < this.fields.length; ++idx) {
         this.fields[idx] = new Device(this.labels[idx], this.count + 10, this.extra + (Device.getFieldHeight() + 5) * idx + 3, this.lineHeight - 20);
         this.fields[idx].setHint(this.labels[idx]);
         this.fields[idx].setText("");
         this.fields[idx].setMaxLength(valueArray[idx]);
         this.fields[idx].setInputMode(flagArray[idx]);
      }
      this.linesY = this.extra + (Device.getFieldHeight() + 5) * this.labels.length + 3;
      final int total = (Device.getFieldHeight() + 5) * this.labels.length + 3 + this.font.getLineHeight() * this.lines.length + 3;
      final int available = this.height;
      if (total > available) {
         this.overflow = total - available;
         this.scrollBar = new ScrollBar(this.count, this.extra, this.lineHeight, this.height, 0, 0, this.overflow, true);
      }
      else {
         this.overflow = 0;
      }
      // Only the shared confirm item is positioned here. The cancel item just gets its corner icon
      // setup.
      if (MainGameScreen.pointerEnabled) {
         InputDialog.defaultButton.setupText(this.x + this.index / 2 - MenuItem.defaultWidth / 2, this.y + this.width, MenuItem.defaultWidth, MenuItem.defaultHeight, InputDialog.defaultButton.text);
         this.buttons.setupTextIcon(this.x + this.index - ListMenu.background.width, this.y - ListMenu.background.height - 1, "", ListMenu.background, 2, 0);
         this.buttons.setVisible(false);
         this.buttons.setFlat(false);
         this.buttons.iconMode = 1;
         this.background = InputDialog.defaultButton;
         this.activeButton = this.buttons;
         if (MainGameScreen.canHandleInput()) {
            this.pendingFocus = this.focusWidget;
        }
      }
      else {
         this.background = InputDialog.defaultButton;
         this.activeButton = this.buttons;
      }
      if (!MainGameScreen.pointerEnabled) {
         this.fields[0].setFocused(true);
         this.focusWidget = this.fields[0].focusTarget;
      }
   }

   @Override
   public final void render(final ScaledGraphics g) {
      MainGameScreen.applyCamera(g);
      if (this.active) {
         Sidebar.drawDialog(g, this.count, this.extra, this.lineHeight, this.height, 0, this.lineHeight / (ListMenu.shadowSize + ListMenu.cellSpacing), ListMenu.shadowSize + ListMenu.cellSpacing, true);
         Sidebar.drawLabel(g, this.x, this.y, this.index, this.title, 0);
         g.setClip(this.count, this.extra, this.lineHeight, this.height);
         boolean redraw = true;
         if (this.overflow > 0) {
            redraw = false;
            // Fields are told not to redraw when scrolled, because the whole canvas is already
            // translated by the scroll offset.
            g.translate(0, -this.scrollBar.offset);
         }
         // This local shadows the static scrollOffset and is the top of the label text, 2 pixels
         // inside the box.
         final int scrollOffset = this.extra + 2;
         if (this.multiField) {
            for (int idx = 0; idx < this.fields.length; ++idx) {
               this.fields[idx].paintInDialog(g, redraw);
            }
         }
         else {
            for (int idx = 0; idx < this.labels.length; ++idx) {
               // Labels and lines are drawn with anchor 2 at half the screen width, which centres
               // them on the screen.
               this.font.drawString(g, this.labels[idx], GameCanvas.screenWidth / 2, scrollOffset + idx * this.font.getLineHeight(), 2);
            }
            this.inputField.paint(g);
         }
         if (this.lines != null) {
            for (int idx = 0; idx < this.lines.length; ++idx) {
               this.font.drawString(g, this.lines[idx], GameCanvas.screenWidth / 2, this.linesY + idx * this.font.getLineHeight(), 2);
            }
         }
         MainGameScreen.applyCamera(g);
      }
      else {
         Sidebar.drawBorder(g, this.x, this.y, this.index, this.width, true);
         g.setClip(this.x, this.y, this.index, this.width);
         g.setColor(-805042);
         g.fillRoundRect(this.x + 15, this.y + 5, this.index - 30, 16, 4, 4);
         Fonts.titleFont.drawString(g, this.title, this.x + this.index / 2, this.y + 8, 2);
         // Content starts below the HUD height in this layout. The clip set when scrolling leaves
         // out a HUD-height strip at the top and bottom of the frame.
         int scrollOffset = this.y + 2 + MainGameScreen.hudHeight;
         boolean redraw = true;
         if (this.overflow > 0) {
            redraw = false;
            g.setClip(this.x, scrollOffset - 5, this.index, this.width - 0 - MainGameScreen.hudHeight - 5 - MainGameScreen.hudHeight);
            g.translate(0, -this.scrollBar.offset);
         }
         if (this.multiField) {
            for (int idx = 0; idx < this.fields.length; ++idx) {
               // Field labels here step by getFieldHeight() + 18, not by the font line height.
               this.font.drawString(g, this.labels[idx], GameCanvas.screenWidth / 2, scrollOffset + idx * (Device.getFieldHeight() + 18), 2);
               this.fields[idx].paintInDialog(g, redraw);
            }
         }
         else {
            for (int idx = 0; idx < this.labels.length; ++idx) {
               this.font.drawString(g, this.labels[idx], GameCanvas.screenWidth / 2, scrollOffset + idx * this.font.getLineHeight(), 2);
            }
            this.inputField.paint(g);
         }
         if (this.lines != null) {
            for (int idx = 0; idx < this.lines.length; ++idx) {
               this.font.drawString(g, this.lines[idx], GameCanvas.screenWidth / 2, this.linesY + idx * this.font.getLineHeight(), 2);
            }
         }
         MainGameScreen.applyCamera(g);
      }
      super.renderOverlay(g);
   }

   @Override
   public final void onKey(final int key) {
      if (this.multiField) {
         for (int index = 0; index < this.fields.length; ++index) {
            if (this.fields[index].isFocused()) {
               this.fields[index].keyPressed(key);
               return;
            }
         }
      }
      else {
         this.inputField.keyPressed(key);
      }
   }

   @Override
   public final void tick() {
      this.handleAction();
      this.handleClicks();
      if (this.overflow > 0) {
         this.scrollBar.update();
      }
      if (this.multiField) {
         for (int idx = 0; idx < this.fields.length; ++idx) {
            this.fields[idx].update();
            if (this.overflow > 0) {
               this.fields[idx].setScrollOffset(this.scrollBar.offset);
            }
         }
      }
      else if (this.inputField != null) {
         this.inputField.update();
         // Without a pointer, focusWidget is kept pointing at the single field's focus target in
         // case the field replaced it.
         if (!MainGameScreen.pointerEnabled && this.focusWidget != this.inputField.focusTarget) {
            this.focusWidget = this.inputField.focusTarget;
         }
      }
      super.tick();
   }

   @Override
   public final void handleAction() {
      if (this.multiField) {
         // keys 8 and 2 move the focus to the next or previous field, wrapping around
         if (MainGameScreen.keyHeldFlags[8]) {
            for (int idx = 0; idx < this.fields.length; ++idx) {
               if (this.fields[idx].isFocused()) {
                  this.fields[idx].setFocused(false);
                  // Wraps around: with 3 fields and index 2 focused, key 8 moves focus to index 0.
                  // The break stops the loop from moving the new focus again in the same pass.
                  if (idx < this.fields.length - 1) {
                     this.fields[idx + 1].setFocused(true);
                     if (!MainGameScreen.pointerEnabled) {
                        this.focusWidget = this.fields[idx + 1].focusTarget;
                     }
                  }
                  else {
                     this.fields[0].setFocused(true);
                     if (!MainGameScreen.pointerEnabled) {
                        this.focusWidget = this.fields[0].focusTarget;
                     }
                  }
                  break;
               }
            }
            // Clearing the held flag makes one press move focus by one field, not once per tick
            // while held.
            MainGameScreen.clearHeldKey(8);
         }
         else if (MainGameScreen.keyHeldFlags[2]) {
            for (int idx = 0; idx < this.fields.length; ++idx) {
               if (this.fields[idx].isFocused()) {
                  this.fields[idx].setFocused(false);
                  if (idx > 0) {
                     this.fields[idx - 1].setFocused(true);
                     this.focusWidget = this.fields[idx - 1].focusTarget;
                  }
                  else {
                     this.fields[this.fields.length - 1].setFocused(true);
                     this.focusWidget = this.fields[this.fields.length - 1].focusTarget;
                  }
                  break;
               }
            }
            MainGameScreen.clearHeldKey(2);
         }
      }
      super.handleAction();
   }

   @Override
   public final void handleClicks() {
      // The scroll bar sees the pointer first so a drag scrolls before fields hit-test. Fields
      // only get the pointer when it lies inside the visible content area of the current layout.
      if (this.overflow > 0) {
         this.scrollBar.handlePointer();
      }
      if (this.multiField) {
         if (this.active) {
            if (MainGameScreen.isPointInRect(this.count, this.extra, this.lineHeight, this.height, 0)) {
               for (int i = 0; i < this.fields.length; ++i) {
                  this.fields[i].handlePointer();
               }
            }
         }
         else if (MainGameScreen.isPointInRect(this.x, this.y + MainGameScreen.hudHeight - 5, this.index, this.width - 0 - MainGameScreen.hudHeight - 5 - MainGameScreen.hudHeight, 0)) {
            for (int i = 0; i < this.fields.length; ++i) {
               this.fields[i].handlePointer();
            }
         }
      }
      else if (this.inputField != null) {
         this.inputField.handlePointer();
      }
      super.handleClicks();
   }

   /**
    * Nulls every shared item and zeroes the shared numbers. After this, resetTimer and a new
    * instance are needed before the dialog's buttons can be used again.
    */
   public static void clears() {
      InputDialog.chatButton = null;
      InputDialog.potionButton = null;
      InputDialog.padding = 0;
      InputDialog.scrollOffset = 0;
      InputDialog.defaultButton = null;
      InputDialog.sendButton = null;
      InputDialog.donateButton = null;
      InputDialog.slogan = null;
      InputDialog.kiemDuyet = null;
      InputDialog.potionSendButton = null;
   }
}
