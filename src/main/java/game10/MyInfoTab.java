package game10;

// Cette classe représente un écran où le joueur peut gérer et visualiser des cartes d'équipement. 
public final class MyInfoTab extends SelectionMenu {

    // Déclaration des variables (statiques et d'instance).
    private static byte[] cardIds; // Identifiants des cartes disponibles.
    private ScrollBar scroller; // ScrollBar pour faire défiler les informations.
    private byte infoIndex; // Index des informations sélectionnées.
    private Item selectedCard; // Carte actuellement sélectionnée.
    private ObjectList infoItems = new ObjectList("Tab_MyInfo vecInfoSS"); // Liste des éléments d'information.

    private ObjectList commands = new ObjectList("Tab_MyInfo vecCmd"); // Liste des commandes disponibles.
    private byte columns; // Colonnes d'affichage pour les cartes.
    private byte rows; // Rangées d'affichage pour les cartes.
    public static byte maxCards; // Nombre maximum de cartes affichables.
    public static byte maxCardsAlt; // Nombre alternatif de cartes.
    private int cursorX; // Position en X du curseur.
    private int cursorY; // Position en Y du curseur.
    private int cellSize; // Taille des cellules pour les cartes.

    private int right; // Largeur de la grille de cartes.
    private int bottom; // Largeur restante à droite de la grille.
    private int infoX; // Ordonnée du personnage dans la zone d'information.
    private int infoY; // Abscisse du centre de la zone d'information.
    private int statsY; // Ordonnée de la première ligne de statistiques.
    private static int[][] cardPositions; // Coordonnées des cartes.
    private static int[][] infoPositions; // Coordonnées des informations.
    public MenuItem infoButton; // Bouton d'action 2 (retrait de l'équipement).
    public MenuItem commandButton; // Bouton d'action 3 (retrait de la tenue).
    private MenuItem backButton; // Bouton qui bascule entre équipement et tenues.
    private boolean showAll = false; // Indique si les tenues sont affichées à la place de l'équipement.
    private boolean scrolling = false; // Indique si le défilement est en cours.
    private byte scrollTime = 0; // Compteur du temps de défilement.

    public static void cinitclone() {
        // Initialise les listes de cartes et les valeurs maximales.
        cardIds = new byte[]{15, 16, 17, 18};
        maxCards = 8;
        maxCardsAlt = 5;
    }

    public MyInfoTab(String title) {
        // Constructeur qui configure les propriétés initiales de l'écran.
        this.anchor = 2;
        this.label = title;
        this.iconIndex = 1;
        this.cellSize = GameImage.getWidth(UiPainter.frameImages[4].image); // Réglage de la taille des cellules.
        this.pad = 0;
        this.rows = SelectionMenu.slotRows;
        // The column count is maxCards divided by the rows, rounded up. For example, 8 cards on 3
        // rows give 3 columns.
        this.columns = (byte)(maxCards % this.rows == 0 ? maxCards / this.rows : maxCards / this.rows + 1);

        // Initialisation des positions des cartes.
        cardPositions = ArrayFactory.newPointArray(maxCards, 2);
        int i;
        for(i = 0; i < cardPositions.length; ++i) {
            // Slots are laid out row-major, each step being cellSize plus slotGap. For example,
            // with 3 columns slot 4 is at column 1, row 1.
            cardPositions[i][0] = SelectionMenu.contentX + SelectionMenu.slotGap + i % this.columns * (this.cellSize + SelectionMenu.slotGap);
            cardPositions[i][1] = SelectionMenu.contentY + SelectionMenu.slotGap + i / this.columns * (this.cellSize + SelectionMenu.slotGap);
        }

        // Configure le défilement pour la liste des cartes.
        i = Character.cardList.size() * GameCanvas.rowHeight - SelectionMenu.contentHeight + SelectionMenu.slotGap;
        if (!GameCanvas.landscape) {
            this.scroller = new ScrollBar(SelectionMenu.listX, SelectionMenu.listY, SelectionMenu.contentWidth, SelectionMenu.contentHeight, 0, 0, i, true);
        } else {
            this.scroller = new ScrollBar(SelectionMenu.contentX, SelectionMenu.contentY, SelectionMenu.contentWidth, SelectionMenu.contentHeight, 0, 0, i, true);
        }

        // Calcule la largeur et les positions pour les informations.
        this.right = this.columns * (this.cellSize + 3);
        this.bottom = SelectionMenu.contentWidth - this.right;
        infoPositions = ArrayFactory.newPointArray(cardIds.length, 2);
        // Stats are shown two per row, so the number of rows is half the card count, rounded up.
        // For example, 4 ids give 2 rows.
        i = (byte)(cardIds.length % 2 == 0 ? cardIds.length / 2 : cardIds.length / 2 + 1);
        this.statsY = SelectionMenu.contentY + SelectionMenu.contentHeight - i * GameCanvas.rowHeight;
        this.infoY = SelectionMenu.contentX + this.right + this.bottom / 2;
        this.infoX = this.statsY - 5;
        // Keeps the character drawing no lower than the vertical middle of the content area.
        if (this.infoX > SelectionMenu.contentY + SelectionMenu.contentHeight / 2) {
            this.infoX = SelectionMenu.contentY + SelectionMenu.contentHeight / 2;
        }

        // Positionne les informations en fonction des cartes.
        for(i = 0; i < infoPositions.length; ++i) {
            // Alternates between a left and a right column around infoY, each a quarter of the
            // remaining width from the centre. For example, with bottom 80, entry 1 is at infoY -
            // 20 + 40 - 3.
            infoPositions[i][0] = this.infoY - this.bottom / 4 + i % 2 * (this.bottom / 2) - 3;
            infoPositions[i][1] = this.statsY + i / 2 * GameCanvas.rowHeight;
        }

    }

    // Vérifie si un identifiant donné correspond à une carte valide.
    public static boolean isCardId(int id) {
        for(int i = 0; i < cardIds.length; ++i) {
            if (id == cardIds[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds one zero-valued entry per id in cardIds, in the order of cardIds.
     */
    public static void resetCards() {
        // Réinitialise les cartes avec des valeurs par défaut.
        Character.cards.clear();

        for(int i = 0; i < cardIds.length; ++i) {
            UnitTemplate template = new UnitTemplate(cardIds[i], (short)0, (short)0, (short)0);
            Character.cards.add(template);
        }

    }

    /**
     * Matches entries by posX. The replacement is appended at the end, so list order changes until
     * getInstance sorts it again.
     */
    public static void replaceCard(UnitTemplate card) {
        // Remplace une carte existante par une nouvelle.
        for(int i = 0; i < Character.cards.size(); ++i) {
            UnitTemplate cardTemp = (UnitTemplate)Character.cards.get(i);
            if (card.posX == cardTemp.posX) {
                Character.cards.remove(cardTemp);
                Character.cards.add(card);
            }
        }
    }

    /**
     * Selection sort by ascending posX. Note that set takes the value first and the index second.
     */
    public static void getInstance() {
        // Trie les cartes par ordre croissant basé sur la position X (tri par sélection).
        int size = Character.cards.size();
        for(int i = 0; i < size - 1; ++i) {
            int min = i;
            for(int j = i + 1; j < size; ++j) {
                UnitTemplate cardTemp = (UnitTemplate)Character.cards.get(j);
                UnitTemplate minCard = (UnitTemplate)Character.cards.get(min);
                if (cardTemp.posX < minCard.posX) {
                    min = j;
                }
            }
            if (min != i) {
                ObjectList cards = Character.cards;
                Object temp = cards.get(min);
                cards.set(cards.get(i), min);
                cards.set(temp, i);
            }
        }
    }

    public final void update() {
        // Met à jour l'état de la barre de défilement.
        int offset = this.scroller.offset;
        this.scroller.step();

        // Si le défilement est terminé et qu'une carte est sélectionnée, on la rafraîchit.
        if (this.scroller.offset == offset && !this.scroller.dragging && this.selectedCard != null) {
            this.refreshSelection();
        }

        // Outside state 1 the buttons are cleared on every pass.
        if (!MainScreen.isState((byte)1)) {
            this.setTabs((ObjectList)null);
        }

        // Gère le défilement.
        if (this.scrolling) {
            // The scrolling flag lasts scrollDelay passes and then resets.
            ++this.scrollTime;
            if (this.scrollTime >= SelectionMenu.scrollDelay) {
                this.scrolling = false;
                this.scrollTime = 0;
            }
        }

        // Met à jour les informations de la carte sélectionnée si nécessaire.
        if (this.selectedCard != null && MainScreen.isState((byte)1)) {
            this.trackMouse(this.selectedCard.infoText, SelectionMenu.listHeight - GameCanvas.rowHeight - 5);
            this.checkOverflow(this.selectedCard);
        }

        super.update();
    }

    public final void handleInput() {
        // Gère les entrées utilisateur pour naviguer dans l'interface.
        int columnIndex;
        if (!GameCanvas.landscape) {
            if (MainScreen.isState((byte)1)) {
                boolean needUpdate = false;

                // Splits the pad slot into a column and a row for grid navigation.
                columnIndex = this.pad % this.columns;
                int rowIndex = this.pad / this.columns;
                if (GameCanvas.isDirectionHeld(2)) {
                    if (columnIndex > 0) {
                        --this.pad;
                    } else {
                        // Going left from the first column hands focus back to the tab bar, state
                        // 0.
                        MainScreen.setState((byte)0);
                    }

                    GameCanvas.consumeKey(2);
                    needUpdate = true;
                } else if (GameCanvas.isDirectionHeld(0)) {
                    if (columnIndex < this.columns - 1 && this.pad + 1 < maxCards) {
                        ++this.pad;
                    } else {
                        // Going right from the last column moves focus to the stats list, state 2.
                        MainScreen.setState((byte)2);
                    }

                    GameCanvas.consumeKey(0);
                    needUpdate = true;
                } else if (GameCanvas.isDirectionHeld(1)) {
                    if (rowIndex > 0) {
                        this.pad -= this.columns;
                    }

                    GameCanvas.consumeKey(1);
                    needUpdate = true;
                } else if (GameCanvas.isDirectionHeld(3)) {
                    if (rowIndex < this.rows - 1 && this.pad + this.columns < maxCards) {
                        this.pad += this.columns;
                    }

                    GameCanvas.consumeKey(3);
                    needUpdate = true;
                }

                if (needUpdate) {
                    this.refreshAndSelect();
                }
            } else if (MainScreen.isState((byte)2)) {
                if (GameCanvas.isDirectionHeld(2)) {
                    MainScreen.setState((byte)1);
                    GameCanvas.consumeKey(2);
                }

                if (GameCanvas.isDirectionHeld(1)) {
                    // infoIndex is a byte and is clamped at 0 and at the last card.
                    --this.infoIndex;
                    if (this.infoIndex < 0) {
                        this.infoIndex = 0;
                    }

                    this.scroller.setOffset(this.infoIndex * GameCanvas.rowHeight - SelectionMenu.contentHeight / 2);
                    this.scrolling = true;
                    GameCanvas.consumeKey(1);
                } else if (GameCanvas.isDirectionHeld(3)) {
                    ++this.infoIndex;
                    if (this.infoIndex > Character.cardList.size() - 1) {
                        this.infoIndex = (byte)(Character.cardList.size() - 1);
                    }

                    this.scroller.setOffset(this.infoIndex * GameCanvas.rowHeight - SelectionMenu.contentHeight / 2);
                    this.scrolling = true;
                    GameCanvas.consumeKey(3);
                }
            }
        } else {
            if (GameCanvas.isDirectionHeld(2)) {
                MainScreen.setState((byte)0);
                GameCanvas.consumeKey(2);
            }

            if (GameCanvas.isDirectionHeld(1)) {
                --this.infoIndex;
                if (this.infoIndex < 0) {
                    this.infoIndex = 0;
                }

                this.scroller.setOffset(this.infoIndex * GameCanvas.rowHeight - SelectionMenu.contentHeight / 2);
                this.scrolling = true;
                GameCanvas.consumeKey(1);
            } else if (GameCanvas.isDirectionHeld(3)) {
                ++this.infoIndex;
                if (this.infoIndex > Character.cardList.size() - 1) {
                    this.infoIndex = (byte)(Character.cardList.size() - 1);
                }

                this.scroller.setOffset(this.infoIndex * GameCanvas.rowHeight - SelectionMenu.contentHeight / 2);
                this.scrolling = true;
                GameCanvas.consumeKey(3);
            }
        }

        super.handleInput();
    }

    public final void updateButtons() {
        // Gère les interactions avec les boutons en fonction de l'état actuel de l'interface utilisateur.
        if (!GameCanvas.landscape) {
            if (MainScreen.isState((byte)1) && GameCanvas.isHeld(SelectionMenu.contentX, SelectionMenu.contentY, this.right, SelectionMenu.contentHeight, 0) && GameCanvas.pressed[0]) {
                for(int i = 0; i < cardPositions.length; ++i) {
                    if (GameCanvas.isHeld(cardPositions[i][0], cardPositions[i][1], SelectionMenu.slotSize, SelectionMenu.slotSize, 0)) {
                        int index = i;
                        // When showAll is on, only the first maxCardsAlt slots respond to touch.
                        byte maxCardsToHandle = maxCards;
                        if (this.showAll) {
                            maxCardsToHandle = maxCardsAlt;
                        }

                        if (index >= 0 && index < maxCardsToHandle) {
                            if (index != this.pad) {
                                this.pad = index;
                            }

                            if (!MainScreen.isState((byte)1)) {
                                MainScreen.setState((byte)1);
                                this.setTabs(this.selectCommands());
                            }

                            this.refreshAndSelect();
                        }
                    }
                }
            }

            // A touch to the right of the grid moves focus to the stats list and drops the
            // selected item.
            if (GameCanvas.isInside(SelectionMenu.contentX + this.right, SelectionMenu.contentY, SelectionMenu.contentWidth - this.right, SelectionMenu.contentHeight, 0) && (GameCanvas.pressed[0] || GameCanvas.released[0]) && !MainScreen.isState((byte)2)) {
                MainScreen.setState((byte)2);
                this.selectedCard = null;
            }

            if (this.selectedCard == null && GameCanvas.isInside(SelectionMenu.listX, SelectionMenu.listY, SelectionMenu.contentWidth, SelectionMenu.contentHeight, 0) && (GameCanvas.pressed[0] || GameCanvas.released[0])) {
                if (!MainScreen.isState((byte)2)) {
                    MainScreen.setState((byte)2);
                }

                if (GameCanvas.pressed[0]) {
                    // Converts the touch Y into a list row, counting the scroll offset. For
                    // example, touchY 130, listY 100, offset 20 and rowHeight 25 give row 2.
                    int x = (GameCanvas.touchY[0] - SelectionMenu.listY + this.scroller.offset) / GameCanvas.rowHeight;
                    int len = Character.cardList.size();
                    if (x >= 0 && x < len && this.infoIndex != x) {
                        this.infoIndex = (byte)x;
                    }
                }

                this.scrolling = true;
            }

            if (MainScreen.isState((byte)2)) {
                this.scroller.snap();
            }
        } else {
            if (GameCanvas.isInside(SelectionMenu.contentX, SelectionMenu.contentY, SelectionMenu.contentWidth, SelectionMenu.contentHeight, 0) && (GameCanvas.pressed[0] || GameCanvas.released[0])) {
                if (!MainScreen.isState((byte)2)) {
                    MainScreen.setState((byte)2);
                }

                if (GameCanvas.pressed[0]) {
                    int x = (GameCanvas.touchY[0] - SelectionMenu.contentY + this.scroller.offset) / GameCanvas.rowHeight;
                    int len = Character.cardList.size();
                    if (x >= 0 && x < len && this.infoIndex != x) {
                        this.infoIndex = (byte)x;
                    }
                }

                this.scrolling = true;
            }

            if (MainScreen.isState((byte)2)) {
                this.scroller.snap();
            }
        }

        // Every command gets its click check, whatever the current state.
        if (this.commands != null) {
            for(int i = 0; i < this.commands.size(); ++i) {
                MenuItem command;
                (command = (MenuItem)this.commands.get(i)).handleClick();
            }
        }

        super.updateButtons();
    }

    private void drawFrame(ScaledGraphics g, int x, int y, int columns, int rows) {
        // Variables pour stocker les dimensions de l'image du cadre.
        int w = 0;
        int h = 0;
        
        // Vérifie si l'image du cadre est valide, et récupère ses dimensions si c'est le cas.
        if (UiPainter.frameImages[6] != null) {
            w = GameImage.getWidth(UiPainter.frameImages[6].image);
            h = GameImage.getHeight(UiPainter.frameImages[6].image);
        }

        int i;
        int j;
        int tempArraySize;
        int currentIndex;
        // Boucle pour dessiner chaque cellule du tableau de cartes (si applicable).
        for(i = 0; i < rows; ++i) {
            for(j = 0; j < columns; ++j) {
                tempArraySize = MyInfoTab.maxCards;
                
                // Utilise un autre compteur de cartes si `showAll` est vrai.
                if (this.showAll) {
                    tempArraySize = MyInfoTab.maxCardsAlt;
                }

                // Détermine si une cellule doit être dessinée en fonction de sa position.
                if (i * columns + j < tempArraySize) {
                    currentIndex = x + SelectionMenu.slotGap + j * (this.cellSize + SelectionMenu.slotGap);
                    int cellY = y + SelectionMenu.slotGap + i * (this.cellSize + SelectionMenu.slotGap);

                    // Si `showAll` est vrai et l'index dépasse un certain seuil, utilise une autre image de cadre.
                    if (this.showAll && i * columns + j >= 4) {
                        // The frame image is a vertical strip cut into maxCards slices of h /
                        // maxCards each. When showAll is on, slots from 4 onward take slice index
                        // - 4 from frame 21.
                        g.drawImageRegion(UiPainter.frameImages[21], 0, (i * columns + j - 4) * (h / MyInfoTab.maxCards), w, h / MyInfoTab.maxCards, 0, currentIndex + this.cellSize / 2, cellY + this.cellSize / 2, 3);
                    } else {
                        g.drawImageRegion(UiPainter.frameImages[6], 0, (i * columns + j) * (h / MyInfoTab.maxCards), w, h / MyInfoTab.maxCards, 0, currentIndex + this.cellSize / 2, cellY + this.cellSize / 2, 3);
                    }
                }
            }
        }

        // Récupère la liste d'items à dessiner en fonction de l'état de `showAll`.
        for(i = 0; i < cardPositions.length; ++i) {
            ObjectList items = Player.equip;
            if (this.showAll) {
                items = Player.fashion;
            }

            Item item;
            if ((item = (Item)items.get(i)) != null) {
                // Each item is drawn at the slot given by its extraValue, not at the loop index.
                item.drawItem(g, cardPositions[item.extraValue][0], cardPositions[item.extraValue][1], this.cellSize, true, true);
            }
        }

        // Boucle pour dessiner les cellules supplémentaires du tableau d'items (cadres).
        for(i = 0; i < rows; ++i) {
            for(j = 0; j < columns; ++j) {
                tempArraySize = MyInfoTab.maxCards;
                if (this.showAll) {
                    tempArraySize = MyInfoTab.maxCardsAlt;
                }

                if (i * columns + j < tempArraySize) {
                    currentIndex = x + SelectionMenu.slotGap + j * (this.cellSize + SelectionMenu.slotGap);
                    int cellY = y + SelectionMenu.slotGap + i * (this.cellSize + SelectionMenu.slotGap);
                    // Slot borders are drawn last so they overlap the item icons.
                    g.drawImageRegion(UiPainter.frameImages[4], 0, 0, GameImage.getWidth(UiPainter.frameImages[4].image), GameImage.getHeight(UiPainter.frameImages[4].image), 0, currentIndex, cellY, 0);
                }
            }
        }

    }

    public final void draw(ScaledGraphics g) {
        // Appelle la méthode de dessin du parent pour l'affichage de base.
        super.draw(g);

        // Dessine l'indicateur d'or si l'affichage n'est pas en mode paysage.
        if (!GameCanvas.landscape) {
            String goldText = new StringBuffer().append(GameScreen.mainPlayer.gold).toString();
            int goldX = SelectionMenu.contentX + SelectionMenu.contentWidth - 2;
            UiPainter.drawLabelWithIcon(g, goldText, Font.normal, UiPainter.tileF, 1, 0, goldX, SelectionMenu.contentY + 2, 1, 2, null);

            // Dessine l'indicateur d'autre type d'or.
            String premiumText = new StringBuffer().append(GameScreen.mainPlayer.premiumGold).toString();
            // Places the premium amount to the left of the gold amount, separated by the gold text
            // width, the icon width and 10 pixels.
            int premiumX = goldX - Font.normal.stringWidth(goldText) - UiPainter.tileF.width - 10;
            UiPainter.drawLabelWithIcon(g, premiumText, Font.normal, UiPainter.rankB, 1, 0, premiumX, SelectionMenu.contentY + 2, 1, 2, null);
        }

        // Si les commandes sont disponibles et que la sélection est active, dessine les boutons de commande.
        if (GameCanvas.compactLayout && this.commands != null && GameCanvas.hasSelection()) {
            for(int i = 0; i < this.commands.size(); ++i) {
                MenuItem command;
                (command = (MenuItem)this.commands.get(i)).update(g, command.left, command.top);
            }
        }

        // Si l'affichage n'est pas en mode paysage, dessine les informations et les panneaux.
        if (!GameCanvas.landscape) {
            if (UiPainter.tileE != null) {
                g.setClip(SelectionMenu.contentX, SelectionMenu.contentY, SelectionMenu.contentWidth, SelectionMenu.contentHeight);
                UiPainter.tileE.draw(0, this.infoY, this.infoX - 10, 0, 3, g);
                GameCanvas.renderHud(g);
            }

            this.drawFrame(g, cardPositions[0][0] - 2, cardPositions[0][1] - 2, this.columns, this.rows);
            UiPainter.drawDialogFrame(g, SelectionMenu.listX, SelectionMenu.listY, SelectionMenu.listWidth, SelectionMenu.listHeight, 1, SelectionMenu.slotRows, SelectionMenu.slotSize + SelectionMenu.slotGap, true);
            GameScreen.mainPlayer.drawItemRow(g, this.infoY, this.infoX, 0, true, true);
            g.setClip(SelectionMenu.contentX, SelectionMenu.contentY + 2, SelectionMenu.contentWidth, SelectionMenu.contentHeight - 2);
            drawCardSlots(g);
            GameCanvas.renderHud(g);

            // Si l'état principal est "1", dessine le curseur.
            if (MainScreen.isState((byte)1)) {
                int index;
                // A pad of -1 means no cell is chosen, and no cursor is drawn.
                if ((index = this.pad) >= 0) {
                    g.setClip(SelectionMenu.contentX, SelectionMenu.contentY, SelectionMenu.contentWidth, SelectionMenu.contentHeight);
                    this.cursorX = cardPositions[index][0];
                    this.cursorY = cardPositions[index][1];
                    g.drawImage(UiPainter.iconLock, this.cursorX, this.cursorY, 0);
                    SelectionMenu.drawSlotCursor(g, index, this.cursorX, this.cursorY, SelectionMenu.contentY, SelectionMenu.contentHeight, this.cellSize, 0);
                    GameCanvas.renderHud(g);
                }
            }

            // Met à jour la zone d'affichage pour les informations.
            g.setClip(SelectionMenu.listX, SelectionMenu.listY + 2, SelectionMenu.listWidth, SelectionMenu.contentHeight - 2);
            // Shifting by the negative offset scrolls the list. The clip set just before keeps it
            // inside the list frame.
            g.translate(0, -this.scroller.offset);
            this.drawInfoList(g, SelectionMenu.listX + 2, SelectionMenu.listY + 2, SelectionMenu.listWidth - 1);

            // Dessine l'item sélectionné si nécessaire.
            if (this.selectedCard != null && MainScreen.isState((byte)1)) {
                drawItem(g, this.selectedCard, this.infoItems, SelectionMenu.listX, SelectionMenu.listY, 0);
            }

            // Si l'état est "2", redessine le HUD.
            if (MainScreen.isState((byte)2)) {
                GameCanvas.renderHud(g);
            }
        } else {
            // Configure la zone d'affichage pour le mode paysage.
            g.setClip(SelectionMenu.contentX + 1, SelectionMenu.contentY + 2, SelectionMenu.contentWidth - 2, SelectionMenu.contentHeight - 4);
            g.translate(0, -this.scroller.offset);
            this.drawInfoList(g, SelectionMenu.contentX + 2, SelectionMenu.contentY + 2, SelectionMenu.contentWidth - 1);
            GameCanvas.renderHud(g);
        }
    }

    private static void drawCardSlots(ScaledGraphics g) {
        // Parcourt les cartes disponibles pour les afficher.
        int i = 0;

        for(int count = Character.cards.size(); i < count; ++i) {
            UnitTemplate card = (UnitTemplate)Character.cards.get(i);
            int x = infoPositions[i][0];
            int y = infoPositions[i][1];
            Font format = UiPainter.selectFont(0, 1);
            String str = Item.formatValue(card.tier, Item.nameTable[card.posX].format);
            // Affiche l'icône et le label de la carte.
            UiPainter.drawLabelWithIcon(g, str, format, UiPainter.statIcon, 1, i, x + 2, y, 2, 2, null);
        }

    }

    private void drawInfoList(ScaledGraphics g, int x, int y, int w) {
        try {
            if (!GameCanvas.compactLayout) {
                g.setColor(-8948105); // Définit une couleur de dessin.
                // Draws a one-pixel line under the selected row, at y + (infoIndex + 1) ×
                // rowHeight.
                g.fillRectScaled(x - 1, y + (this.infoIndex + 1) * GameCanvas.rowHeight, w - 1, 1); // Remplit un rectangle pour séparer les sections.
            }

            // Parcourt la liste des cartes pour les afficher.
            int i = 0;
            for(int len = Character.cardList.size(); i < len; ++i) {
                UnitTemplate card = (UnitTemplate)Character.cardList.get(i);

                // Sélectionne une police en fonction de la couleur de la carte.
                Font font = UiPainter.selectFont(0, card.fontColor);
                font.drawText(g, Item.nameTable[card.posX].text, x, y + i * GameCanvas.rowHeight, 0); // Dessine le texte de l'item.
                font.drawText(g, Item.formatValue(card.tier, Item.nameTable[card.posX].format), x + w - 2, y + i * GameCanvas.rowHeight, 1);
            }
        } catch (Exception e) {
            e.printStackTrace(); // Enregistre les exceptions en cas d'erreur.
        }

    }

    public final void resetTimer() {
        // The title shows the player's name only when it is non-empty.
        if (GameScreen.mainPlayer != null && !GameScreen.mainPlayer.name.equals("")) {
            this.label = GameScreen.mainPlayer.name;
        }

        // Réinitialise le timer.
        super.resetTimer();

        // Mise à jour de la liste des commandes disponibles.
        this.commands.clear();

        // Met à jour la taille de la barre de défilement en fonction du nombre d'informations affichées.
        int count = Character.cardList.size();
        int length = count * GameCanvas.rowHeight - SelectionMenu.contentHeight + SelectionMenu.slotGap;
        this.scroller.setLength(length);
        this.resetForShow();

        // Si la présélection est active, configure les commandes.
        if (GameCanvas.shouldPreselect()) {
            this.pad = 0;
            ObjectList equipment = Player.equip;
            if (this.showAll) {
                equipment = Player.fashion;
            }

            if (equipment.size() > 0) {
                this.setTabs(this.selectCommands());
                return;
            }
        } else {
            this.pad = -1;
            this.setTabs((ObjectList)null);
            this.selectedCard = null;
        }

    }

    private ObjectList selectCommands() {
        int i;
        // Vérifie si nous avons une sélection active et si l'état principal est correct.
        if (GameCanvas.activeSelection != null && MainScreen.isState((byte)1)) {
            // Définit la liste d'items à afficher.
            ObjectList items = Player.equip;
            if (this.showAll) {
                items = Player.fashion;
            }

            // Si la taille de la liste est nulle, réinitialise l'élément sélectionné.
            if (items.size() <= 0) {
                this.selectedCard = null;
            }

            // Parcourt les éléments de la liste pour trouver un élément spécifique.
            i = 0;

            for(int count = items.size(); i < count; ++i) {
                Item item;

                // Vérifie si l'élément actuel n'est pas null.
                if ((item = (Item)items.get(i)) != null) {
                    // Si l'index de l'élément correspond au curseur actuel, on le sélectionne.
                    if (item.extraValue == this.pad) {
                        this.selectedCard = item;
                        // Demande un défilement vers l'élément sélectionné.
                        this.scrollTo(this.selectedCard.infoText, 2);

                        // Récupère la liste des commandes associées à cet élément.
                        ObjectList commands = this.selectedCard.getChildAt(this.selectedCard.subtype);

                        // Met à jour la liste des informations associées à cet élément.
                        this.infoItems = Item.getInfoList(this.selectedCard);

                        // Retourne la liste des commandes pour cet élément.
                        return commands;
                    }

                    // Si l'index ne correspond pas, on désélectionne l'élément.
                    this.selectedCard = null;
                } else {
                    // Réinitialise l'élément sélectionné si l'élément est null.
                    this.selectedCard = null;
                }
            }
        }

        // Si aucun élément n'a été trouvé ou sélectionné, retourne null.
        return null;
    }

    private void refreshAndSelect() {
        // Rafraîchit les données et met à jour les boutons en fonction de la nouvelle sélection.
        this.resetForShow();
        this.setTabs(this.selectCommands());
    }

    /**
     * The toggle button is always added. With a null list it becomes the only button.
     */
    public final void setTabs(ObjectList list) {
        // Initialise la liste des boutons.
        this.leftButton = null;
        this.centerButton = null;

        // Efface les commandes précédentes.
        this.commands.clear();

        // Si aucun bouton n'est défini, gère un comportement spécifique.
        if (list == null) {
            if (GameCanvas.compactLayout) {
                this.commands.add(this.backButton); // Ajoute le bouton de bascule.
                int i = 0;

                // Parcourt tous les boutons pour les placer dans l'interface.
                for (MenuItem item; i < this.commands.size(); ++i) {
                    item = (MenuItem) this.commands.get(i);

                    // Positionne les boutons en mode compact.
                    if (GameCanvas.compactLayout) {
                        SelectionMenu.layoutButton(SelectionMenu.panelX, SelectionMenu.panelY, SelectionMenu.panelWidth, SelectionMenu.panelHeight, SelectionMenu.listWidth, item, i, SelectionMenu.maxButtons, this.commands.size());
                    } else {
                        // Gère les boutons non-compacts avec des positions spécifiques.
                        if (i == 0) {
                            this.leftButton = item;
                        }
                        if (i == 1) {
                            this.centerButton = item;
                        }
                        if (i == 2) {
                            this.rightButton = item;
                        }
                    }
                }
                return;
            } else {
                // Si le mode compact n'est pas activé, seul le bouton de bascule est centré.
                this.centerButton = this.backButton;
                return;
            }
        }

        // Si une liste de boutons spécifique est fournie
        list.add(this.backButton); // Ajoute le bouton de bascule à la liste.

        // Si le nombre de boutons dépasse la limite prédéfinie.
        if (list.size() > SelectionMenu.maxButtons) {
            if (GameCanvas.compactLayout) {
                // Positionne le premier bouton dans la liste dans le mode compact.
                this.okButton = SelectionMenu.layoutButton(SelectionMenu.panelX, SelectionMenu.panelY, SelectionMenu.panelWidth, SelectionMenu.panelHeight, SelectionMenu.listWidth, this.okButton, 1, SelectionMenu.maxButtons, 1);
                this.commands.add(this.okButton); // Ajoute ce bouton dans la liste des commandes.
                return;
            } else {
                // Si pas en mode compact, place le bouton au centre.
                this.centerButton = this.okButton;
                return;
            }
        }

        // Met à jour la liste globale des commandes avec la nouvelle liste fournie.
        this.commands = list;

        // Parcourt les commandes pour les positionner dans l'interface.
        int i = 0;
        for (MenuItem item; i < this.commands.size(); ++i) {
            item = (MenuItem) this.commands.get(i);

            // Positionne chaque bouton en mode compact.
            if (GameCanvas.compactLayout) {
                SelectionMenu.layoutButton(SelectionMenu.panelX, SelectionMenu.panelY, SelectionMenu.panelWidth, SelectionMenu.panelHeight, SelectionMenu.listWidth, item, i, SelectionMenu.maxButtons, this.commands.size());
            } else {
                // Gère la disposition spécifique pour les positions non compactes.
                if (i == 0) {
                    this.leftButton = item;
                }
                if (i == 1) {
                    this.centerButton = item;
                }
                if (i == 2) {
                    this.rightButton = item;
                }
            }
        }
    }

    public final void onClose() {
        // Appelle la méthode parent pour gérer la fermeture.
        super.onClose();

        // Si un élément est sélectionné, déclenche un événement de défilement vers cet élément.
        if (this.selectedCard != null) {
            this.scrollTo(this.selectedCard.infoText, 2);
        }
    }

    public final void createButtons() {
        // Crée les boutons de l'interface utilisateur et les associe à des actions spécifiques.

        // Bouton de l'action 2 (retrait de l'équipement).
        this.infoButton = new MenuItem(Strings.labelInfo, 2, this);

        // Bouton de l'action 3 (retrait de la tenue).
        this.commandButton = new MenuItem(Strings.labelInfo, 3, this);

        // Bouton de l'action 4 (bascule entre équipement et tenues).
        this.backButton = new MenuItem(Strings.labelBack, 4, this);
    }

    public final void onPress(int index, int a) {
        // Gère l'action déclenchée selon l'index du bouton pressé.
        switch(index) {
            case 1:
                ObjectList commands;
                // Si des commandes valides existent, affiche-les dans une liste.
                if ((commands = this.selectCommands()) != null) {
                    GameCanvas.menus.showList(commands, 2, Strings.labelTitle, true);
                }
                break;

            case 4:
                // Bascule entre l'affichage de l'équipement et celui des tenues.
                this.showAll = !this.showAll;

                // Si les tenues sont affichées, change le texte du bouton de bascule.
                if (this.showAll) {
                    this.backButton.text = Strings.labelCancel;
                    // Fashion has fewer slots, so the cursor is pulled back to the last valid one.
                    if (this.pad > maxCardsAlt - 1) {
                        this.pad = maxCardsAlt - 1;
                    }
                } else {
                    this.backButton.text = Strings.labelBack;
                }

                // Réinitialise et sélectionne à nouveau.
                this.refreshAndSelect();
                break;

            case 2:
                // Exécute une commande pour déséquiper un équipement.
                CommandSender.getInstance().sendUnEquipItem((byte) this.selectedCard.itemId);
                break;

            case 3:
                // Exécute une commande pour déséquiper une cosméthique.
                CommandSender.getInstance().sendUnEquipFashion((byte) this.selectedCard.itemId);
                break;

            default:
                break;
        }

        // Appelle la méthode parent pour gérer le reste des actions de presse.
        super.onPress(index, a);
    }

    public static void clears() {
        // Empties the static tables. cinitclone restores the ids and maxima, but the position
        // tables are rebuilt only by the constructor.
        cardIds = null;
        maxCards = 0;
        maxCardsAlt = 0;
        cardPositions = null;
        infoPositions = null;
    }

   static {
        Static.regClass(14); // Enregistre la classe.
        cinitclone(); // Initialise les champs statiques.
    }

}
