/*
 * Lays out and draws a popup made of a grid panel, a column of tabs to its left and a detail box
 * beside it, with all geometry in static fields that every instance shares. The constructor
 * derives the grid size from the screen space left after the margins, then sets the panel, content
 * and box rectangles from HUD image sizes, so it must run before any draw method reads them.
 * drawList paints the tabs and records the selected tab's text for the title bar, and drawTooltip
 * or drawItem fill the box for a quest or an item. The box body scrolls through a DragTracker,
 * while checkScroll, checkOverflow and setMode slide overflowing text on a timer. tick keeps a
 * popup that is not fixed hidden for openDelay frames, and update advances and prunes a list of
 * effect entries.
 */
package game8;

import com.team.sttt2.GameCanvas;

/**
 * The static layout is overwritten each time an instance is built, so the most recently built
 * popup sets the geometry for all of them.
 */
public class ListPopup extends HudRenderer
{

    /**
     * Computes geometry in a fixed order: grid size, pixel sizes from the tile image, centred
     * content, the panel around it, a clamp above the bottom button bar, then the box and tab
     * strip widths.
     */
    public ListPopup()
    {
        // Six columns when more than 20 px of width is left after marginX, otherwise five.
        if (GameCanvas.screenWidth - GameScreen2.marginX > 20)
        {
            cols = 6;
        } else
        {
            cols = 5;
        }
        if (GameCanvas.screenHeight - GameScreen2.marginY > 45)
        {
            // For example, 100 px of free height gives 100/20+4 = 9 rows, which the check below
            // cuts to 8; 60 px gives 7. Any space of 45 px or less gives 4.
            rows = (byte)((GameCanvas.screenHeight - GameScreen2.marginY) / 20 + 4);
        } else
        {
            rows = 4;
        }
        if (rows > 8)
        {
            rows = 8;
        }
        gap = 2;
        rowHeight = GameImage.getImageWidth(HudRenderer.images[4].image);
        // One gap on each side of every cell, so with 6 columns, gap 2 and 20 px tiles this is 7*2
        // + 6*20 = 134 px.
        contentWidth = (cols + 1) * gap + cols * GameImage.getImageWidth(HudRenderer.images[4].image);
        contentHeight = (rows + 1) * gap + rows * GameImage.getImageWidth(HudRenderer.images[4].image);
        headerHeight = GameImage.getImageHeight(HudRenderer.images[10].image) + GameImage.getImageHeight(HudRenderer.images[3].image);
        if (!GameScreen2.smallScreen)
        {
            // On larger screens the box takes the width left of the screen, but never more than
            // the grid content width.
            boxWidth = (GameCanvas.screenWidth - GameScreen2.marginX - 20) + 85;
            if (boxWidth > contentWidth)
            {
                boxWidth = contentWidth;
            }
        } else
        {
            // On small screens the box floats: moveTo may reposition it, it is drawn with
            // drawFrame, and resetState starts it disabled.
            fixedPosition = false;
        }
        boxHeight = contentHeight;
        // A fixed box sits to the right of the grid, so the grid shifts left by half the box width
        // to centre the pair; e.g. halfWidth 120, contentWidth 134, boxWidth 100 gives 120-67-50+2
        // = 5.
        int i = fixedPosition ? boxWidth / 2 : 0;
        contentX = (GameCanvas.halfWidth - contentWidth / 2 - i) + 2;
        contentY = GameCanvas.halfHeight - contentHeight / 2 + headerHeight / 2;
        // If the header offset pushes content to or above the top edge, it starts one border
        // thickness down instead.
        if (contentY <= 0)
        {
            contentY = GameImage.getImageHeight(HudRenderer.images[2].image);
        }
        // The panel is the content grown on every side by the height of images[2], used as the
        // border thickness.
        panelX = contentX - GameImage.getImageHeight(HudRenderer.images[2].image);
        panelY = contentY - GameImage.getImageHeight(HudRenderer.images[2].image);
        panelWidth = contentWidth + 2 * GameImage.getImageHeight(HudRenderer.images[2].image);
        panelHeight = contentHeight + 2 * GameImage.getImageHeight(HudRenderer.images[2].image);
        // Keeps the panel clear of a button bar of defaultHeight at the screen bottom; e.g. a
        // limit of 290 and a panel bottom of 300 lifts content by 10+5 = 15 px. panelHeight is
        // unchanged.
        if (panelY + panelHeight > GameCanvas.screenHeight - UiWidget.defaultHeight)
        {
            contentY = contentY - (panelY + panelHeight - (GameCanvas.screenHeight - UiWidget.defaultHeight)) - 5;
            panelY = contentY - GameImage.getImageHeight(HudRenderer.images[2].image);
        }
        // Both branches place the box just right of the panel border and images[3]; only the
        // floating case replaces boxWidth with contentHeight.
        if (fixedPosition)
        {
            boxX = contentX + contentWidth + 2 * GameImage.getImageHeight(HudRenderer.images[2].image) + GameImage.getImageHeight(HudRenderer.images[3].image);
            boxY = contentY;
        } else
        {
            boxX = contentX + contentWidth + 2 * GameImage.getImageHeight(HudRenderer.images[2].image) + GameImage.getImageHeight(HudRenderer.images[3].image);
            boxY = contentY;
            boxWidth = contentHeight;
        }
        // Number of tick calls a hidden popup waits before it enables itself.
        openDelay = 40;
        // The drag area starts one text line plus 5 px below the box top, the same offset drawItem
        // uses for its header row.
        listView = new DragTracker(boxX, boxY + GameScreen2.lineHeight + 5, boxWidth, boxHeight - (GameScreen2.lineHeight + 5), 0, 0, 35, true);
        // Widget id 0; onPress handles this id by leaving the current screen.
        background = new UiWidget(Strings.backLabel, 0, this);
        // scrollBar must already be set here, since its width and height place the back label
        // above the panel's top right corner.
        if (GameScreen2.scrollEnabled)
        {
            int j = (panelX + panelWidth) - scrollBar.width;
            int k = (panelY - scrollBar.height) - 1;
            background.initSpriteLabel(j, k, Strings.backLabel, scrollBar, 2, 0);
        } else
        {
            itemButton = background;
        }
        // Widget id 1, which onPress passes straight to the superclass.
        closeButton = new UiWidget(Strings.closeLabel, 1, this);
        // sideWidth keeps its previous value, 16 from cinitclone, unless the panel starts further
        // right than that.
        if (panelX > 16)
        {
            sideWidth = panelX;
        }
        // Leaves at least 5 px between the screen edge and the tab strip; the later clamps still
        // win. For example, panelX 40 gives 40, then 35, then 32; panelX 10 gives 5, then 20.
        if (panelX - sideWidth < 5)
        {
            sideWidth = panelX - 5;
        }
        if (sideWidth > 32)
        {
            sideWidth = 32;
        }
        if (sideWidth < 20)
        {
            sideWidth = 20;
        }
    }

    /**
     * Drops the shared instance so that the next getInstance builds a new one. The constructor
     * recomputes most of these fields, but hoverTitle stays null until drawList selects a tab, and
     * tileOffset stays 0 until cinitclone runs again.
     */
    public static void clears()
    {
        instance = null;
        panelX = 0;
        panelY = 0;
        panelWidth = 0;
        panelHeight = 0;
        contentX = 0;
        contentY = 0;
        contentWidth = 0;
        contentHeight = 0;
        headerHeight = 0;
        boxX = 0;
        boxY = 0;
        boxWidth = 0;
        boxHeight = 0;
        rowHeight = 0;
        sideWidth = 0;
        background = null;
        cols = 0;
        rows = 0;
        gap = 0;
        openDelay = 0;
        scrollBar = null;
        hoverTitle = null;
        tileOffset = 0;
    }

    /**
     * Defaults applied by the static initializer; tileOffset is 3 only when the screen is not
     * small and scrolling is enabled.
     */
    public static void cinitclone()
    {
        sideWidth = 16;
        openDelay = 0;
        hoverTitle = "";
        tileOffset = !GameScreen2.smallScreen && GameScreen2.scrollEnabled ? 3 : 2;
    }

    /**
     * Lazily built shared instance; tick and resetTimer work on it, which need not be the object
     * they are called on.
     */
    private static ListPopup getInstance()
    {
        if (instance == null)
        {
            instance = new ListPopup();
        }
        return instance;
    }

    public void onAction(int i)
    {
    }

    public void onEnter()
    {
    }

    /**
     * Paints the grid frame, then one tab per list element 19 px apart from panelY+5, with i as
     * the selected index and j as the vertical scroll. Every element must be a ListPopup because
     * of the cast. Unselected tabs use source row 20 and the selected one row 0.
     */
    public static void drawList(ScaledGraphics scaledgraphics, ItemList itemlist, int i, int j)
    {
        HudRenderer.drawSpecialFrame(scaledgraphics, contentX, contentY, contentWidth, contentHeight, 0, cols, rowHeight + gap, true);
        // The clip covers only the tab column left of the panel, plus 2 px so the selected tab can
        // overlap the panel edge.
        scaledgraphics.setClipRect(panelX - sideWidth, contentY, sideWidth + 2, contentHeight);
        scaledgraphics.translate(0, -j);
        // Rounds up (sideWidth-12)/5 to get the number of 5 px middle slices between the 8 px left
        // cap and the 4 px right cap; sideWidth 32 gives 4, and 30 gives 18/5 rounded up to 4.
        int k = ((sideWidth - 8 - 4) % 5 != 0) ? ((sideWidth - 8 - 4) / 5) + 1 : (sideWidth - 8 - 4) / 5;
        // Unselected tabs are drawn first so the selected one overlaps them
        for (int i1 = 0; i1 < itemlist.size(); i1++)
        {
            itemlist.get(i1);
            if (i == i1)
            {
                continue;
            }
            for (int l1 = 0; l1 < k; l1++)
            {
                // The last slice is pinned just before the right cap, so the strip ends flush
                // whatever the rounding left.
                if (l1 == k - 1)
                {
                    scaledgraphics.drawRegion(HudRenderer.images[0], 8, 20, 5, 20, 0, panelX - 4 - 5, panelY + i1 * 19 + 5, 0);
                } else
                {
                    scaledgraphics.drawRegion(HudRenderer.images[0], 8, 20, 5, 20, 0, panelX - sideWidth + 8 + l1 * 5, panelY + i1 * 19 + 5, 0);
                }
            }

            scaledgraphics.drawRegion(HudRenderer.images[0], 0, 20, 8, 20, 0, panelX - sideWidth, panelY + i1 * 19 + 5, 0);
            scaledgraphics.drawRegion(HudRenderer.images[0], 13, 20, 4, 20, 0, panelX - 4, panelY + i1 * 19 + 5, 0);
        }

        for (int j1 = 0; j1 < itemlist.size(); j1++)
        {
            ListPopup listpopup1 = (ListPopup)itemlist.get(j1);
            if (i == j1)
            {
                for (int i2 = 0; i2 < k; i2++)
                {
                    if (i2 == k - 1)
                    {
                        // The selected tab's last slice is 7 px wide rather than 5.
                        scaledgraphics.drawRegion(HudRenderer.images[0], 8, 0, 7, 20, 0, panelX - 4 - 5, panelY + j1 * 19 + 5, 0);
                    } else
                    {
                        scaledgraphics.drawRegion(HudRenderer.images[0], 8, 0, 5, 20, 0, panelX - sideWidth + 8 + i2 * 5, panelY + j1 * 19 + 5, 0);
                    }
                }

                scaledgraphics.drawRegion(HudRenderer.images[0], 0, 0, 8, 20, 0, panelX - sideWidth, panelY + j1 * 19 + 5, 0);
                // Shifted 2 px right into the panel so the active tab joins it.
                scaledgraphics.drawRegion(HudRenderer.images[0], 13, 0, 4, 20, 0, panelX - 4 + 2, panelY + j1 * 19 + 5, 0);
                // The selected tab's text becomes the title shown by drawTextBar below.
                hoverTitle = listpopup1.text;
            }
            // Icon indices below 10 come from images[5]; higher ones come from images[16] at
            // index-10. Each icon is a 14x16 cell at y = index*16.
            if (listpopup1.iconIndex < 10)
            {
                scaledgraphics.drawRegion(HudRenderer.images[5], 0, listpopup1.iconIndex << 4, 14, 16, 0, (panelX - sideWidth / 2) + 1, (panelY + j1 * 19 + 10) - 3, 17);
            } else
            {
                int j2 = listpopup1.iconIndex - 10;
                scaledgraphics.drawRegion(HudRenderer.images[16], 0, j2 << 4, 14, 16, 0, (panelX - sideWidth / 2) + 1, (panelY + j1 * 19 + 10) - 3, 17);
            }
            if (listpopup1.marked)
            {
                // Marked tabs get an animated ribbon that advances one frame every 6 game frames
                // and wraps at the ribbon's frame count.
                HudRenderer.ribbonLeft.drawFrameNoOffset(GameScreen2.frameCount / 6 % HudRenderer.ribbonLeft.frameCount, panelX - 5, panelY + j1 * 19 + 10 - 1, 0, 17, scaledgraphics);
            }
        }

        GameScreen2.drawHud(scaledgraphics);
        HudRenderer.drawTextBar(scaledgraphics, panelX, panelY, panelWidth, hoverTitle, 0);
        if (GameScreen2.scrollEnabled)
        {
            background.drawSprite(scaledgraphics, background.posX, background.posY, 1);
        }
    }

    public void onClose()
    {
    }

    /**
     * Draws nothing when i is negative. The bar image is drawn only when k-k1 lies within [l,
     * l+i1], offset by 5 px, or by 6 px on one frame of every 7 so it bobs.
     */
    public static void drawMarker(ScaledGraphics scaledgraphics, int i, int j, int k, int l, int i1, 
            int j1, int k1)
    {
        if (i < 0)
        {
            return;
        }
        // Called even when the range check below then returns early.
        GameScreen2.drawHud(scaledgraphics);
        if (k - k1 < l || k - k1 > l + i1)
        {
            return;
        }
        int l1 = 0;
        if (GameScreen2.frameCount % 7 > 5)
        {
            l1 = 1;
        }
        l1 += 5;
        scaledgraphics.drawImage(HudRenderer.barImage, (j - j1) + l1, ((k - j1) - k1) + l1, 0);
    }

    /**
     * Draws a resizable frame with a solid fill, edges tiled from images[18] and four corners from
     * images[13]. images[13] stacks the corners vertically, so each tile is a quarter of its
     * height.
     */
    private static void drawFrame(ScaledGraphics scaledgraphics, int i, int j, int k, int l)
    {
        int i1 = HudRenderer.images[13].width();
        int j1 = HudRenderer.images[13].height() / 4;
        // Width and height are raised to at least three tiles so that each edge has room for one
        // tile.
        if (k < i1 * 3)
        {
            k = i1 * 3;
        }
        if (l < j1 * 3)
        {
            l = j1 * 3;
        }
        int k1 = k - i1 * 2;
        int l1 = l - j1 * 2;
        scaledgraphics.setColor(0xff4e4a4e);
        scaledgraphics.fillRect(i + 1, j + 1, k - 2, l - 2);
        // Rounds up the number of edge tiles. The last one is placed at i+k1 so that it ends
        // exactly at the right corner, overlapping the previous tile; e.g. k=50 and 8 px tiles
        // give k1=34, tiles at +8, +16, +24, +32 and a last one at +34.
        int i2 = k1 / i1;
        if (k1 % i1 > 0)
        {
            i2++;
        }
        for (int j2 = 0; j2 < i2; j2++)
        {
            if (j2 < i2 - 1)
            {
                scaledgraphics.drawRegion(HudRenderer.images[18], 0, 0, i1, j1, 0, i + i1 + j2 * i1, j, 0);
                scaledgraphics.drawRegion(HudRenderer.images[18], 0, j1 * 3, i1, j1, 0, (i + i1) + j2 * i1, (j + l) - j1, 0);
            } else
            {
                scaledgraphics.drawRegion(HudRenderer.images[18], 0, 0, i1, j1, 0, i + k1, j, 0);
                scaledgraphics.drawRegion(HudRenderer.images[18], 0, j1 * 3, i1, j1, 0, i + k1, (j + l) - j1, 0);
            }
        }

        // The same rounding up is used for the left and right edge tiles.
        int k2 = l1 / j1;
        if (l1 % j1 > 0)
        {
            k2++;
        }
        for (int l2 = 0; l2 < k2; l2++)
        {
            if (l2 < k2 - 1)
            {
                scaledgraphics.drawRegion(HudRenderer.images[18], 0, j1, i1, j1, 0, i, j + j1 + l2 * i1, 0);
                scaledgraphics.drawRegion(HudRenderer.images[18], 0, j1 * 2, i1, j1, 0, (i + k) - i1, (j + j1) + l2 * i1, 0);
            } else
            {
                scaledgraphics.drawRegion(HudRenderer.images[18], 0, j1, i1, j1, 0, i, j + l1, 0);
                scaledgraphics.drawRegion(HudRenderer.images[18], 0, j1 * 2, i1, j1, 0, (i + k) - i1, j + l1, 0);
            }
        }

        // Corners are drawn last so they cover the ends of the edge tiles.
        scaledgraphics.drawRegion(HudRenderer.images[13], 0, 0, i1, j1, 0, i, j, 0);
        scaledgraphics.drawRegion(HudRenderer.images[13], 0, j1, i1, j1, 0, (i + k) - i1, j, 0);
        scaledgraphics.drawRegion(HudRenderer.images[13], 0, j1 * 2, i1, j1, 0, (i + k) - i1, (j + l) - j1, 0);
        scaledgraphics.drawRegion(HudRenderer.images[13], 0, j1 * 3, i1, j1, 0, i, (j + l) - j1, 0);
    }

    public void drawOverlay(ScaledGraphics scaledgraphics)
    {
        super.drawOverlay(scaledgraphics);
    }

    /**
     * Applies drag momentum, then advances each effect and removes those whose active flag is set.
     */
    public void update()
    {
        super.update();
        listView.applyMomentum();
        ListPopup listpopup = this;
        for (int i = 0; i < listpopup.entries.size(); i++)
        {
            EffectSkill effectskill = (EffectSkill)listpopup.entries.get(i);
            effectskill.advance();
            if (effectskill.active)
            {
                listpopup.entries.remove(effectskill);
                // Stepping back keeps the element that shifted into this slot from being skipped.
                i--;
            }
        }

    }

    public void handleShortcut()
    {
        super.handleShortcut();
    }

    public void updateWidgets()
    {
        super.updateWidgets();
        // Drag input is taken only when a touch falls within the box's column, over the full
        // screen height.
        if (GameScreen2.isTouchInRect(boxX, 0, boxWidth, GameCanvas.screenHeight, 0))
        {
            listView.updateHorizontal();
        }
        background.updateClick();
    }

    /**
     * Draws quest details in a boxWidth x boxHeight box at (i,j), with a frame chosen by
     * fixedPosition. With no quest, or in state 0, it draws only a hint.
     */
    public final void drawTooltip(ScaledGraphics scaledgraphics, MainQuest mainquest, int i, int j)
    {
        if (!enabled)
        {
            return;
        }
        int k = boxHeight;
        int l = boxWidth;
        ListPopup listpopup = this;
        GameScreen2.drawHud(scaledgraphics);
        if (!listpopup.fixedPosition)
        {
            drawFrame(scaledgraphics, i - 1, j - 2, l + 2, k + 4);
        } else
        {
            HudRenderer.drawSpecialFrame(scaledgraphics, i, j, l, k, 1, rows, rowHeight + gap, true);
        }
        if (mainquest == null || GameScreen3.isCurrentState((byte)0))
        {
            String as[] = Font.defaultFont.wrapText(Strings.hintTexts[2], l - 4);
            for (int i1 = 0; i1 < as.length; i1++)
            {
                Font.defaultFont.drawText(scaledgraphics, as[i1], i + 4, j + 4 + i1 * Font.defaultFont.getLineHeight(), 0);
            }

            return;
        }
        scaledgraphics.setClipRect(i, j, l, k);
        // Status 1 shows an arrow in the top right corner; otherwise a progress bar is sized from
        // the quest's measured height.
        if (mainquest.status == 1)
        {
            scaledgraphics.drawRegion(HudRenderer.arrowImage, 0, 0, HudRenderer.arrowImage.getWidth(), HudRenderer.arrowImage.getHeight(), 1, (i + l) - HudRenderer.arrowImage.getWidth(), j + 1, 0);
        } else
        {
            HudRenderer.progressRight.drawSegments(mainquest.measureHeight(), (i + l) - HudRenderer.progressRight.width, j + 1, 1, scaledgraphics);
        }
        j += 2;
        scaledgraphics.setClipRect(i, j, l, k - 2);
        // The body scrolls by the drag position, and scrollOffsetX adds a further vertical shift
        // from the auto-scroll in checkScroll.
        scaledgraphics.translate(0, -listpopup.listView.lastPosition);
        for (int j1 = 0; j1 < mainquest.extraLines.length; j1++)
        {
            HudRenderer.getFont(0, 0).drawText(scaledgraphics, mainquest.extraLines[j1], i + 2, j + j1 * GameScreen2.lineHeight + listpopup.scrollOffsetX, 0);
        }

        if (mainquest.itemList != null && mainquest.itemList.size() > 0)
        {
            int k1 = j + mainquest.extraLines.length * GameScreen2.lineHeight + 5 + listpopup.scrollOffsetX;
            int l2 = i + 2;
            int j2 = k1;
            int ai[][] = null;
            if (mainquest.itemList.size() > 0)
            {
                // Cells are the tile width plus 5 px, with at least one column; e.g. a 100 px box
                // and 20 px tiles give 4 columns, so item 5 lands at (+25, +25).
                int l1 = images[4].width() + 5;
                int i2 = l / l1;
                if (i2 <= 0)
                {
                    i2 = 1;
                }
                ai = IntTableFactory.newPairTable(mainquest.itemList.size(), 2);
                for (int k2 = 0; k2 < ai.length; k2++)
                {
                    ai[k2][0] = l2 + (k2 % i2) * l1;
                    ai[k2][1] = j2 + (k2 / i2) * l1;
                }

            }
            for (int i3 = 0; i3 < mainquest.itemList.size(); i3++)
            {
                Item item1 = (Item)mainquest.itemList.get(i3);
                if (item1 == null)
                {
                    continue;
                }
                int j3 = ai[i3][0];
                int k3 = ai[i3][1];
                item1.drawItem(scaledgraphics, j3, k3, GameImage.getImageWidth(HudRenderer.images[4].image), true, false);
                scaledgraphics.drawImage(HudRenderer.images[4], j3, k3, 0);
            }

        }
        if (mainquest.maybeItemList != null && mainquest.maybeItemList.size() > 0)
        {
            // The second list starts below the first list's measured height and is headed by a
            // label line plus 5 px.
            int l3 = j + mainquest.extraLines.length * GameScreen2.lineHeight + 5 + listpopup.scrollOffsetX + mainquest.measureHeight(boxWidth, false);
            HudRenderer.getFont(0, 0).drawText(scaledgraphics, Strings.noneText, i + 2, l3, 0);
            l3 += GameScreen2.lineHeight + 5;
            int i4 = i + 2;
            int j4 = l3;
            int ai1[][] = null;
            if (mainquest.maybeItemList.size() > 0)
            {
                int l4 = images[4].width() + 5;
                int i5 = l / l4;
                if (i5 <= 0)
                {
                    i5 = 1;
                }
                ai1 = IntTableFactory.newPairTable(mainquest.maybeItemList.size(), 2);
                for (int j5 = 0; j5 < ai1.length; j5++)
                {
                    ai1[j5][0] = i4 + (j5 % i5) * l4;
                    ai1[j5][1] = j4 + (j5 / i5) * l4;
                }

            }
            for (int k5 = 0; k5 < mainquest.maybeItemList.size(); k5++)
            {
                Item item2 = (Item)mainquest.maybeItemList.get(k5);
                if (item2 == null)
                {
                    continue;
                }
                int k4 = ai1[k5][0];
                int l5 = ai1[k5][1];
                item2.drawItem(scaledgraphics, k4, l5, GameImage.getImageWidth(HudRenderer.images[4].image), true, false);
                scaledgraphics.drawImage(HudRenderer.images[4], k4, l5, 0);
            }

        }
        GameScreen2.drawHud(scaledgraphics);
    }

    public void updateWidgetsLogic()
    {
    }

    public void onItemSelect(int i, Item item)
    {
    }

    public void onListChanged(Item item, ItemList itemlist)
    {
    }

    /**
     * Draws an item's title row and info rows in the box. When there is no item, or in state 0, it
     * shows hint 0, or hint 1 when k is 1.
     */
    public final void drawItem(ScaledGraphics scaledgraphics, Item item, ItemList itemlist, int i, int j, int k)
    {
        if (!enabled)
        {
            return;
        }
        int l = boxHeight;
        int i1 = boxWidth;
        ListPopup listpopup = this;
        GameScreen2.drawHud(scaledgraphics);
        if (!listpopup.fixedPosition)
        {
            drawFrame(scaledgraphics, i - 1, j - 2, i1 + 2, l + 4);
        } else
        {
            HudRenderer.drawSpecialFrame(scaledgraphics, i, j, i1, l, 1, rows, rowHeight + gap, true);
        }
        if (item == null || GameScreen3.isCurrentState((byte)0))
        {
            String s = Strings.hintTexts[0];
            if (k == 1)
            {
                s = Strings.hintTexts[1];
            }
            String as[] = Font.defaultFont.wrapText(s, i1 - 4);
            for (int j2 = 0; j2 < as.length; j2++)
            {
                Font.defaultFont.drawText(scaledgraphics, as[j2], i + 4, j + 4 + j2 * Font.defaultFont.getLineHeight(), 0);
            }

            return;
        }
        scaledgraphics.setClipRect(i + 1, j, i1 - 2, l);
        // scrollOffsetY slides the title sideways; checkOverflow drives it when the title is wider
        // than the box.
        item.drawItem(scaledgraphics, i + 2 + listpopup.scrollOffsetY, j + 2, 0);
        j += GameScreen2.lineHeight + 5;
        scaledgraphics.setClipRect(i, j, i1, l - GameScreen2.lineHeight - 5);
        scaledgraphics.translate(0, -listpopup.listView.lastPosition);
        int k1 = i;
        for (int l1 = 0; l1 < item.infoList.size(); l1++)
        {
            ListItem listitem = (ListItem)item.infoList.get(l1);
            k1 = i;
            // Icon rows align by style (1 right edge, 2 centre, others left) and advance by the
            // larger of the line height and the icon height.
            if (listitem.kind == 1)
            {
                if (listitem.style == 1)
                {
                    k1 = (i + i1) - 2;
                } else
                if (listitem.style == 2)
                {
                    k1 = i + i1 / 2;
                }
                listitem.drawIconAt(scaledgraphics, k1, j + listpopup.scrollOffsetX);
                int i2 = GameScreen2.lineHeight;
                if (i2 < listitem.icon.height)
                {
                    i2 = listitem.icon.height;
                }
                j += i2;
                continue;
            }
            // Text rows start 2 px in, or at the right edge for style 1, and always advance one
            // line.
            int j2 = i + 2;
            if (listitem.style == 1)
            {
                j2 = (i + i1) - 2;
            }
            listitem.drawRow(scaledgraphics, j2, j + listpopup.scrollOffsetX, i1);
            j += GameScreen2.lineHeight;
        }

    }

    public void clearButtons(ItemList itemlist)
    {
        skillButton = null;
        extraButton = null;
        itemButton = null;
    }

    public void onOpen()
    {
    }

    /**
     * Auto-scrolls a body of size i inside a visible size j, one pixel per call, once the delay
     * has passed. When fully scrolled it counts calls, and after 51 of them setMode(1) restarts
     * the cycle; e.g. i=120 and j=100 need 20 steps. It is skipped for a fixed box when scrolling
     * is enabled.
     */
    public final void checkScroll(int i, int j)
    {
        if (!enabled)
        {
            return;
        }
        if (GameScreen2.scrollEnabled && fixedPosition)
        {
            return;
        }
        if (i <= j)
        {
            return;
        }
        int k = MathUtil.abs(i - j);
        if (MathUtil.abs(scrollOffsetX) < k)
        {
            // The stored time is 2000 ms ahead of when it was set, so movement starts only after
            // that delay.
            if (lastMissTimeX - GameScreen2.frameTimeMillis < 0L)
            {
                scrollOffsetX--;
            }
        } else
        {
            missCountX++;
            if (missCountX > 50)
            {
                setMode(1);
            }
        }
    }

    /**
     * Only a floating box moves. The x position is kept 8 px from both screen edges, with the left
     * clamp winning for very wide boxes, and y is kept between headerY and
     * screenHeight-headerY-20.
     */
    public final void moveTo(int i, int j)
    {
        if (fixedPosition)
        {
            return;
        }
        boxX = i;
        if (i + boxWidth > GameCanvas.screenWidth - 8)
        {
            boxX = GameCanvas.screenWidth - boxWidth - 8;
        }
        if (boxX < 8)
        {
            boxX = 8;
        }
        boxY = j;
        if (j < GameScreen2.headerY)
        {
            boxY = GameScreen2.headerY;
        }
        if (boxY + boxHeight > GameCanvas.screenHeight - GameScreen2.headerY - 20)
        {
            boxY = (GameCanvas.screenHeight - GameScreen2.headerY - 20) - boxHeight;
        }
    }

    public final void setScrollRange(int i, int j)
    {
        // For example, i=40, j=10 lines of 12 px and contentHeight 134 give 40+120+5-134 = 31 as
        // the maximum drag position.
        i = i + j * GameScreen2.lineHeight + 5 - contentHeight;
        listView.setMaxPosition(i);
        listView.position = 0;
    }

    public final void addEntry(int i, int j, int k, int l, int i1, int j1)
    {
        // The effect gets the first four arguments and zeros for the rest.
        SkillEffect2 skilleffect2 = new SkillEffect2(i, j, k, l, 0, 0);
        entries.add(skilleffect2);
    }

    public final void drawEntries(ScaledGraphics scaledgraphics, int i)
    {
        for (int j = 0; j < entries.size(); j++)
        {
            EffectSkill effectskill = (EffectSkill)entries.get(j);
            // Only entries whose accumulated value is 0 are drawn.
            if (effectskill.accumulated == 0)
            {
                effectskill.drawOverlay(scaledgraphics);
            }
        }

    }

    /**
     * A floating popup starts hidden until tick has counted openDelay frames; a fixed one is shown
     * at once. All scroll state is cleared too.
     */
    public final void resetState()
    {
        if (fixedPosition)
        {
            enabled = true;
        } else
        {
            enabled = false;
        }
        frameCounter = 0;
        listView.lastPosition = 0;
        setMode(0);
        updateWidgetsLogic();
    }

    /**
     * Each frame while hidden, this counts toward openDelay and pushes the shared instance's body
     * scroll delay 2000 ms ahead, so auto-scroll waits after the popup opens.
     */
    public final void tick()
    {
        if (!enabled)
        {
            frameCounter++;
            if (frameCounter >= openDelay)
            {
                enabled = true;
                onOpen();
            }
            ListPopup listpopup = getInstance();
            listpopup.lastMissTimeX = GameScreen2.frameTimeMillis + 2000L;
        } else
        {
            frameCounter = 0;
        }
    }

    public void resetTimer()
    {
        resetState();
        listView.position = 0;
        getInstance().setMode(0);
        // The same navigator state is set when the back widget is pressed in onPress.
        GameScreen2.navigator.setState((byte)2);
    }

    public final void checkOverflow(Item item)
    {
        if (!enabled)
        {
            return;
        }
        // Title width is 8 px per star plus the subtitle width plus 5; e.g. 2 stars and 90 px of
        // text give 111, which overflows a 100 px box by 11.
        int i = (item.starCount << 3) + HudRenderer.getFont(item.imageId, 1).getTextWidth(item.subtitle) + 5;
        if (i > boxWidth)
        {
            int j = MathUtil.abs(i - boxWidth);
            if (MathUtil.abs(scrollOffsetY) < j)
            {
                if (lastMissTimeY - GameScreen2.frameTimeMillis < 0L)
                {
                    scrollOffsetY--;
                }
            } else
            {
                missCountY++;
                // After 41 calls at full offset, the title snaps back and waits again.
                if (missCountY > 40)
                {
                    setMode(2);
                }
            }
        }
    }

    // Mode 1 resets the body scroll, mode 2 the title scroll, any other value both
    public final void setMode(int i)
    {
        if (i == 1)
        {
            scrollOffsetX = 0;
            missCountX = 0;
            lastMissTimeX = GameScreen2.frameTimeMillis + 2000L;
        } else
        if (i == 2)
        {
            scrollOffsetY = 0;
            missCountY = 0;
            lastMissTimeY = GameScreen2.frameTimeMillis + 2000L;
        } else
        {
            scrollOffsetX = 0;
            scrollOffsetY = 0;
            missCountX = 0;
            missCountY = 0;
            // Every reset sets its timers 2000 ms ahead, so scrolling pauses for two seconds
            // before moving again.
            lastMissTimeY = lastMissTimeX = GameScreen2.frameTimeMillis + 2000L;
        }
    }

    public void onPress(int i, int j)
    {
        switch (i)
        {
        // The back widget returns from whichever of the four screens is current to its previous
        // screen. From the shop with its panel visible, it goes to the main screen instead, with
        // the tab and timer reset.
        case 0:
            if (GameScreen2.currentScreen == GameScreen2.mainScreen)
            {
                GameScreen2.mainScreen.previous.enterFrom(GameScreen2.mainScreen.previous);
            }
            if (GameScreen2.currentScreen == GameScreen2.shopScreen)
            {
                if (GameScreen2.shopScreen.panel.visible)
                {
                    GameScreen2.inventoryGrid.tab = 0;
                    GameScreen2.mainScreen.timer = 0;
                    GameScreen2.mainScreen.enterFrom(GameScreen2.returnScreen);
                } else
                {
                    GameScreen2.shopScreen.previous.enterFrom(GameScreen2.shopScreen.previous);
                }
            }
            if (GameScreen2.currentScreen == GameScreen2.bagScreen)
            {
                GameScreen2.bagScreen.previous.enterFrom(GameScreen2.bagScreen.previous);
            }
            if (GameScreen2.currentScreen == GameScreen2.questScreen)
            {
                GameScreen2.questScreen.previous.enterFrom(GameScreen2.questScreen.previous);
            }
            GameScreen2.navigator.setState((byte)2);
            break;
        }
        super.onPress(i, j);
    }

    /**
     * Places a button in a row at y = j+l, aligned by j1 (0 left, 1 centre, 2 right) within width
     * k, or within k+i1+12 when k1 is 3 or more.
     */
    public static UiWidget placeButton(int i, int j, int k, int l, int i1, UiWidget uiwidget, int j1, int k1, int l1)
    {
        j += l;
        boolean flag = GameScreen2.smallScreen;
        if (k1 < 3)
        {
            if (j1 == 0)
            {
                uiwidget.initText(i, j, UiWidget.defaultWidth, UiWidget.defaultHeight, uiwidget.label);
            } else
            if (j1 == 2)
            {
                int i2 = (i + k) - UiWidget.defaultWidth;
                // On small screens, unless l1 is 1, the right and centre buttons take fixed slots
                // 3 px apart; with a default width of 40 these are i+86 and i+43.
                if (flag && l1 != 1)
                {
                    i2 = i + ((UiWidget.defaultWidth + 3) << 1);
                }
                uiwidget.initText(i2, j, UiWidget.defaultWidth, UiWidget.defaultHeight, uiwidget.label);
            } else
            if (j1 == 1)
            {
                int j2 = i + (k - UiWidget.defaultWidth) / 2;
                if (flag && l1 != 1)
                {
                    j2 = i + UiWidget.defaultWidth + 3;
                }
                uiwidget.initText(j2, j, UiWidget.defaultWidth, UiWidget.defaultHeight, uiwidget.label);
            }
        } else
        if (j1 == 0)
        {
            uiwidget.initText(i, j, UiWidget.defaultWidth, UiWidget.defaultHeight, uiwidget.label);
        } else
        if (j1 == 2)
        {
            uiwidget.initText((i + k + i1 - UiWidget.defaultWidth) + 12, j, UiWidget.defaultWidth, UiWidget.defaultHeight, uiwidget.label);
        } else
        if (j1 == 1)
        {
            uiwidget.initText(i + (k + i1 - UiWidget.defaultWidth + 12) / 2, j, UiWidget.defaultWidth, UiWidget.defaultHeight, uiwidget.label);
        }
        return uiwidget;
    }

    /**
     * Sets the defaults before any instance is built.
     */
    static 
    {
        Static.regClass(71);
        cinitclone();
    }
    private static ListPopup instance;
    public static int panelX;
    public static int panelY;
    public static int panelWidth;
    public static int panelHeight;
    public static int contentX;
    public static int contentY;
    public static int contentWidth;
    public static int contentHeight;
    public static int headerHeight;
    public static int boxX;
    public static int boxY;
    public static int boxWidth;
    public static int boxHeight;
    public static int rowHeight;
    public static int sideWidth;
    public static UiWidget background;
    public static byte cols;
    public static byte rows;
    public static byte gap;
    /**
     * Counted in tick calls and compared with the byte frameCounter.
     */
    public static byte openDelay;
    public static FrameSprite scrollBar;
    /**
     * Title of the tab last drawn as selected, shown in the bar above the panel.
     */
    private static String hoverTitle;
    public static int tileOffset;
    public byte kind;
    public byte iconIndex = 0;
    public int selectedIndex = -1;
    public String text = "";
    public int spacing;
    public UiWidget closeButton;
    private boolean enabled = true;
    /**
     * True for a box beside the grid; false for a floating box on small screens.
     */
    private boolean fixedPosition = true;
    public boolean marked = false;
    public boolean closing = false;
    private byte frameCounter = 0;
    public DragTracker listView;
    /**
     * Vertical auto-scroll of the box body; it only decreases until setMode resets it.
     */
    private int scrollOffsetX;
    private int missCountX;
    private int missCountY;
    private int scrollOffsetY;
    /**
     * Time after which the body may auto-scroll; lastMissTimeY does the same for the title.
     */
    private long lastMissTimeX;
    private long lastMissTimeY;
    /**
     * Effects added by addEntry, advanced and pruned in update and drawn by drawEntries.
     */
    private ItemList entries = new ItemList();

}
