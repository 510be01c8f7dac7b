package game10;

// Cette classe gère initialement un panneau multi-éléments où différentes panels ("tabs") sont contrôlés et affichés.
// Elle compile plusieurs fonctionnalités pour naviguer dans les différentes sections du jeu.
public final class TabScreen extends MainScreen {

    // Variables utilisées pour stocker les différents panneaux et l'état de la liste.
    public static boolean needsRefresh; // Indique si un panneau doit être rafraîchi.
    public ObjectList tabs = new ObjectList("TabScreen vecTabs"); // Liste des panneaux disponibles.
    public SelectionMenu currentTab = null; // Panneau sélectionné actuellement.
    public int selectedIndex = 0; // Index actuellement sélectionné parmi les panneaux.
    public byte state = 0; // État de l'écran (actuellement 0).
    private ScrollBar scrollBar; // Barre de défilement pour naviguer dans la liste de panneaux.

    /**
     * Scrolls the tab bar so the selected tab sits mid-view, using a row height of 19. For
     * example, index 5 with contentHeight 100 gives an offset of 95 - 50 = 45. It then re-reads
     * currentTab from tabs, so selectedIndex must stay inside tabs.
     */
    public final void resetTimer() {
        // Réinitialise le défilement en se basant sur l'index sélectionné.
        this.scrollBar.setOffset(this.selectedIndex * 19 - SelectionMenu.contentHeight / 2);
        // Sélectionne le panneau correspondant.
        this.currentTab = (SelectionMenu)this.tabs.get(this.selectedIndex);
    }

    public final void update() {
        GameCanvas.hud.update(); // Met à jour le HUD et l'interface utilisateur.
        if (needsRefresh) {
            // The flag is cleared before onRefresh runs, so one raise of the flag causes exactly
            // one refresh. This call assumes currentTab is set whenever the flag is raised.
            needsRefresh = false; // Réinitialise le drapeau de rafraîchissement.
            this.currentTab.onRefresh(); // Rappelle la méthode de rafraîchissement du panneau actuel.
            GameCanvas.logMessage("TabScreen update"); // Enregistre un message de rafraîchissement.
        }
        // Met à jour la barre de défilement ou le panneau selon l'état.
        if (MainScreen.isState((byte)0)) {
            this.scrollBar.step();
        } else if (this.currentTab != null) {
            this.currentTab.update();
        }
        // Configure le bouton droit en fonction de l'état compact du layout.
        if (!GameCanvas.compactLayout) {
            this.rightButton = SelectionMenu.defaultRightButton;
        }

        // Réinitialise le panneau actuel si une condition spécifique est remplie.
        if ((GameCanvas.activeDialog != null || GameCanvas.tabScreen.needsRefresh || GameCanvas.activePanel != null) && this.currentTab != null) {
            this.currentTab.resetForShow();
        }
        // Met à jour les autres panels (ex. les demandes d'échange).
        TradeRequestPanel.updateAll(GameCanvas.tradePanel.sellRequests);
    }

    /**
     * Replaces the tab list but keeps an existing currentTab. Only the first time is index 0
     * chosen. An empty list leaves currentTab null.
     */
    public final void setTabs(ObjectList list) {
        // Définit la liste des panneaux disponibles.
        this.tabs = list;
        // Si aucun panneau n'est sélectionné, sélectionne le premier.
        if (this.currentTab == null && this.tabs.size() > 0) {
            this.currentTab = (SelectionMenu)this.tabs.get(0);
            this.selectedIndex = 0;
        }

        // Configure la barre de défilement en fonction du nombre de panneaux.
        ObjectList list1 = this.tabs;
        TabScreen screen = this;
        // Scroll length is the total row height minus the visible height, plus one. For example,
        // 10 tabs and contentHeight 150 give 190 - 150 + 1 = 41. With few tabs the value goes
        // negative.
        int i = list1.size() * 19 - SelectionMenu.contentHeight + 1;
        screen.scrollBar = new ScrollBar(SelectionMenu.panelX - SelectionMenu.tabBarWidth, SelectionMenu.contentY, SelectionMenu.tabBarWidth, SelectionMenu.contentHeight, 0, 0, i, true);
    }

    public final void draw(ScaledGraphics g) {
        try {
            // Vérifie si l'écran actuel est en mode affichage.
            if (!GameCanvas.isTabScreen()) {
                return;
            }

            // Affiche le HUD et le panneau actuel lorsque l'écran est en mode onglet.
            GameCanvas.hud.draw(g);
            // Runs on every frame, so scrolling and currentTab are re-synchronized from
            // selectedIndex before drawing.
            this.resetTimer();
            GameCanvas.renderHud(g);
            // A non-modal dialog hides the tab list and the panel. Only the HUD is drawn beneath
            // it.
            if (GameCanvas.activeDialog != null && !GameCanvas.activeDialog.modal) {
                return;
            }

            // Affiche la liste des onglets avec la sélection.
            SelectionMenu.drawArrow(g, this.tabs, this.selectedIndex, this.scrollBar.offset);
            super.draw(g); // Appelle la méthode de dessin parent.

            // Si un panneau est actif, le dessine ainsi que les demandes d'échange.
            if (this.currentTab != null) {
                this.currentTab.draw(g);
                TradeRequestPanel.drawAll(g, GameCanvas.tradePanel.sellRequests);
            }

            super.draw(g); // Redessine.
        } catch (Exception e) {
            e.printStackTrace(); // Capture les erreurs en cas d'échec du rendu.
        }
    }

    public final void onKey(int keyCode) {
        super.onKey(keyCode); // Gère les touches pressées au niveau du parent.
        // Si un panneau est actif, lui transmet l'entrée.
        if (this.currentTab != null) {
            this.currentTab.onEvent(keyCode);
        }
    }

    public final void handleInput() {
        // Gère l'entrée utilisateur dans la logique de l'écran.
        if (MainScreen.isState((byte)0)) {
            // The old index is kept so the resets below run only when the selection actually
            // moved.
            int i = this.selectedIndex;
            if (GameCanvas.isDirectionHeld(1)) {
                // Up and down stop at the ends and do not wrap.
                if (this.selectedIndex > 0) {
                    this.selectedIndex--;
                }
                // The key is consumed even at an end, so a held key is not handled again on the
                // next pass.
                GameCanvas.consumeKey(1);
            } else if (GameCanvas.isDirectionHeld(3)) {
                if (this.selectedIndex < this.tabs.size() - 1) {
                    this.selectedIndex++;
                }
                GameCanvas.consumeKey(3);
            }

            // Si la droite est enfoncée, passe au panneau actuel.
            if (GameCanvas.isDirectionHeld(0)) {
                // Right moves focus into the panel, starting at its first cell (pad 0). This
                // requires a non-null currentTab.
                MainScreen.setState((byte)1);
                this.currentTab.pad = 0;
                this.currentTab.resetTimer();
                GameCanvas.consumeKey(0);
            }

            // Réinitialise si l'index sélectionné change.
            if (i != this.selectedIndex) {
                this.resetTimer();
                this.currentTab.resetTimer();
            }
        } else if (this.currentTab != null) {
            this.currentTab.handleInput();
        }

        super.handleInput();
    }

    public final void updateButtons() {
        // Gère les pressions sur les boutons dans le panneau.
        if (GameCanvas.wasClicked(SelectionMenu.panelX - SelectionMenu.tabBarWidth, SelectionMenu.panelY + 5, SelectionMenu.tabBarWidth, SelectionMenu.panelHeight, 0)) {
            this.scrollBar.snap();
        }

        // Vérifie les zones cliquées pour la sélection des panels.
        if (GameCanvas.isHeld(SelectionMenu.panelX - SelectionMenu.tabBarWidth, SelectionMenu.panelY + 5, SelectionMenu.tabBarWidth, GameImage.getHeight(UiPainter.frameImages[0].image) / 2 * this.tabs.size(), 0)) {
            // Touching the tab bar while the panel has focus returns focus to the bar and clears
            // the panel's buttons.
            if (!MainScreen.isState((byte)0)) {
                MainScreen.setState((byte)0);
                this.currentTab.setTabs((ObjectList)null);
            }

            int i;
            // Converts the touch Y into a row index. It adds the scroll offset and divides by half
            // the frame image height minus one. For example, with a half height of 20, touchY 70,
            // top 45 and offset 0, (70 - 45) / 19 = 1. The index is applied only when it is in
            // range and differs from the current one.
            if ((i = (GameCanvas.touchY[0] - (SelectionMenu.panelY + 5) + this.scrollBar.offset) / (GameImage.getHeight(UiPainter.frameImages[0].image) / 2 - 1)) >= 0 && i < this.tabs.size() && i != this.selectedIndex) {
                // The byte cast keeps the value unchanged only while the tab count stays below
                // 128.
                this.selectedIndex = (byte)i;
                this.resetTimer();
                this.currentTab.resetTimer();
            }
        }

        // Gère les interactions supplémentaires avec les boutons de droite/gauche.
        if (GameCanvas.isInside(SelectionMenu.contentX, SelectionMenu.contentY, SelectionMenu.contentWidth, SelectionMenu.contentHeight, 0) && (GameCanvas.pressed[0] || GameCanvas.released[0]) && !MainScreen.isState((byte)1)) {
            MainScreen.setState((byte)1);
        }

        // Appelle les mises à jour des sous-composants.
        if (this.currentTab != null) {
            this.currentTab.updateButtons();
        }

        // In landscape the tab bar's scroll snaps every pass while it has focus.
        if (GameCanvas.landscape && MainScreen.isState((byte)0)) {
            this.scrollBar.snap();
        }

        super.updateButtons();
    }

    public final void onPress(int a, int b) {
        // Aucune action.
    }

    /**
     * Requires a non-null currentTab. The screen always opens with focus on the panel, state 1.
     * onLayout runs after super.showAfter.
     */
    public final void showAfter(MainScreen screen) {
        // Réinitialise les paramètres avant d'afficher l'écran.
        GameScreen.mainPlayer.reset();
        MainScreen.setState((byte)1);
        this.resetTimer();
        this.currentTab.resetTimer();
        super.showAfter(screen);
        this.currentTab.onLayout();
        
        // Envoie des requêtes de quête au serveur.
        for(int i = 0; i < Player.quest.size(); ++i) {
            MainQuest quest;
            if ((quest = (MainQuest)Player.quest.get(i)) != null && (quest.questKind == 1 || quest.questKind == 2)) {
                CommandSender.getInstance().sendQuest((byte)6, quest.questId);
            }
        }

        // Synchronise les informations d'argent.
        CommandSender.getInstance().sendChatSellCheckMoney();
    }

    public static void clears() {
        needsRefresh = false;
    }

    static {
        // The class is registered first, then the static fields are set.
        Static.regClass(13); // Enregistre la classe.
        cinitclone(); // Initialise les champs statiques.
    }

    public static void cinitclone() {
        needsRefresh = false;
    }
}
