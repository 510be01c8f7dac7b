package game12;

/**
 * Các nhóm đối tượng Projectile
 * Dùng ItemList để quản lý tập hợp đối tượng, update/render hàng loạt
 */
public final class ObjectGroups extends ItemList {
    public static ObjectGroups groupA;

    public static ObjectGroups groupB;

    public static ObjectGroups groupC;

    public static ObjectGroups groupD;

    public static ObjectGroups groupE;

    // Không nằm trong updateGroups/removeGroups
    public static ObjectGroups groupF;

    // Không nằm trong updateGroups/removeGroups
    public static ObjectGroups groupG;

    /** Cập nhật TẤT CẢ đối tượng trong nhóm */
    public final void updateAll() {
        // Iterates backwards so that removeAt(i) does not skip the next element.
        for (int i = this.size() - 1; i >= 0; --i) {
            Projectile projectile;
            if ((projectile = (Projectile) this.get(i)) != null) {
                projectile.step();
                // Xoá khỏi danh sách khi cờ active bật
                if (projectile.active) this.removeAt(i);
            }
        }
    }

    /** Update các nhóm theo thứ tự B, A, C, D, E */
    public static void updateGroups() {
        // Groups step in the order B, A, C, D, E, so objects in B move first in each frame.
        groupB.updateAll();
        groupA.updateAll();
        groupC.updateAll();
        groupD.updateAll();
        groupE.updateAll();
    }

    /** Vẽ tất cả đối tượng trong nhóm */
    public final void drawAll(Graphics2 g) {
        for (int i = 0; i < this.size(); ++i) {
            Projectile aoe;
            if ((aoe = (Projectile) this.get(i)) != null && !aoe.active) {
                int phase = aoe.phase;

                // Ở màn tải chỉ vẽ các phase 0, 1, 2, 3, 150
                boolean show = false;
                // Phase 150 is drawn on the loading screen together with phases 0 to 3.
                if (CanvasState.activeScreen == CanvasState.loadingScreen) {
                    switch (phase) {
                        case 0:
                        case 2:
                        case 1:
                        case 3:
                        case 150: {
                            show = true;
                            break;
                        }
                    }
                } else {
                    // Ở màn khác, vẽ tất cả
                    show = true;
                }

                if (show) {
                    ((Projectile) this.get(i)).paint(g);
                }
            }
        }
    }

    /** Vẽ đối tượng ở layer cụ thể */
    public final void drawLayer(Graphics2 g, byte layer) {
        for (int i = 0; i < this.size(); ++i) {
            Projectile aoe;
            if ((aoe = (Projectile) this.get(i)) != null && !aoe.active) {
                ((Projectile) this.get(i)).paintLayer(g, layer);
            }
        }
    }

    /** Xoá tất cả đối tượng trong nhóm (đánh dấu và remove) */
    public final void removeAll() {
        for (int i = this.size() - 1; i >= 0; --i) {
            Projectile aoe;
            if ((aoe = (Projectile) this.get(i)) != null) {
                // Đánh dấu rồi xoá khỏi danh sách
                aoe.active = true;
                this.removeAt(i);
            }
        }
    }

    public static void removeGroups() {
        // Xoá tất cả đối tượng từ các nhóm B, A, C, D, E
        groupB.removeAll();
        groupA.removeAll();
        groupC.removeAll();
        groupD.removeAll();
        groupE.removeAll();
    }

    /** Thêm đối tượng vào nhóm B */
    public static void addToGroupB(Projectile projectile) {
        groupB.add((Object) projectile);
    }

    /** Thêm đối tượng vào nhóm A */
    public static void removeFromGroupA(Projectile projectile) {
        groupA.add((Object) projectile);
    }

    /** Thêm đối tượng vào nhóm C */
    public static void addToGroupC(Projectile projectile) {
        groupC.add((Object) projectile);
    }

    /** Thêm đối tượng vào nhóm D */
    public static void addToGroupD(Projectile projectile) {
        groupD.add((Object) projectile);
    }

    /** Tìm đối tượng chưa khoá trong nhóm D theo phase và targetIndex */
    public static Projectile findInGroupD(int phase, int group) {
        // Returns the first match in list order, or null if there is none.
        for (int i = 0; i < ObjectGroups.groupD.size(); ++i) {
            Projectile projectile;
            if ((projectile = (Projectile) ObjectGroups.groupD.get(i)) != null
                    && !projectile.locked && projectile.phase == phase
                    && projectile.targetIndex == group) {
                return projectile;
            }
        }
        return null;
    }

    /**
     * Xóa trạng thái tĩnh
     */
    public static void clears() {
        groupA = null;
        groupB = null;
        groupC = null;
        groupD = null;
        groupE = null;
        groupF = null;
        groupG = null;
    }

    static {
        Static.regClass(88);
        cinitclone();
    }

    public static void cinitclone() {
        groupA = new ObjectGroups();
        groupB = new ObjectGroups();
        groupC = new ObjectGroups();
        groupD = new ObjectGroups();
        groupE = new ObjectGroups();
        groupF = new ObjectGroups();
        groupG = new ObjectGroups();
    }
}
