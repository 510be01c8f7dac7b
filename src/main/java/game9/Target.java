/*
 * Manages a slot's selected piece and its marker, plus static routines that put a piece into the
 * player's skill slots or take it out. Placing swaps the piece into the first occupied slot
 * holding a piece of the same kind. Otherwise it equips the piece at index count. Both paths then
 * save hotkeys.
 */
package game9;

public final class Target {
    public Item selectedPiece;
    public Marker target;

    public static int count;
    private static boolean unplaced;

    public final void setPiece(Item piece) {
        this.selectedPiece = piece;
        // Changing the piece drops any marker left from the previous one.
        this.target = null;
    }

    public final void clearPiece() {
        this.selectedPiece = null;
        this.target = null;
    }

    public static void placePiece(Item piece) {
        unplaced = true;
        // Swap into the first slot already holding a piece of the same kind; otherwise equip into a new slot.
        for (int i = 0; i < PlayerCharacter.skillSlots.length; i++) {
            if (PlayerCharacter.skillSlots[i].selectedPiece != null) {
                boolean sameKind = false;
                // Either check can mark the pair as the same kind, but only when both pieces pass
                // the same check.
                if (PieceRules.isSameType(PlayerCharacter.skillSlots[i].selectedPiece.shopType) && PieceRules.isSameType(piece.shopType)) {
                    sameKind = true;
                }
                if (PieceRules.isKindB(PlayerCharacter.skillSlots[i].selectedPiece.shopType) && PieceRules.isKindB(piece.shopType)) {
                    sameKind = true;
                }
                if (sameKind) {
                    // The displaced piece is flagged unequipped before the slot takes the new one.
                    PlayerCharacter.skillSlots[i].selectedPiece.equipped = false;
                    PlayerCharacter.skillSlots[i].setPiece(piece);
                    GameState.skillBtns[i].assignSlot(PlayerCharacter.skillSlots[i]);
                    // Clearing the flag skips the fallback equip below.
                    unplaced = false;
                    piece.equipped = true;
                    break;
                }
            }
        }
        if (unplaced) {
            // The slot index comes from count, which removePiece decrements.
            PlayerCharacter.equipSlotItem(count, null, piece);
        }
        SettingsStore.saveHotkeys();
    }

    public static void removePiece(Item piece) {
        unplaced = true;
        for (int i = 0; i < PlayerCharacter.skillSlots.length; i++) {
            // Only the first slot whose piece shares the typeId is cleared. With no match, nothing
            // changes and nothing is saved.
            if (!(PlayerCharacter.skillSlots[i].selectedPiece == null || PlayerCharacter.skillSlots[i].selectedPiece.typeId != piece.typeId)) {
                PlayerCharacter.skillSlots[i].selectedPiece.equipped = false;
                PlayerCharacter.skillSlots[i].clearPiece();
                GameState.skillBtns[i].clearPiece();
                SettingsStore.saveHotkeys();
                PlayerCharacter.removeFrontItems();
                count--;
                SettingsStore.loadHotkeys();
                return;
            }
        }
    }

    static {
        Static.regClass(79);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        // Resets both statics shared by placement and removal.
        count = 0;
        unplaced = false;
    }
}
