/*
 * Holds one tile map and draws it. readMap reads the grid size, a tile-set index and one id byte
 * per tile, then turns each id into a terrain code in tileTypes by fixed thresholds. The item-map
 * loaders then place entries from the static mapItems table, which parseItemTable fills from the
 * network or from a bundled file. Each placed item writes code 2 over the tiles it covers. So the
 * table must be parsed before items are placed, and readMap must run before placement because it
 * rebuilds tileTypes. Draw methods render tiles, portals, boats and a scrolling background.
 * updateTimers and updateBoats advance the shared animation state once per frame.
 */
package game12;

import game.com.team.sttt3.GameCanvas;
import game.com.team.sttt3.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Each instance holds one loaded map's grid, images and scroll state. The static fields (tile
 * size, item table, item lists, portal points) are shared by all instances.
 */
public final class TileMap2
{

    /**
     * The -1 tile set makes the first readMap load images for whatever set the map names. Each new
     * instance also replaces every shared item list with a fresh empty one. With the tileSize of
     * 16 set by cinitclone and a 240-pixel-wide screen, viewTilesX is 240/16+1 = 16.
     */
    public TileMap2()
    {
        mapId = -1;
        selectedIndex = -1;
        tileSet = -1;
        mode = 0;
        mapName = "";
        boats = new ItemList("vecBoat");
        bgIndex = 18;
        dirty = true;
        tileShift = 4;
        viewTilesX = GameCanvas.screenWidth / tileSize + 1;
        viewTilesY = GameCanvas.screenHeight / tileSize + 1;
        for(int i = 0; i < itemLists.length; i++)
            itemLists[i] = new ItemList("mItemMap");

    }

    /**
     * Fixed lookup from index to group number for indexes 0 to 17; any other index falls through
     * every test and returns 0. For example, index 8 gives 1 and index 20 gives 0.
     */
    public static int getTileGroup(int i)
    {
        byte byte0 = 0;
        if(i == 0)
            byte0 = 0;
        if(i == 1)
            byte0 = 1;
        if(i == 2)
            byte0 = 2;
        if(i == 3)
            byte0 = 10;
        if(i == 4)
            byte0 = 8;
        if(i == 5)
            byte0 = 5;
        if(i == 6)
            byte0 = 9;
        if(i == 7)
            byte0 = 11;
        if(i == 8)
            byte0 = 1;
        if(i == 9)
            byte0 = 3;
        if(i == 10)
            byte0 = 4;
        if(i == 11)
            byte0 = 6;
        if(i == 12)
            byte0 = 10;
        if(i == 13)
            byte0 = 1;
        if(i == 14)
            byte0 = 7;
        if(i == 15)
            byte0 = 7;
        if(i == 16)
            byte0 = 4;
        if(i == 17)
            byte0 = 4;
        return byte0;
    }

    /**
     * Linear scan of the static groupAIds list, which cinitclone fills with 5 to 9.
     */
    public final boolean isInGroupA()
    {
        for(int i = 0; i < groupAIds.length; i++)
            if(mapId == groupAIds[i])
                return true;

        return false;
    }

    public final boolean isInGroupB()
    {
        for(int i = 0; i < groupBIds.length; i++)
            if(mapId == groupBIds[i])
                return true;

        return false;
    }

    public final boolean isAtTarget()
    {
        // The null test lets this be called when no transition is pending; it then returns false.
        return GameState.transition != null && mapId == GameState.transition.mapId;
    }

    public final boolean isSpecialMap()
    {
        return mapId == 27 || mapId == 28;
    }

    public final boolean isInGroupC()
    {
        for(int i = 0; i < groupCIds.length; i++)
            if(mapId == groupCIds[i])
                return true;

        return false;
    }

    public final boolean isBossMap()
    {
        return mapId == 26;
    }

    /**
     * Returns the position of a tile index in the current tile set's animTileIds, or -1 if that
     * tile is not animated.
     */
    private int indexOfAnim(int i)
    {
        for(int j = 0; j < animTileIds.length; j++)
            if(i == animTileIds[j])
                return j;

        return -1;
    }

    /**
     * Builds the resource name from the tile-set number; for example, set 3 loads "tile3" from
     * "/tile/" through the shared image cache. A negative set, such as the -1 from the
     * constructor, loads nothing.
     */
    private static GameImage loadTileImage(int i)
    {
        if(i < 0)
            return null;
        else
            return ResourceLoader.load((byte)14, "/tile/", (new StringBuffer("tile")).append(i).toString(), ResourceLoader.imageCache).image;
    }

    public static GameImage loadWaterImage(int i)
    {
        if(i < 0)
            return null;
        else
            return ResourceLoader.load((byte)14, "/tile/", (new StringBuffer("water_")).append(i).toString(), ResourceLoader.imageCache).image;
    }

    public static GameImage loadSongSprite(int i)
    {
        if(i < 0)
            return null;
        else
            return ResourceLoader.load((byte)14, "/tile/", (new StringBuffer("song")).append(i).toString(), ResourceLoader.imageCache).image;
    }

    /**
     * Reads the map stream: one byte each for columns, rows and tile set, then columns times rows
     * single-byte tile ids in row-major order. Images are reloaded only when the tile set changes
     * or the cached image has lost its native image. Any exception is printed and the method
     * stops, and then dirty stays true.
     */
    private void readMap(DataInputStream datainputstream, int i, byte byte0)
    {
        try
        {
            // readByte is signed, so a grid side can be at most 127 tiles.
            mapCols = datainputstream.readByte();
            mapRows = datainputstream.readByte();
            int byte1 = datainputstream.readByte();
            // A caller-supplied tile set other than -1 overrides the one stored in the map data.
            if(i != -1)
                byte1 = i;
            if(tileSet != byte1)
            {
                tileSet = byte1;
                tileImage = null;
                tileImage = loadTileImage(tileSet);
                waterImage = null;
                waterImage = loadWaterImage(tileSet);
            } else
            if(tileImage == null || tileImage.nativeImage == null)
            {
                tileImage = null;
                tileImage = loadTileImage(tileSet);
                waterImage = null;
                waterImage = loadWaterImage(tileSet);
            }
            mode = byte0;
            // Only mode 1 maps get the 24 by 24 song sprite sheet for the boats; other modes drop
            // it.
            if(mode == 1)
                boatSprite = new FrameSprite(loadSongSprite(tileSet), 24, 24);
            else
                boatSprite = null;
            pixelWidth = mapCols * tileSize;
            pixelHeight = mapRows * tileSize;
            // viewX and viewY are the largest camera offsets. For example, 40 columns give 640
            // pixels, and on a 240-pixel screen viewX is 400. They go negative when the map is
            // smaller than the screen.
            viewX = pixelWidth - GameCanvas.screenWidth;
            viewY = pixelHeight - GameCanvas.screenHeight;
            // The camera starts at the player's position minus the canvas offsets, or at the bare
            // negative offsets when no player exists yet.
            if(Game2.player != null)
                MainScreen.Camera.setLimits(viewX, viewY, Game2.player.posX - GameCanvas.cameraOffsetX, Game2.player.posY - GameCanvas.cameraOffsetY);
            else
                MainScreen.Camera.setLimits(viewX, viewY, (-GameCanvas.cameraOffsetX) + 0, (-GameCanvas.cameraOffsetY) + 0);
            // Both grids are reallocated here, so any blocking marks written earlier are lost.
            // Items must therefore be placed after this call.
            tileIds = new int[mapCols * mapRows];
            tileTypes = new int[mapCols * mapRows];
            tileCount = mapCols * mapRows;
            // Id thresholds for the terrain codes. For example, id 50 gives 4, 44 gives 3, 40
            // gives 2, 30 gives 1, 8 gives 5 (the 7 to 10 band) and 12 gives 0.
            rangeMin = 7;
            rangeMax = 10;
            level1Min = 28;
            level2Min = 37;
            level3Min = 43;
            level4Min = 45;
            // Chooses the tile indexes that animate in this tile set. The matching animFrameCounts
            // entry is passed to drawAnimTile as its frame mode. A lone -1 means that the set has
            // no animated tiles.
            switch(tileSet)
            {
            case 3:
                animTileIds = (new int[] {
                    17
                });
                animFrameCounts = new int[1];
                break;

            case 1:
                animTileIds = (new int[] {
                    17
                });
                animFrameCounts = new int[1];
                break;

            case 2:
                animTileIds = (new int[] {
                    18, 23
                });
                animFrameCounts = (new int[] {
                    2, 0
                });
                break;

            case 0:
                animTileIds = (new int[] {
                    15, 16
                });
                animFrameCounts = new int[2];
                break;

            case 7:
                animTileIds = (new int[] {
                    23
                });
                animFrameCounts = new int[1];
                break;

            case 8:
                animTileIds = (new int[] {
                    15
                });
                animFrameCounts = new int[1];
                break;

            case 6:
                animTileIds = (new int[] {
                    16, 17, 18, 19, 21
                });
                animFrameCounts = (new int[] {
                    1, 1, 1, 1, 0
                });
                break;

            case 11:
                animTileIds = (new int[] {
                    24, 25
                });
                animFrameCounts = new int[2];
                break;

            case 4:
            case 5:
            case 9:
            case 10:
            default:
                animTileIds = (new int[] {
                    -1
                });
                animFrameCounts = new int[1];
                break;
            }
            // One slot per animated tile; drawTiles fills each slot lazily the first time that
            // tile is seen.
            animImages = new GameImage[animTileIds.length];
            // Classify each tile id into a terrain type
            for(int k = 0; k < mapCols * mapRows; k++)
            {
                // read returns 0 to 255, and the cast to byte makes ids of 128 and above negative.
                // At the end of the stream it returns -1 without throwing. Negative ids fall
                // through every threshold to code 0.
                tileIds[k] = (byte)datainputstream.read();
                if(tileIds[k] >= level4Min)
                    tileTypes[k] = 4;
                else
                if(tileIds[k] >= level3Min)
                    tileTypes[k] = 3;
                else
                if(tileIds[k] >= level2Min)
                    tileTypes[k] = 2;
                else
                if(tileIds[k] >= level1Min)
                    tileTypes[k] = 1;
                else
                if(tileIds[k] >= rangeMin && tileIds[k] <= rangeMax)
                    tileTypes[k] = 5;
                else
                    tileTypes[k] = 0;
            }

            // Cleared only when the whole map has been read without an exception.
            dirty = false;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Returns the table entry, or an empty string when the index is past the end of stringTable.
     */
    public static String getString(int i)
    {
        if(i < stringTable.length)
            return stringTable[i];
        else
            return "";
    }

    /**
     * Fixed mapping from item index to kind. For example, 17 gives 11 and 19 gives 3; indexes not
     * listed give -1.
     */
    public static byte getItemKind(int i)
    {
        if(i == 0)
            return 11;
        if(i == 1)
            return 4;
        if(i == 3)
            return 8;
        if(i == 4)
            return 6;
        if(i == 7)
            return 3;
        if(i == 8)
            return 5;
        if(i == 10)
            return 2;
        if(i == 17)
            return 11;
        return (byte)(i != 19 ? -1 : 3);
    }

    /**
     * Non-null bytes are also kept in the static mapData. The map's own tile set is used (-1 means
     * no override). A null array makes the ByteArrayInputStream constructor throw, and the
     * exception is printed.
     */
    public final void loadMapData(byte abyte0[], byte byte0)
    {
        if(abyte0 != null)
            mapData = abyte0;
        try
        {
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
            DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
            readMap(datainputstream, -1, byte0);
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Loads the tile map for map i first and then its item placements. Blocking marks are written
     * into this map's tileTypes after readMap has rebuilt them, so they are kept.
     */
    public final void loadMapAndItems(int i, int j, byte byte0)
    {
        TileMap2 currentMap = GameScene.currentMap;
        int k = i;
        // Map i is read from "/map/map" plus the number, for example "/map/map12". Argument j
        // overrides the tile set unless it is -1, and byte0 becomes the mode.
        String s1 = (new StringBuffer("/map/map")).append(i).toString();
        try
        {
            readMap(GameMidlet.openResource(s1), j, byte0);
        }
        catch(Exception exception1)
        {
            exception1.printStackTrace();
        }
        // Every list is emptied before the new map's items are read, so no items from the previous
        // map stay behind.
        for(int l = 0; l < itemLists.length; l++)
            itemLists[l].clear();

        try
        {
            // The item file holds a short record count, then for each record a short item id and
            // short tile x and y coordinates.
            DataInputStream datainputstream = GameMidlet.openResource((new StringBuffer("/map/itemmap/item_map_")).append(k).toString());
            short count = datainputstream.readShort();
            for(int j2 = 0; j2 < count; j2++)
            {
                short itemId = datainputstream.readShort();
                // Looks the id up in mapItems, so the item table must already be parsed. For an
                // unknown id the two coordinate shorts are read and dropped so that the next
                // record stays aligned.
                WorldObject mapitemhelper = findItemById(itemId);
                if(mapitemhelper == null)
                {
                    datainputstream.readShort();
                    datainputstream.readShort();
                } else
                {
                    MapItem mapitem = new MapItem(mapitemhelper.posX2, mapitemhelper.posY2, mapitemhelper.width, mapitemhelper.height, mapitemhelper.shape, mapitemhelper.mode);
                    short tileX = datainputstream.readShort();
                    short tileY = datainputstream.readShort();
                    // In low-resolution mode only items of mode 2 or 3 are placed. Their
                    // coordinates have already been read, so skipped items keep the stream in
                    // step.
                    if(!GameMidlet.lowResolution || mapitemhelper.mode == 2 || mapitemhelper.mode == 3)
                    {
                        // Tile coordinates become pixels by multiplying by tileSize; for example,
                        // tile x 5 becomes 80.
                        markBlocked(tileX, tileY, mapitemhelper.shape);
                        mapitem.setPosition(tileX * tileSize, tileY * tileSize);
                        // Items whose mode is past the last list still block tiles but are not
                        // added to any list.
                        if(mapitemhelper.mode < itemLists.length)
                            itemLists[mapitemhelper.mode].add(mapitem);
                    }
                }
            }

            // In low-resolution mode the label count short is not read at all.
            short labelCount;
            // Label records are read past but not kept
            if(!GameMidlet.lowResolution && (labelCount = datainputstream.readShort()) > 0 && !GameMidlet.lowResolution)
            {
                for(int l2 = 0; l2 < labelCount; l2++)
                {
                    byte length = datainputstream.readByte();
                    String s = "";
                    for(int k1 = 0; k1 < length; k1++)
                        s = (new StringBuffer(String.valueOf(s))).append((char)datainputstream.readByte()).toString();

                    byte length1 = datainputstream.readByte();
                    String s2 = "";
                    for(int k1 = 0; k1 < length1; k1++)
                        s2 = (new StringBuffer(String.valueOf(s2))).append((char)datainputstream.readByte()).toString();

                    // Each skipped label still adds one null entry to list 3, so list 3 gets one
                    // entry per label record.
                    itemLists[3].add((Object)null);
                }

            }
            // Each list is sorted once, after all its additions.
            for(int l1 = 0; l1 < itemLists.length; l1++)
                MathUtil.sort(itemLists[l1]);

        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Ignores its arguments: it always reads "/map/map_0" with that file's own tile set and mode
     * 0.
     */
    public final void loadDefaultMap(int i, int j, byte byte0)
    {
        String s = (new StringBuffer("/map/map_")).append(0).toString();
        try
        {
            readMap(GameMidlet.openResource(s), -1, (byte)0);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Draws only the tiles near the camera. For example, with camera x at 100, the first column is
     * 100/16-1 = 5 and the last is 5+16+2, clamped to the map width. Tile id 0 becomes index -1,
     * which means an empty cell. The atlas is 8 tiles wide, so index 19 is read from column 3, row
     * 2, at (48, 32). tileShift 4 multiplies by 16, which matches tileSize, so the two must change
     * together.
     */
    public final void drawTiles(Graphics2 graphics, boolean flag)
    {
        try
        {
            int i = 0;
            int k = 0;
            int x = MainScreen.Camera.x / tileSize - 1;
            int y = MainScreen.Camera.y / tileSize - 1;
            if(x < 0)
                x = 0;
            if(y < 0)
                y = 0;
            int maxX = x + viewTilesX + 2;
            int maxY = y + viewTilesY + 2;
            if(maxX > mapCols)
                maxX = mapCols;
            if(maxY > mapRows)
                maxY = mapRows;
            for(int tx = x; tx < maxX; tx++)
            {
                for(int ty = y; ty < maxY; ty++)
                {
                    if(tileIds == null)
                        continue;
                    int tile = tileIds[ty * mapCols + tx] - 1;
                    if(tile <= -1)
                        continue;
                    int col = tile % 8;
                    int row = tile / 8;
                    i = col << tileShift;
                    k = row << tileShift;
                    // Tiles that Game2.isVisible rejects are skipped before any image work is
                    // done.
                    if(!Game2.isVisible((tx << tileShift) + tileSize,
                                (ty << tileShift) + tileSize,
                                tileSize, tileSize))
                        continue;
                    boolean isAnim = false;
                    for(int ti = 0; ti < animTileIds.length; ti++)
                        if(tile == animTileIds[ti])
                        {
                            isAnim = true;
                            break;
                        }

                    if(isAnim)
                    {
                        // An animated tile draws its strip once the strip is loaded. Until then
                        // the strip "animate_<set>_<id>" is requested, for example "animate_2_18",
                        // and the static atlas tile is drawn in its place. In low-resolution mode
                        // the strip stays null, so the static tile is drawn every frame.
                        if(indexOfAnim(tile) > -1)
                        {
                            if(animImages[indexOfAnim(tile)] != null
                               && animImages[indexOfAnim(tile)].nativeImage != null)
                            {
                                drawAnimTile(graphics,
                                             animImages[indexOfAnim(tile)],
                                             tx << tileShift, ty << tileShift,
                                             animFrameCounts[indexOfAnim(tile)]);
                            }
                            else if(animTileIds[indexOfAnim(tile)] != -1)
                            {
                                animImages[indexOfAnim(tile)] = GameMidlet.lowResolution
                                    ? (GameImage)null
                                    : ResourceLoader.load((byte)14, "/tile/",
                                            (new StringBuffer("animate_"))
                                            .append(tileSet).append("_")
                                            .append(animTileIds[indexOfAnim(tile)])
                                            .toString(), ResourceLoader.imageCache).image;
                                if(tileImage != null && tileImage.nativeImage != null)
                                {
                                    graphics.drawRegion(tileImage, i, k, tileSize,
                                               tileSize, 0, tx << tileShift,
                                               ty << tileShift, 0);
                                }
                                else
                                {
                                    tileImage = loadTileImage(tileSet);
                                }
                            }
                        }
                    }
                    else if(tile >= level3Min - 1 && tile < level4Min - 1)
                    {
                        if(waterImage != null && waterImage.nativeImage != null)
                        {
                            // Neighbouring columns alternate between the two water frames
                            if(GameScene.tick % 14 < 7 && tx % 2 == 0
                               || GameScene.tick % 14 > 7 && tx % 2 != 0)
                            {
                                // Each water tile has two frames stacked in the water sheet. Index
                                // 43 uses row 3 (y 48) here and row 2 (y 32) in the other branch.
                                // The ticks run in cycles of 14; at tick%14 equal to 7 neither
                                // condition holds, so every column takes the other branch.
                                graphics.drawRegion(waterImage, 0,
                                           (tile - (level3Min - 1) << 1) + 1
                                           << tileShift,
                                           tileSize, tileSize, 0,
                                           tx << tileShift, ty << tileShift, 0);
                            }
                            else
                            {
                                graphics.drawRegion(waterImage, 0,
                                           tile - (level3Min - 1) << 1
                                           << tileShift,
                                           tileSize, tileSize, 0,
                                           tx << tileShift, ty << tileShift, 0);
                            }
                        }
                        else
                        {
                            // The water sheet is missing, so it is requested and the plain atlas
                            // tile is drawn for this frame.
                            waterImage = loadWaterImage(tileSet);
                            if(tileImage != null && tileImage.nativeImage != null)
                            {
                                graphics.drawRegion(tileImage, i, k, tileSize, tileSize,
                                           0, tx << tileShift, ty << tileShift,
                                           0);
                            }
                            else
                            {
                                tileImage = loadTileImage(tileSet);
                            }
                        }
                    }
                    else if(tile > -1)
                    {
                        if(tileImage != null && tileImage.nativeImage != null)
                        {
                            graphics.drawRegion(tileImage, i, k, tileSize, tileSize, 0,
                                       tx << tileShift, ty << tileShift, 0);
                        }
                        else
                        {
                            tileImage = loadTileImage(tileSet);
                        }
                    }
                }
            }
            // Boat layer 0 (hull and sail) is drawn after the tiles, so it appears over them.
            drawBoats(graphics, 0);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Runs only in the play state. For each entry in pointChanges it draws a portal sprite,
     * animated from frameCounter, with its title above it. On the call that loads a missing
     * sprite, nothing is drawn for that point. Kind 1 points use frame 1 of the focus sprite and
     * face rank 2 on the left half of the map, otherwise 0. Their x position jitters through 0 to
     * 3 pixels, one step every 4 calls.
     */
    public final void drawPortals(Graphics2 graphics)
    {
        if(GameScene.state != GameScene.playState)
            return;
        for(int i = 0; i < pointChanges.size(); i++)
        {
            Particle point = (Particle)pointChanges.get(i);
            FrameSprite sprite = null;
            if(portalSprite == null || portalSprite.sheet == null)
                portalSprite = Images.loadSprite("/misc/", "m_portal", 4);
            else
                sprite = portalSprite;
            if(sprite == null || sprite.sheet == null)
                continue;
            // frameCounter wraps after 100, so the frame advances every 4 counts and then
            // restarts.
            int j = frameCounter / 4 % sprite.frameCount;
            if(point.kind == 1)
            {
                // The call that loads the focus sprite keeps the portal sprite for that point, but
                // still uses frame 1.
                if(focusSprite == null || focusSprite.sheet == null)
                    focusSprite = Images.loadSprite("/interface/btn_icon/", "btn_focus_1", 5);
                else
                    sprite = focusSprite;
                j = 1;
                point.rank = 0;
                if(point.x < pixelWidth / 2)
                    point.rank = 2;
                point.age++;
                if(point.age % 4 == 0)
                    point.defense++;
                if(point.defense > 3)
                    point.defense = 0;
            }
            sprite.drawFrame(j, point.x + point.defense, point.y + sprite.frameHeight / 2, point.rank, 3, graphics);
            int k = point.x;
            int l = (point.y - sprite.frameHeight) + GameScene.labelOffset - 10;
            int i1 = 2;
            int j1 = Font.defaultFont.stringWidth(point.title);
            // The title is centred on the point unless it would start within 10 pixels of the left
            // edge or run past the map width. It is then pinned at 10, or at width-10, and the
            // alignment argument changes to 0 or 1.
            if(k - j1 / 2 < 10)
            {
                k = 10;
                i1 = 0;
            } else
            if(k + j1 / 2 > GameScene.currentMap.pixelWidth)
            {
                k = GameScene.currentMap.pixelWidth - 10;
                i1 = 1;
            }
            // A label that would sit above the sprite's height is moved below the point.
            if(l < sprite.frameHeight)
                l = point.y + sprite.frameHeight - 10;
            if(!GameState.hideLabels)
                Font.defaultFont.drawString(graphics, point.title, k, l + GameScene.tick / 2 % 4, i1, Font.labelColor);
        }

    }

    /**
     * The image is a vertical strip of tile-sized frames, and k comes from animFrameCounts. While
     * wobbleOn is false, frame 0 is always drawn. When it is on, modes 1 and 2 show frame 1, and
     * other modes switch frames every 4 ticks. Mode 2 also adds effect 157 once every 100 ticks,
     * at a random x within the middle half of the image and near its vertical middle.
     */
    private void drawAnimTile(Graphics2 graphics, GameImage gameimage, int i, int j, int k)
    {
        try
        {
            if(gameimage == null || gameimage.nativeImage == null)
                return;
            int l = 0;
            if(wobbleOn)
                switch(k)
                {
                case 1:
                case 2:
                    l = 1;
                    if(k == 2 && GameScene.tick % 100 == 0)
                        Game2.addEffect(157, i + MathUtil.randomRange(gameimage.getWidth() / 4, gameimage.getWidth() - gameimage.getWidth() / 4), (j + gameimage.getHeight() / 2) - MathUtil.random(5), 1, 0);
                    break;

                default:
                    l = GameScene.tick / 4 % 2;
                    break;
                }
            graphics.drawRegion(gameimage, 0, l * tileSize, tileSize, tileSize, 0, i, j, 0);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * The sign comes from comparing i with j, and it is reversed when k is 6. The size is the gap
     * between the two values as percentages of the transition distance, capped at 100 and scaled
     * by maxScrollSpeed. For example, with distance 200, i 150, j 50 and the default speed of 64:
     * 75-25 = 50, so 50*64/100 = 32. GameState.transition must be set and have a nonzero distance.
     */
    public final void updateScrollSpeed(int i, int j, int k)
    {
        int l = 0;
        if(k == 6)
        {
            if(i > j)
                l = -1;
            else
            if(i < j)
                l = 1;
        } else
        if(i > j)
            l = 1;
        else
        if(i < j)
            l = -1;
        int i1;
        if((i1 = MathUtil.abs(i * 100 / GameState.transition.distance - j * 100 / GameState.transition.distance)) > 100)
            i1 = 100;
        scrollTarget = (i1 * maxScrollSpeed / 100) * l;
    }

    /**
     * Called once per frame. wobbleOn stays on for 1000 to 3000 units of GameScene.currentTime and
     * then off for 2000 to 3000. Comparing by subtraction means a nextToggleTime of 0 switches the
     * state on the first call.
     */
    public final void updateTimers()
    {
        frameCounter++;
        if(frameCounter > 100)
            frameCounter = 0;
        if(wobbleOn)
        {
            if(GameScene.currentTime - nextToggleTime > 0L)
            {
                nextToggleTime = GameScene.currentTime + MathUtil.randomRange(2000, 3000);
                wobbleOn = false;
            }
        } else
        if(GameScene.currentTime - nextToggleTime > 0L)
        {
            nextToggleTime = GameScene.currentTime + MathUtil.randomRange(1000, 3000);
            wobbleOn = true;
        }
        // Every second tick the offset moves halfway to the target and snaps when within 2. For
        // example, going from 0 toward 32 it passes 16, 24, 28 and 30, then becomes 32.
        if(GameScene.tick % 2 == 0)
            scrollOffset = (scrollTarget + scrollOffset) / 2;
        if(MathUtil.abs(scrollOffset - scrollTarget) <= 2)
            scrollOffset = scrollTarget;
    }

    /**
     * Converts pixels to a row-major cell. For example, (40, 20) in a 30-column map is row 1,
     * column 2, index 32. A negative y gives 0. An x below 0 or at least viewX plus the screen
     * width, or a y at least viewY plus the screen height, gives 2. Those sums equal the map's
     * pixel size as readMap sets them.
     */
    public final int getTileTypeAt(int i, int j)
    {
        int k = j / tileSize * mapCols + i / tileSize;
        if(j < 0)
            return 0;
        if(k <= tileCount && i >= 0 && i < viewX + GameCanvas.screenWidth && j < viewY + GameCanvas.screenHeight)
        {
            if(tileTypes != null)
                return tileTypes[k];
        } else
        {
            return 2;
        }
        return 0;
    }

    /**
     * Each row of the shape is a (dx, dy) tile offset from the anchor tile. For example, anchor
     * (5, 3) with offset (1, 0) in a 30-column map marks index 3*30+6 = 96. Cells that fall
     * outside the grid are skipped.
     */
    private void markBlocked(int i, int j, int ai[][])
    {
        try
        {
            for(int k = 0; k < ai.length; k++)
            {
                if(i + ai[k][0] < 0 || i + ai[k][0] >= mapCols || j + ai[k][1] < 0 || j + ai[k][1] >= mapRows)
                    continue;
                tileTypes[(j + ai[k][1]) * mapCols + (i + ai[k][0])] = 2;
            }

        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public static void loadTableMap(DataInputStream datainputstream, boolean flag)
    {
        // With no stream, the item table is requested from the network (request 8) and nothing is
        // parsed.
        if(datainputstream == null)
        {
            Network.getInstance().requestData((byte)8);
            return;
        }
        try
        {
            int i = datainputstream.available();
            String s = null;
            try
            {
                byte abyte0[] = null;
                // When no bytes are available the buffer stays null, and parseItemTable then reads
                // the bundled table file.
                if(i > 0)
                {
                    abyte0 = new byte[i];
                    datainputstream.read(abyte0);
                }
                parseItemTable(abyte0);
            }
            catch(Exception exception)
            {
                s = (new StringBuffer("err load_Table_Map:")).append(exception.toString()).toString();
            }
            // The loaded flag is set even if parsing threw. The table version is saved only when
            // flag is true.
            Network.getInstance().loadedFlags[8] = true;
            if(!flag)
                return;
            SaveManager.save(Network.tableMapVersion, "vertablemap");
        }
        catch(Exception exception1)
        {
            String s1 = (new StringBuffer("err LoadDataTableMap:")).append(exception1.toString()).toString();
        }
    }

    /**
     * Rebuilds mapItems from the given bytes, or from the bundled file when the bytes are null.
     * Format: a short count, then for each entry a short id, a byte mode, a short width and
     * height, a byte cell count, and that many pairs of signed byte offsets. Each entry is stored
     * with its position in the table. An exception ends parsing silently and keeps the entries
     * read so far.
     */
    private static void parseItemTable(byte abyte0[])
    {
        try
        {
            mapItems.clear();
            DataInputStream datainputstream;
            if(abyte0 != null)
            {
                ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
                datainputstream = new DataInputStream(bytearrayinputstream);
            } else
            {
                datainputstream = GameMidlet.openResource("/map/item_Table_sttt_data");
            }
            int i = datainputstream.readShort();
            for(short word0 = 0; word0 < i; word0++)
            {
                short l = datainputstream.readShort();
                byte byte0 = datainputstream.readByte();
                short j = datainputstream.readShort();
                short j1 = datainputstream.readShort();
                byte k;
                int ai[][] = ArrayUtil.create2D(k = datainputstream.readByte(), 2);
                for(int k1 = 0; k1 < k; k1++)
                {
                    ai[k1][0] = datainputstream.readByte();
                    ai[k1][1] = datainputstream.readByte();
                }

                mapItems.add(new WorldObject(word0, l, j, j1, ai, byte0));
            }

        }
        catch(Exception exception) { }
    }

    /**
     * Places items the same way as loadMapAndItems, but without reloading the tile grid. Blocking
     * marks therefore add to the current tileTypes until the next readMap. Non-null bytes are kept
     * in the static itemMapData; null reads the bundled file for the current mapId.
     */
    public final void loadItemMap(byte abyte0[])
    {
        for(int i = 0; i < itemLists.length; i++)
            itemLists[i].clear();

        try
        {
            DataInputStream datainputstream;
            if(abyte0 != null)
            {
                itemMapData = abyte0;
                ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
                datainputstream = new DataInputStream(bytearrayinputstream);
            } else
            {
                datainputstream = GameMidlet.openResource((new StringBuffer("/map/itemmap/item_map_")).append(mapId).toString());
            }
            short count = datainputstream.readShort();
            for(int j1 = 0; j1 < count; j1++)
            {
                short itemId = datainputstream.readShort();
                WorldObject mapitemhelper = findItemById(itemId);
                if(mapitemhelper == null)
                {
                    datainputstream.readShort();
                    datainputstream.readShort();
                } else
                {
                    MapItem mapitem = new MapItem(mapitemhelper.posX2, mapitemhelper.posY2, mapitemhelper.width, mapitemhelper.height, mapitemhelper.shape, mapitemhelper.mode);
                    short tileX = datainputstream.readShort();
                    short tileY = datainputstream.readShort();
                    if(!GameMidlet.lowResolution || mapitemhelper.mode == 2 || mapitemhelper.mode == 3)
                    {
                        markBlocked(tileX, tileY, mapitemhelper.shape);
                        mapitem.setPosition(tileX * tileSize, tileY * tileSize);
                        if(mapitemhelper.mode < itemLists.length)
                            itemLists[mapitemhelper.mode].add(mapitem);
                    }
                }
            }

            short labelCount;
            // Label records are read past but not kept
            if(!GameMidlet.lowResolution && (labelCount = datainputstream.readShort()) > 0 && !GameMidlet.lowResolution)
            {
                for(int i2 = 0; i2 < labelCount; i2++)
                {
                    byte length = datainputstream.readByte();
                    String s = "";
                    for(int k = 0; k < length; k++)
                        s = (new StringBuffer(String.valueOf(s))).append((char)datainputstream.readByte()).toString();

                    byte length1 = datainputstream.readByte();
                    String s1 = "";
                    for(int k = 0; k < length1; k++)
                        s1 = (new StringBuffer(String.valueOf(s1))).append((char)datainputstream.readByte()).toString();

                    itemLists[3].add((Object)null);
                }

            }
            for(int i2 = 0; i2 < itemLists.length; i2++)
                MathUtil.sort(itemLists[i2]);

        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public static void clearItemLists()
    {
        for(int i = 0; i < itemLists.length; i++)
            itemLists[i].clear();

    }

    /**
     * Linear search of the item table by the id field; the first match wins. Returns null for
     * unknown ids and when the table is empty.
     */
    private static WorldObject findItemById(int i)
    {
        for(int j = 0; j < mapItems.size(); j++)
        {
            WorldObject mapitemhelper;
            if((mapitemhelper = (WorldObject)mapItems.get(j)).posX2 == i)
                return mapitemhelper;
        }

        return null;
    }

    /**
     * Samples the tile type at x shifted by k and y unchanged, and compares it with byte0.
     */
    public final boolean checkTileAt(int i, int j, int k, int l, byte byte0)
    {
        boolean flag = false;
        int i1;
        if((i1 = getTileTypeAt(i + k, j)) == byte0)
            flag = true;
        return flag;
    }

    public final boolean matchesTileType(int i, int j, byte byte0)
    {
        boolean flag = false;
        int k;
        if((k = getTileTypeAt(i, j)) == byte0)
            flag = true;
        return flag;
    }

    public final boolean isWaterAt(int i, int j)
    {
        return getTileTypeAt(i, j) == 3;
    }

    /**
     * Codes 1, 2, 4 and 5 count as passable. This includes code 2, which is what markBlocked
     * writes and what points outside the map return. Each test calls getTileTypeAt again.
     */
    public final boolean isPassableAt(int i, int j)
    {
        return getTileTypeAt(i, j) == 1 || getTileTypeAt(i, j) == 2 || getTileTypeAt(i, j) == 4 || getTileTypeAt(i, j) == 5;
    }

    public final boolean isGrassAt(int i, int j)
    {
        return getTileTypeAt(i, j) == 1;
    }

    public static boolean isGrassType(int i)
    {
        return i == 1;
    }

    public static boolean isPassableType(int i)
    {
        return i == 1 || i == 2 || i == 4 || i == 5;
    }

    /**
     * Samples the four corners of the box at (j, k), of size l by i1, and returns the code of the
     * first corner whose type equals i. The order is top-left 1, bottom-right 3, top-right 2,
     * bottom-left 4, and 0 when none match. For example, if only the top-right and bottom-left
     * corners match, the result is 2.
     */
    public final int getCornerType(int i, int j, int k, int l, int i1)
    {
        int j1 = getTileTypeAt(j, k);
        int k1 = getTileTypeAt(j + l, k);
        int l1 = getTileTypeAt(j + l, k + i1);
        int i2 = getTileTypeAt(j, k + i1);
        if(j1 == i)
            return 1;
        if(l1 == i)
            return 3;
        if(k1 == i)
            return 2;
        return i2 != i ? 0 : 4;
    }

    /**
     * Integer division truncates toward zero: 47 gives 2, and -5 gives 0.
     */
    public static int pixelToTile(int i)
    {
        return i / tileSize;
    }

    public static void waitBriefly()
    {
        try
        {
            MathUtil.random(10);
        }
        catch(Exception exception) { }
    }

    /**
     * Rebuilds the boat list with one boat for each kind-1 portal point. A point on the right half
     * puts its boat 74 pixels to the right with rank 0. A point on the left half, or exactly at
     * the middle, puts it 74 pixels to the left with rank 2. The boat sits five tiles lower, less
     * 5 pixels; for example, y 100 gives 175.
     */
    public final void rebuildBoats()
    {
        boats = new ItemList("vecBoat");
        for(int i = 0; i < pointChanges.size(); i++)
        {
            Particle point;
            if((point = (Particle)pointChanges.get(i)).kind == 1)
            {
                Particle point1 = new Particle();
                if(point.x > pixelWidth / 2)
                {
                    point1.x = point.x + 74;
                    point1.rank = 0;
                } else
                {
                    point1.x = point.x - 74;
                    point1.rank = 2;
                }
                point1.y = (point.y + 5 * tileSize) - 5;
                boats.add(point1);
            }
        }

    }

    /**
     * Wraps age after 99999. Sets timeLeft to 1 for 5 of every 12 calls, which drawBoats adds to y
     * so that the boat bobs one pixel. An active boat whose x equals the player's exactly moves 2
     * pixels, to the right for rank 0 and to the left otherwise.
     */
    public final void updateBoats()
    {
        for(int i = 0; i < boats.size(); i++)
        {
            Particle point = (Particle)boats.get(i);
            point.timeLeft = 0;
            point.age++;
            if(point.age > 99999)
                point.age = 0;
            if(point.age % 12 < 5)
                point.timeLeft = 1;
            else
                point.timeLeft = 0;
            if(point.active && Game2.player != null && Game2.player.posX == point.x)
                if(point.rank == 0)
                    point.x += 2;
                else
                    point.x -= 2;
        }

    }

    /**
     * Layer 0 draws hull frame 0 and the sail. Layer 1 draws hull frame 1, the sail, and a row of
     * four song frames starting 40 pixels left of the boat. A missing hull sheet is requested, and
     * that boat is skipped for this call. The sail is animated from the tick and drawn 37 pixels
     * higher. Exceptions are swallowed.
     */
    public final void drawBoats(Graphics2 graphics, int i)
    {
        try
        {
            for(int j = 0; j < boats.size(); j++)
            {
                Particle point = (Particle)boats.get(j);
                int k = point.y + point.timeLeft;
                if(BoatImages.hull == null || BoatImages.hull.sheet == null)
                {
                    BoatImages.hull = Images.loadSprite("/misc/", "boad", 2);
                    continue;
                }
                if(i == 0)
                    BoatImages.hull.drawFrame(0, point.x, k, point.rank, 33, graphics);
                if(BoatImages.sail == null || BoatImages.sail.sheet == null)
                    BoatImages.sail = Images.loadSprite("/misc/", "boad1", 2);
                else
                    BoatImages.sail.drawFrame(GameScene.tick / 3 % BoatImages.sail.frameCount, point.x, k - 37, point.rank, 33, graphics);
                if(i == 1)
                {
                    BoatImages.hull.drawFrame(1, point.x, k, point.rank, 33, graphics);
                    // In layer 1 the song sprite is loaded on demand whatever the map mode is.
                    if(boatSprite == null || boatSprite.sheet == null)
                        boatSprite = new FrameSprite(loadSongSprite(tileSet), 24, 24);
                    else
                        for(int l = 0; l < 4; l++)
                        {
                            int i1 = point.age / 4 % boatSprite.frameCount;
                            boatSprite.drawFrame(i1, point.x - 40 + l * boatSprite.frameWidth, point.y + 9, point.rank, 33, graphics);
                        }

                }
            }

        }
        catch(Exception exception) { }
    }

    /**
     * Resets the background index and the scroll easing, and stores j as the background's base y.
     * A kind-2 transition raises the static maxScrollSpeed to 200, where it stays until cinitclone
     * runs again. It also loads the transition's next map into GameScene.currentMap, which need
     * not be this instance.
     */
    public final void resetScrollState(int i, int j)
    {
        bgIndex = 18;
        scrollBase = j;
        scrollTarget = 0;
        scrollOffset = 0;
        if(GameState.transition != null && GameState.transition.kind == 2)
        {
            maxScrollSpeed = 200;
            GameScene.currentMap.loadMapAndItems(GameState.transition.nextMapId, GameState.transition.nextTileSet, GameState.transition.nextMode);
        }
    }

    /**
     * The two background images load once and stay cached, so bgIndex is read only while they are
     * null. The columns cover the map width rounded up; for example, 640 pixels with 100-pixel
     * tiles gives 7. The rows run from scrollBase minus scrollOffset down to the map bottom, and
     * when that height is zero or negative nothing is drawn.
     */
    public final void drawBackground(Graphics2 graphics)
    {
        if(bgTop == null)
            bgTop = Images.loadImage("/bg/", (new StringBuffer("b")).append(bgIndex).append("_0_0").toString());
        if(bgTile == null)
            bgTile = Images.loadImage("/bg/", (new StringBuffer("b")).append(bgIndex).append("_0_1").toString());
        if(bgTop == null || bgTile == null)
            return;
        int i = bgTile.getWidth();
        int j = bgTile.getHeight();
        int k = GameScene.currentMap.pixelHeight - (scrollBase - scrollOffset);
        int l = GameScene.currentMap.pixelWidth / i + (GameScene.currentMap.pixelWidth % i <= 0 ? 0 : 1);
        int i1 = k / j + (k % j <= 0 ? 0 : 1);
        for(int j1 = 0; j1 < i1; j1++)
        {
            for(int k1 = 0; k1 < l; k1++)
            {
                int l1 = k1 * i;
                int i2 = (scrollBase - scrollOffset) + j1 * j;
                if(Game2.isVisible(l1, i2, i, j))
                {
                    // The cap image is drawn only on the first row, directly above it.
                    if(j1 == 0)
                        graphics.drawImage(bgTop, l1, i2 - bgTop.getHeight(), 0);
                    graphics.drawImage(bgTile, l1, i2, 0);
                }
            }

        }

    }

    /**
     * Releases the shared static state and sets tileSize to 0. cinitclone must run again before
     * any method that divides by tileSize or uses these fields.
     */
    public static void clears()
    {
        stringTable = null;
        tileSize = 0;
        pointChanges = null;
        groupAIds = null;
        groupBIds = null;
        groupCIds = null;
        nextToggleTime = 0L;
        wobbleOn = false;
        boatSprite = null;
        mapData = null;
        portalSprite = null;
        focusSprite = null;
        mapItems = null;
        itemLists = null;
        itemMapData = null;
        maxScrollSpeed = 0;
    }

    /**
     * A value of 1 enables the song sprite used for the boats.
     */
    public byte mode;
    /**
     * Pixel size of a tile; it is used as a divisor, so it must not be 0.
     */
    public static int tileSize;
    public int mapId;
    public int selectedIndex;
    public int mapCols;
    private int mapRows;
    /**
     * Largest camera x (map pixel width minus screen width); getTileTypeAt adds the screen width
     * back to get the map's right edge.
     */
    public int viewX;
    private int viewY;
    private int tileCount;
    private int viewTilesX;
    private int viewTilesY;
    public int pixelWidth;
    public int pixelHeight;
    public int tileSet;
    public int mapLayer;
    public String mapName;
    public static String stringTable[];
    private GameImage tileImage;
    private GameImage waterImage;
    /**
     * Raw tile ids; drawTiles subtracts 1, so id 0 is an empty cell.
     */
    private int tileIds[];
    /**
     * Terrain codes 0 to 5, one per cell, in the same row-major order as tileIds.
     */
    private int tileTypes[];
    /**
     * Portal points shared by drawPortals and rebuildBoats; entries of kind 1 get boats.
     */
    public static ItemList pointChanges;
    private int level1Min;
    private int level2Min;
    private int level3Min;
    private int level4Min;
    private int rangeMin;
    private int rangeMax;
    /**
     * Tile indexes animated in the current tile set, parallel to animFrameCounts and animImages.
     */
    private int animTileIds[];
    private int animFrameCounts[];
    private GameImage animImages[];
    private static short groupAIds[];
    public static short groupBIds[];
    public static short groupCIds[];
    private static long nextToggleTime;
    private static boolean wobbleOn;
    private static FrameSprite boatSprite;
    public static byte mapData[];
    /**
     * True until readMap finishes without an exception.
     */
    public boolean dirty;
    /**
     * Shift used in place of multiplying by tileSize; 4 matches the tile size of 16.
     */
    private int tileShift;
    public static FrameSprite portalSprite;
    public static FrameSprite focusSprite;
    private int frameCounter;
    /**
     * Item definitions from parseItemTable, searched by findItemById.
     */
    private static ItemList mapItems;
    /**
     * One list per item mode. cinitclone creates only the array; the constructor fills the six
     * slots.
     */
    public static ItemList itemLists[];
    public static byte itemMapData[];
    public ItemList boats;
    private GameImage bgTop;
    private GameImage bgTile;
    private int bgIndex;
    private int scrollBase;
    private int scrollOffset;
    private int scrollTarget;
    /**
     * Upper bound used by updateScrollSpeed; starts at 64, and resetScrollState can raise it to
     * 200.
     */
    private static int maxScrollSpeed;

    static 
    {
        // Registers this class with Static under id 65, then sets the shared defaults.
        Static.regClass(65);
        cinitclone();
    }

    /**
     * Restores the static defaults; clears has emptied them. The item list array is created empty,
     * and constructing an instance fills it.
     */
    public static void cinitclone()
    {
        stringTable = Strings.mapNames;
        tileSize = 16;
        pointChanges = new ItemList("LoadMap vecPointChange");
        int unusedOrder[] = new int[4];
        unusedOrder[0] = 5;
        unusedOrder[1] = 4;
        unusedOrder[2] = 1;
        groupAIds = new short[] {
            5, 6, 7, 8, 9
        };
        groupBIds = new short[] {
            4
        };
        groupCIds = new short[1];
        mapItems = new ItemList("vecMapItem");
        itemLists = new ItemList[6];
        maxScrollSpeed = 64;
    }
}
