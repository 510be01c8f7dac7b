package game12;

import game.com.team.sttt3.GameCanvas;
import game.com.team.sttt3.GameMidlet;

/**
 * Màn hình Thiết lập (Options)
 * Cho phép người dùng điều chỉnh âm lượng, độ sáng, tắt/mở các tùy chọn
 */
public final class OptionsScreen extends NpcDialog {
    // Số dòng tối đa trong bảng tùy chọn
    private int maxRows = 8;

    // Mảng tọa độ ô chọn của các dòng: [dòng][0=x, 1=y]
    private int[][] rowBounds = new int[0][];

    // Trạng thái hiển thị của từng dòng:
    // 0 = tắt
    // 1 = bật
    // >= 2: không vẽ ô chọn (dòng 1, 2 chứa giá trị %)
    private int[] optionStates = new int[7];

    // Nút đóng (ở chế độ thường)
    private MenuItem exitButton;

    // Ô nhập cho Âm lượng (%)
    private TextField volumeField;

    // Ô nhập cho Độ sáng (%)
    private TextField brightField;

    // Đã gọi TileMap2.waitBriefly() kể từ khi AudioSettings.musicEnabled được bật
    private boolean soundSynced = false;

    // Không được dùng
    private boolean active = true;

    // Tùy chọn ở dòng 5, được gán cho nhân vật chính
    private static boolean fastMode;

    // Giá trị phần trăm của dòng 1 và dòng 2 (10-99)
    public static byte volumePercent;  // Âm lượng (%)
    public static byte brightPercent;  // Độ sáng (%)

    // Gọi khi màn hình khởi tạo
    public final void layout() {
        // The label font is assigned before initDialog(), so the dialog set-up runs with this
        // font.
        font = GameFont.dialogFont;
        initDialog();

        // Danh sách lệnh với một mục
        menuItems = new ItemList();
        MenuItem menuValue3 = new MenuItem(Strings.accept, 2, this);
        menuItems.add(menuValue3);

        // Kích thước bảng
        dialogWidth = 120;
        dialogHeight = 130;

        // Vị trí ở giữa màn hình
        dialogX = GameCanvas.centerX - dialogWidth / 2;
        dialogY = GameCanvas.centerY - dialogHeight / 2 - 5;

        // Cột bên phải để hiển thị ô chọn
        int toggleColX = dialogX + dialogWidth - 12;
        int toggleStartY = dialogY + 2;

        // Tạo bảng các ô tọa độ để click/cuộn
        maxRows = 8;
        // Each row is {x of the 10x10 toggle box, y of the row's top}. The y values also drive the
        // highlight bar, section headers, text fields and scroll target, so editing one moves all
        // of them. Row 7 ends near y + 170, past the 130 px dialog, which is why the scroll range
        // is 190 - 130 = 60.
        rowBounds = new int[][]{
                {toggleColX, toggleStartY + 15},          // Dòng 0: bật/tắt
                {toggleColX, toggleStartY + 30 + 5},      // Dòng 1: Volume (ô nhập %)
                {toggleColX, toggleStartY + 50 + 5 + 4},  // Dòng 2: Bright (ô nhập %)
                {toggleColX, toggleStartY + 85 + 8},      // Dòng 3: bật/tắt
                {toggleColX, toggleStartY + 100 + 8},     // Dòng 4: bật/tắt
                {toggleColX, toggleStartY + 130 + 8},     // Dòng 5: fastMode
                {toggleColX, toggleStartY + 145 + 8},     // Dòng 6: lowResolution
                {toggleColX, toggleStartY + 160 + 8}      // Dòng 7: bố cục nút skill
        };

        // Nút lưu & đóng
        actionButton = new MenuItem(Strings.ok, 2, this);

        // Vị trí nút thu nhỏ ở góc trên phải (chế độ compact)
        int buttonXMini = dialogX + dialogWidth - ListMenu.background.width;
        int buttonYMini = dialogY - ListMenu.background.height - 1 - 5;

        if (!CanvasState.isTouch && !CanvasState.isCompactLayout()) {
            // Chế độ thường: nút ở dưới màn hình
            // Nút lưu (bên phải)
            actionButton.setupText(GameCanvas.screenWidth - MenuItem.defaultWidth - 1,
                    GameCanvas.screenHeight - MenuItem.defaultHeight - 1,
                    MenuItem.defaultWidth, MenuItem.defaultHeight,
                    Strings.ok);

            // Nút đóng (ở giữa)
            exitButton = new MenuItem(Strings.ok, 2, this);
            exitButton.setupText(GameCanvas.centerX - MenuItem.defaultWidth / 2,
                    GameCanvas.screenHeight - MenuItem.defaultHeight - 1,
                    MenuItem.defaultWidth, MenuItem.defaultHeight,
                    Strings.close);
        } else {
            // Chế độ compact: dùng nút thu nhỏ
            actionButton.setupTextIcon(buttonXMini, buttonYMini, Strings.ok, ListMenu.background, 2, 0);
        }

        // Tạo scrollbar cho bảng tùy chọn
        int scrollMaxY = 190 - dialogHeight;
        scrollBar = new ScrollBar(dialogX + 10, dialogY, dialogWidth - 20, dialogHeight, 0, 0, scrollMaxY, true);

        // Giới hạn giá trị âm lượng & độ sáng
        syncValues(false);

        // Hiển thị âm lượng trong ô nhập (bên phải dòng âm lượng)
        final int valueDisplayX = dialogX + dialogWidth - 30;
        volumeField = new TextField("", valueDisplayX, rowBounds[1][1] - 3, 30);
        volumeField.setInputMode(1);
        volumeField.setText(String.valueOf(volumePercent));
        // Two digits keep typed input within 0..99, below Byte.parseByte's limit of 127.
        volumeField.setMaxLength(2);

        // Hiển thị độ sáng
        brightField = new TextField("", valueDisplayX, rowBounds[2][1] - 3, 30);
        brightField.setInputMode(1);
        brightField.setText(String.valueOf(brightPercent));
        brightField.setMaxLength(2);

        // Chọn dòng mặc định
        selectedIndex = 0;

        // Trạng thái ban đầu của các dòng
        optionStates = new int[]{
                GameScene.optionEnabled ? 1 : 0,            // Dòng 0
                volumePercent,                              // Dòng 1: Volume
                brightPercent,                              // Dòng 2: Bright
                AudioSettings.musicEnabled ? 1 : 0,         // Dòng 3
                AudioSettings.soundEnabled ? 1 : 0,         // Dòng 4
                fastMode ? 1 : 0,                           // Dòng 5
                GameMidlet.lowResolution ? 1 : 0,           // Dòng 6
                SkillBar.compactLayout ? 1 : 0              // Dòng 7
        };
    }

    /**
     * Keys go to whichever percentage field has focus, and the dialog always gets them as well.
     */
    public final void keyPressed(int menuValue) {
        // Nếu ô âm lượng hoặc độ sáng đang nhập, nhận input
        if (volumeField.isFocused()) {
            volumeField.keyPressed(menuValue);
        } else if (brightField.isFocused()) {
            brightField.keyPressed(menuValue);
        }

        super.keyPressed(menuValue);
    }

    // Xử lý phím và đồng bộ dữ liệu mỗi khung
    public final void update() {
        // Bỏ qua nếu không có dòng
        if (maxRows <= 0) {
            return;
        }

        // Theo dõi xem có di chuyển cursor hay không (để kích hoạt cuộn)
        boolean moved = false;

        // Di chuyển cursor LÊN
        if (CanvasState.isKeyPressed(1)) {
            selectedIndex--;
            CanvasState.clearKeyPressed(1);
            moved = true;
        } else if (CanvasState.isKeyPressed(3)) {
            // Di chuyển cursor XUỐNG
            selectedIndex++;
            CanvasState.clearKeyPressed(3);
            moved = true;
        }

        // Giới hạn cursor trong [0, maxRows - 1]
        selectedIndex = Sidebar.clamp(selectedIndex, maxRows - 1, false);

        // Nếu cursor di chuyển, cuộn theo
        if (moved) {
            // Scrolls so the selected row's 15 px band ends at the bottom edge. For example, row 7
            // at dialogY + 170 asks for an offset of 55.
            scrollBar.scrollTo(rowBounds[selectedIndex][1] + 15 - dialogY - dialogHeight);
        }

        // Hủy focus ô text nếu không ở dòng âm lượng/độ sáng
        if (!CanvasState.isTouch && selectedIndex != 1 && selectedIndex != 2) {
            volumeField.setFocused(false);
            brightField.setFocused(false);
        }

        // Kích hoạt focus ô text cho âm lượng/độ sáng
        if (selectedIndex == 1) {
            // Dòng âm lượng
            if (!volumeField.isFocused()) {
                volumeField.setFocused(true);
                brightField.setFocused(false);
            }
        } else if (selectedIndex == 2) {
            // Dòng độ sáng
            if (!brightField.isFocused()) {
                volumeField.setFocused(false);
                brightField.setFocused(true);
            }
        }

        // Đồng bộ giá trị từ ô text nhập (%) sang biến số (âm lượng, độ sáng)
        syncValues(true);

        // Phím chọn: bật/tắt tùy chọn
        if (CanvasState.isFirePressed()) {
            toggleSelected();
            CanvasState.clearAllKeysPressed();
            CanvasState.clearAllKeysHeld();
        }

        // Phím 13: kích hoạt nút lưu
        if (actionButton != null && CanvasState.keyHeldFlags[13]) {
            actionButton.onClick();
            CanvasState.clearKeyHeld(13);
        }
    }

    // Đọc record RMS "MAIN_CONFIG" (dạng binary)
    // Format: [0]=GameScene.optionEnabled, [1]=volume, [2]=brightness, [3]=musicEnabled, [4]=soundEnabled, [5]=fastMode, [6]=compactLayout
    public static void loadConfig() {
        try {
            byte[] configData = GameMidlet.loadRecord("MAIN_CONFIG");

            // Nếu chưa có record, giữ giá trị mặc định
            if (configData == null) {
                return;
            }

            // Đọc từng byte từ record
            GameScene.optionEnabled = configData[0] == 1;
            volumePercent = configData[1];                        // [1] Âm lượng
            brightPercent = configData[2];                        // [2] Độ sáng
            AudioSettings.musicEnabled = configData[3] == 1;
            AudioSettings.soundEnabled = configData[4] == 1;
            fastMode = configData[5] == 1;
            if (GameScene.mainPlayer != null) GameScene.mainPlayer.fastMode = fastMode; // Gán cho nhân vật chính
            SkillBar.layoutSkillButton(SkillBar.compactLayout = configData[6] == 1); // [6] Bố cục nút skill (compact)

            // Đọc cấu hình độ phân giải (high/low resolution)
            byte[] resConfigData = GameMidlet.loadRecord("isLowDevice");
            if (resConfigData != null) {
                GameMidlet.lowResolution = resConfigData[0] == 1;

                // Nếu screen nhỏ (≤ 82500 pixel), bắt buộc dùng độ phân giải thấp
                if (GameCanvas.screenWidth * GameCanvas.screenHeight <= 70000 + 12500) {
                    GameMidlet.lowResolution = true;
                    // Lưu lại cấu hình mới
                    SaveManager.saveLowDeviceFlag();
                }
            } else {
                // Nếu chưa có record cấu hình, lưu cấu hình hiện tại
                SaveManager.saveLowDeviceFlag();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Gọi khi người dùng nhấn nút hoặc option
    public final void onCommand(int command, int selection) {
        switch (command) {
            case 11: {
                // Xóa dữ liệu và thoát game
                GameMidlet.deleteAllRecords();
                GameMidlet.exit();
                break;
            }
            case 2: {
                // Nút lưu: đồng bộ giá trị, lưu, đóng màn
                syncValues(true);

                // Lưu các tùy chọn vào record
                try {
                    // The byte order must match loadConfig exactly. Row 6 (lowResolution) is not
                    // part of this record; it is stored separately by saveLowDeviceFlag.
                    byte[] configBuffer = new byte[7];
                    configBuffer[0] = (byte) (GameScene.optionEnabled ? 1 : 0);
                    configBuffer[1] = volumePercent;                   // Âm lượng
                    configBuffer[2] = brightPercent;                   // Độ sáng
                    configBuffer[3] = (byte) (AudioSettings.musicEnabled ? 1 : 0);
                    configBuffer[4] = (byte) (AudioSettings.soundEnabled ? 1 : 0);
                    configBuffer[5] = (byte) (fastMode ? 1 : 0);
                    configBuffer[6] = (byte) (SkillBar.compactLayout ? 1 : 0);

                    GameMidlet.saveRecord("MAIN_CONFIG", configBuffer);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Lưu cấu hình độ phân giải
                SaveManager.saveLowDeviceFlag();

                syncSound();

                NpcDialog.closeDialog();
                break;
            }
        }
    }

    // Gọi TileMap2.waitBriefly() một lần mỗi khi AudioSettings.musicEnabled được bật
    private void syncSound() {
        if (!AudioSettings.musicEnabled) {
            soundSynced = false;
            return;
        }
        if (!soundSynced) {
            TileMap2.waitBriefly();
            soundSynced = true;
        }
    }

    // Bật/tắt tùy chọn đã chọn
    private void toggleSelected() {
        // Dòng 0
        if (selectedIndex == 0) {
            GameScene.optionEnabled = !GameScene.optionEnabled;
        }
        // Dòng 3
        else if (selectedIndex == 3) {
            AudioSettings.musicEnabled = !AudioSettings.musicEnabled;
        }
        // Dòng 4
        else if (selectedIndex == 4) {
            AudioSettings.soundEnabled = !AudioSettings.soundEnabled;
        }
        // Dòng 5: fastMode
        else if (selectedIndex == 5) {
            fastMode = !fastMode;
            if (GameScene.mainPlayer != null) GameScene.mainPlayer.fastMode = fastMode; // Gán cho nhân vật chính
        }
        // Dòng 6: lowResolution
        else if (selectedIndex == 6) {
            GameMidlet.lowResolution = !GameMidlet.lowResolution;
        }
        // Dòng 7: bố cục nút skill
        else if (selectedIndex == 7) {
            SkillBar.layoutSkillButton(SkillBar.compactLayout = !SkillBar.compactLayout);
        }

        // Cập nhật optionStates
        optionStates = new int[]{
                GameScene.optionEnabled ? 1 : 0,
                volumePercent,
                brightPercent,
                AudioSettings.musicEnabled ? 1 : 0,
                AudioSettings.soundEnabled ? 1 : 0,
                fastMode ? 1 : 0,
                GameMidlet.lowResolution ? 1 : 0,
                SkillBar.compactLayout ? 1 : 0
        };

        syncSound();
    }

    // Đồng bộ giá trị âm lượng & độ sáng từ ô text input hoặc hiển thị
    private void syncValues(boolean parseFromInput) {
        try {
            if (parseFromInput) {
                // Parse từ ô text (user input)
                volumePercent = Byte.parseByte(volumeField.getText());
                brightPercent = Byte.parseByte(brightField.getText());
            }

            // Giới hạn 10-99
            if (volumePercent < 0x0A) volumePercent = 0x0A;
            if (volumePercent > 0x63) volumePercent = 0x63;
            if (brightPercent < 0x0A) brightPercent = 0x0A;
            if (brightPercent > 0x63) brightPercent = 0x63;
        } catch (Exception ex) {
            // These are the same defaults as cinitclone.
            volumePercent = 70;
            brightPercent = 40;
        }

        // Hiển thị giá trị âm lượng/độ sáng trên ô text
        if (!parseFromInput) {
            if (volumeField != null) {
                volumeField.setText(String.valueOf(volumePercent));
            }
            if (brightField != null) {
                brightField.setText(String.valueOf(brightPercent));
            }
        }
    }

    // Cập nhật mỗi frame: scrollbar, input, ô text
    public final void tick() {
        super.tick();
        scrollBar.update();

        // Xử lý input keyboard
        update();

        // Cập nhật ô text
        volumeField.update();
        brightField.update();

        // Cuộn ô text cùng với scrollbar
        if (scrollBar.offset > 0) {
            volumeField.setScrollOffset(scrollBar.offset);
            brightField.setScrollOffset(scrollBar.offset);
        }
    }

    // Vẽ màn hình
    public final void render(Graphics2 g) {
        // Vẽ khung chính
        Sidebar.drawDialog(g, dialogX, dialogY, dialogWidth, dialogHeight, 0, 6, 19, true);

        // Tiêu đề
        Sidebar.drawLabel(g, dialogX, dialogY - 5, dialogWidth, Strings.optionsTitle, 0);

        // Vẽ nút (lưu, đóng)
        if (CanvasState.isTouch || CanvasState.isCompactLayout()) {
            // Compact mode: chỉ nút lưu
            actionButton.drawIcon(g, actionButton.posX, actionButton.posY, 1);
        } else {
            // Normal mode: nút lưu và đóng
            actionButton.draw(g, actionButton.posX, actionButton.posY);
            exitButton.draw(g, exitButton.posX, exitButton.posY);
        }

        // Cắt clip (để cuộn)
        g.setClip(dialogX, dialogY, dialogWidth, dialogHeight);
        // Everything drawn from here until applyCamera is shifted up by the scroll offset and
        // clipped to the dialog.
        g.translate(0, -scrollBar.offset);  // Dịch chuyển để cuộn

        // Highlight dòng được chọn
        if (!CanvasState.isTouch && !CanvasState.isCompactLayout()) {
            g.setColor(-8948105);
            g.fillRect(dialogX, rowBounds[selectedIndex][1], dialogWidth, 15);
        }

        // Nhóm 1: dòng 0-2
        GameFont.headerFont.drawString(g, Strings.generalSection, dialogX + dialogWidth / 2, rowBounds[0][1] - 13, 2);
        // Nhóm 2: dòng 3-4
        GameFont.headerFont.drawString(g, Strings.soundSection, dialogX + dialogWidth / 2, rowBounds[3][1] - 13, 2);
        // Nhóm 3: dòng 5-7
        GameFont.headerFont.drawString(g, Strings.otherSection, dialogX + dialogWidth / 2, rowBounds[5][1] - 13, 2);

        // Vẽ label + ô chọn cho từng tùy chọn
        for (int optIndex = 0; optIndex < rowBounds.length; optIndex++) {
            // Label (bên trái)
            GameFont.labelFont.drawString(g, Strings.optionLabels[optIndex], dialogX + 2, rowBounds[optIndex][1], 0);

            // Ô chọn (bên phải): vẽ nếu không phải ô text
            if (optionStates[optIndex] < 2) {  // Bỏ qua mục ô text (dòng 1, 2)
                // Viền
                g.setColor(-5281755);
                g.fillRect(rowBounds[optIndex][0], rowBounds[optIndex][1] + 3, 10, 10);
                if (optionStates[optIndex] == 1) {
                    // Tâm (nếu bật)
                    g.setColor(-2436002);
                    g.fillRect(rowBounds[optIndex][0] + 2, rowBounds[optIndex][1] + 5, 6, 6);
                }
            }
        }

        // Vẽ ô text âm lượng + ký hiệu %
        if (volumeField != null) {
            volumeField.paint(g, false);
            GameFont.smallFont.drawString(g, "%", volumeField.x + volumeField.width - 13, volumeField.y + 5, 0);
        }

        // Vẽ ô text độ sáng + ký hiệu %
        if (brightField != null) {
            brightField.paint(g, false);
            GameFont.smallFont.drawString(g, "%", brightField.x + brightField.width - 13, brightField.y + 5, 0);
        }

        // Phục hồi camera
        CanvasState.applyCamera(g);
    }

    // Xử lý sự kiện chạm
    public final void handleTouch() {
        // Kiểm tra click vào nút
        actionButton.checkClick();

        // Xử lý cuộn bằng chạm
        scrollBar.handleTouch();

        // Kiểm tra click vào ô chọn của từng dòng
        for (int optIndex = 0; optIndex < rowBounds.length; optIndex++) {
            // Hit boxes are shifted by the scroll offset so they match the drawn boxes. Clearing
            // touchStarted means one tap toggles at most one row.
            if (CanvasState.isPointInRect(rowBounds[optIndex][0], rowBounds[optIndex][1] - scrollBar.offset, 10, 10, 0) && CanvasState.touchStarted[0]) {
                // Đánh dấu dòng được chọn và bật/tắt
                selectedIndex = optIndex;
                toggleSelected();
                CanvasState.touchStarted[0] = false;  // Tiêu thụ sự kiện chạm
            }
        }

        // Xử lý chạm vào ô text
        volumeField.handleTouch();
        brightField.handleTouch();

        // Xử lý chạm của lớp cha
        super.handleTouch();
    }

    /**
     * Xóa trạng thái tĩnh
     */
    public static void clears() {
        fastMode = false;
        volumePercent = 0;
        brightPercent = 0;
    }

    static {
        // The class registers under id 86 and then sets its defaults: fast mode on, volume 70,
        // brightness 40.
        Static.regClass(86);
        cinitclone();
    }

    public static void cinitclone() {
        fastMode = true;
        volumePercent = 70;
        brightPercent = 40;
    }
}
