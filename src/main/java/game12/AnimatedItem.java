package game12;

/**
 * Đồ vật trên bản đồ có animation 2 frame
 *
 * Hai pha dùng chung cho mọi đồ vật: hoạt động → nghỉ → lặp lại
 */
public final class AnimatedItem extends WorldObject {
    // Bảng tra cứu: mỗi mục { kind, animType }
    // animType 0 = chỉ chạy frame, 1 = chạy frame và tạo hiệu ứng 157
    private static int[][] typeTable;

    // Sprite sheet cho từng mục của bảng (tải khi dùng lần đầu)
    private static GameImage[] animFrames;

    /**
     * For example, idleDelay 4 with animLimit 10 lets the counter run 1..13. Effects appear only
     * when the counter is above 4 and divisible by 10, which here means only at 10.
     */
    private int idleDelay = MathUtil.randomRange(4, 10);  // Số frame chờ trước khi tạo hiệu ứng
    private int animCounter;        // Bộ đếm frame hiện tại
    private int animLimit;          // Số frame tạo hiệu ứng sau khi chờ

    /** True = đã chạy xong lượt hiệu ứng trong pha hoạt động hiện tại */
    private boolean idleDone;

    // Thời điểm đổi pha tiếp theo
    private static long nextToggleTime;

    // true = pha hoạt động, false = pha nghỉ
    private static boolean phaseFlag;

    // Số frame trong sprite sheet
    private static int frameCount;

    public AnimatedItem(short x, short y, int width, int height, int[][] layerSetId, byte layer) {
        super(x, y, width, height, layerSetId, layer);

        // Độ dài ngẫu nhiên (10-60 frame)
        animLimit = MathUtil.randomRange(10, 60);

        idleDone = false;
    }

    /**
     * Đặt vị trí
     */
    public final void setPosition(int x, int y) {
        posX = x;
        posY = y;
        baseY = y;
    }

    /**
     * Tạo mảng GameImage theo số mục của bảng
     */
    public static void initFrames() {
        animFrames = new GameImage[typeTable.length];
    }

    /**
     * Cập nhật timer chung: đổi giữa pha hoạt động và pha nghỉ
     * - Pha hoạt động kéo dài 1000-2000 ms
     * - Pha nghỉ kéo dài 3000-5000 ms
     */
    public static void updatePhase() {
        if (!phaseFlag) {
            // Đang nghỉ → chờ đến lúc bắt đầu hoạt động
            if (CanvasState.frameTime - nextToggleTime > 0L) {
                // Hoạt động trong 1000-2000 ms
                nextToggleTime = CanvasState.frameTime + MathUtil.randomRange(1000, 2000);
                phaseFlag = true;
            }
        } else {
            // Đang hoạt động → chờ đến lúc nghỉ
            if (CanvasState.frameTime - nextToggleTime > 0L) {
                // Nghỉ trong 3000-5000 ms
                nextToggleTime = CanvasState.frameTime + MathUtil.randomRange(3000, 5000);
                phaseFlag = false;
            }
        }
    }

    /**
     * Cập nhật: tính frame animation theo pha chung và tạo hiệu ứng
     */
    public final void tick() {
        // Kiểm tra xem item này có trong bảng animation không
        boolean isAnimatable = false;
        for (int i = 0; i < typeTable.length; ++i) {
            if (kind == typeTable[i][0]) {
                isAnimatable = true;
                break;
            }
        }
        // Items whose kind is missing from typeTable keep whatever frameIndex they already had.
        if (!isAnimatable) {
            return;
        }

        frameIndex = 0;

        if (phaseFlag) {
            // Tra animType cho item này
            int itemAnimType = typeTable[findTypeIndex(kind)][1];
            switch (itemAnimType) {
                case 0:
                case 1: {
                    // Tính frame từ bộ đếm frame
                    frameIndex = CanvasState.frameCounter / 7 % frameCount;

                    // Once idleDone is set, no more effects appear until the rest phase resets the
                    // counter.
                    if (itemAnimType == 1 && !idleDone) {
                        ++animCounter;

                        if (animCounter < animLimit + idleDelay) {
                            // Sau thời gian chờ, tạo hiệu ứng mỗi 10 frame
                            if (animCounter > idleDelay && animCounter % 10 == 0) {
                                GameScene.addEffect(157, posX + MathUtil.random(30), posY - MathUtil.randomRange(5, 10), 1, 0);
                            }
                        } else {
                            // Hết lượt trong pha này
                            idleDone = true;
                        }
                    }
                    break;
                }
            }
        } else {
            // Pha nghỉ → reset trạng thái
            idleDone = false;
            animCounter = 0;
        }
    }

    /**
     * Tra index trong bảng cho 'kind', hoặc -1 nếu không tìm thấy
     */
    private static int findTypeIndex(int kind) {
        for (int i = 0; i < typeTable.length; ++i) {
            if (kind == typeTable[i][0]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Vẽ: ảnh gốc hoặc frame hiện tại của sprite sheet
     */
    public final void render(Graphics2 g) {
        // Lấy hình ảnh gốc từ cache
        CacheEntry2 cacheEntry2;
        if ((cacheEntry2 = ImageCache.getImage((byte) 0, kind, ImageCache.cacheBase)).source == null) {
            return;
        }

        int typeIndex = findTypeIndex(kind);
        if (typeIndex < 0) {
            // Không có trong bảng → vẽ ảnh gốc
            g.drawImage(cacheEntry2.source, posX + offsetX, posY + offsetY, 0);
            return;
        }

        // Tải sprite sheet nếu chưa có
        if (animFrames[typeIndex] == null || animFrames[typeIndex].image == null) {
            // The sheet is requested, and nothing is drawn for this item on this frame.
            animFrames[typeIndex] = Sidebar.loadImage("/item_map/", "animate_" + typeTable[typeIndex][0]);
            return;
        }

        // Tính vùng cắt của frame hiện tại
        int renderY = frameIndex * (GameImage.getScaledHeight(animFrames[typeIndex].image) / frameCount);
        int spriteWidth = GameImage.getScaledWidth(animFrames[typeIndex].image);
        int totalH = GameImage.getScaledHeight(animFrames[typeIndex].image) / frameCount;

        // Vẽ frame
        g.drawRegion(animFrames[typeIndex], 0, renderY, spriteWidth, totalH, 0, posX + offsetX, posY + offsetY, 0);
    }

    /**
     * Xoá trạng thái tĩnh
     */
    public static void clears() {
        typeTable = null;
        animFrames = null;
        nextToggleTime = 0L;
        phaseFlag = false;
        frameCount = 0;
    }

    static {
        Static.regClass(87);
        cinitclone();
    }

    public static void cinitclone() {
        typeTable = new int[][]{
                {0, 0},
                {1, 0},
                {2, 0},
                {12, 1},
                {13, 1},
                {14, 1},
                {15, 1},
                {16, 1},
                {17, 1},
                {31, 0},
                {32, 0},
                {40, 0},
                {41, 0},
                {42, 0}
        };
        frameCount = 2;
    }
}
