/*
 * Lays out and draws a framed selection menu: a grid panel near the screen centre, a column of tab
 * rows to its left, and a content pane to its right. The pane shows either a quest (description,
 * reward grid, requirement grid) or an item (star line and rows). The constructor works out shared
 * static geometry from the screen size and the frame images, and the static drawing methods read
 * those statics, so a SelectionMenu must be built before drawPanel runs; clears zeroes them again.
 * Text too large for the pane is scrolled one pixel per call by checkOverflow and trackMouse, and
 * resetTimers restarts those scrolls after a 2000 ms delay. update steps the scroll bar and
 * advances effects queued by addRect.
 */
package game10;

import game10.com.team.sttt.MainCanvas;

// UI widget that handles a menu or form view with input support.
public class SelectionMenu extends UiPainter
{
    public byte kind;
    /**
     * Values below 10 pick a 16-pixel row in frameImages[5]; 10 and above pick row iconIndex - 10
     * in frameImages[16].
     */
    public byte iconIndex;
    public int selectedIndex;

    /**
     * Copied into hoverText and drawn in the header when this menu is the selected tab in
     * drawPanel.
     */
    public String label;
    /**
     * Created lazily by getInstance and dropped by clears.
     */
    private static SelectionMenu instance;
    /**
     * Outer menu rectangle: the panel grown on every side by the height of frameImages[2].
     */
    public static int menuX;
    public static int menuY;
    public static int menuWidth;
    public static int menuHeight;
    /**
     * Grid area sized to hold columns by gridCols cells of itemHeight, with cellGap around each
     * cell.
     */
    public static int panelX;
    public static int panelY;
    public static int panelWidth;
    public static int panelHeight;
    public static int headerHeight;
    /**
     * Content pane placed to the right of the menu; its width depends on compact.
     */
    public static int contentX;
    public static int contentY;
    public static int contentWidth;
    public static int contentHeight;
    public static int itemHeight;
    /**
     * Width of the tab column drawn left of menuX; the constructor clamps it to 20..32.
     */
    public static int labelWidth6;
    public int pad;
    public MenuItem okButton;
    /**
     * Static, with id 0, which onPress handles as the return action.
     */
    public static MenuItem closeButton;

    public static byte columns;
    /**
     * Number of cells stacked vertically; the constructor keeps it in 4..8.
     */
    public static byte gridCols;
    public static byte cellGap;
    /**
     * While false, drawDetail, drawItem, checkOverflow and trackMouse do nothing; tickIdle sets it
     * back to true after idleLimit ticks.
     */
    private boolean active;
    /**
     * Cleared in wide layout; while set, the content pane gets a dialog frame and the panel shifts
     * left to make room for it.
     */
    private boolean compact;
    public boolean highlighted;
    public boolean pressed;
    /**
     * Counts tickIdle calls made while inactive.
     */
    private byte idleTicks19;
    public static byte idleLimit;
    public ScrollBar scrollPane;

    /**
     * The constructor reads its frame size when softKeys is set, so it must be assigned before the
     * first SelectionMenu is built.
     */
    public static AnimFrame cursorImage;
    /**
     * Static, so it keeps the last selected label if a later drawPanel call matches no row.
     */
    private static String hoverText;
    /**
     * Vertical shift of the quest text, decremented by trackMouse; clickCount and clickDeadline
     * pace that scroll.
     */
    private int scrollOffset;
    private int clickCount;
    private int hoverCount;
    /**
     * Horizontal shift of the item star line, decremented by checkOverflow; hoverCount and
     * dragDeadline pace that scroll.
     */
    private int dragTicks;
    private long clickDeadline;
    private long dragDeadline;
    public static int mode;

    /**
     * Projectile effects queued by addRect, advanced in update and drawn by drawItems.
     */
    private ObjectList items;

    public void resetTimer()
    {
        resetForShow();
        scrollPane.position = 0;
        // getInstance builds a new SelectionMenu on first use, and that constructor recomputes
        // every static layout field.
        getInstance().resetTimers(0);
        GameCanvas.screenState.setState((byte) 2);
    }

    public void onLayout()
    {
    }



    public SelectionMenu()
    {
        iconIndex = 0;
        selectedIndex = -1;
        active = true;
        label = "";
        compact = true;
        highlighted = false;
        pressed = false;
        idleTicks19 = 0;
        items = new ObjectList();
        // Six columns when more than 20 pixels remain beside the side panel, otherwise five.
        if (MainCanvas.screenWidth - GameCanvas.sidePanelWidth > 20)
        {
            columns = 6;
        } else
        {
            columns = 5;
        }
        // Example: 100 free pixels give 100 / 20 + 4 = 9, capped to 8; 60 give 7; 45 or fewer give
        // 4.
        if (MainCanvas.screenHeight - GameCanvas.topPanelHeight > 45)
        {
            gridCols = (byte) ((MainCanvas.screenHeight - GameCanvas.topPanelHeight) / 20 + 4);
        } else
        {
            gridCols = 4;
        }
        if (gridCols > 8)
        {
            gridCols = 8;
        }

        cellGap = 2;
        // Cells are square, sized by the width of frameImages[4]. Example: 6 columns, gap 2, cell
        // 24 give 7 * 2 + 6 * 24 = 158.
        itemHeight = GameImage.width(frameImages[4].image);
        panelWidth = (columns + 1) * cellGap + columns * GameImage.width(frameImages[4].image);
        panelHeight = (gridCols + 1) * cellGap + gridCols * GameImage.width(frameImages[4].image);
        headerHeight = GameImage.height(frameImages[10].image) + GameImage.height(frameImages[3].image);
        // In the narrow case the pane width is the free width plus 85, capped at panelWidth.
        // Example: 240 wide with no side panel gives 305, capped to 158.
        if (GameCanvas.wideLayout)
        {
            compact = false;
        } else
        {
            contentWidth = MainCanvas.screenWidth - GameCanvas.sidePanelWidth - 20 + 85;
            if (contentWidth > panelWidth)
            {
                contentWidth = panelWidth;
            }
        }
        contentHeight = panelHeight;
        int i = 0;
        if (compact)
        {
            // Shifting the panel left by half the pane width keeps the panel and pane together
            // near the centre of the screen.
            i = contentWidth / 2;
        }
        panelX = MainCanvas.halfWidth - panelWidth / 2 - i + 2;
        panelY = MainCanvas.halfHeight - panelHeight / 2 + headerHeight / 2;
        // Keeps the panel from starting at or above the top edge by moving it down one border
        // height.
        if (panelY <= 0)
        {
            panelY = GameImage.height(frameImages[2].image);
        }
        menuX = panelX - GameImage.height(frameImages[2].image);
        menuY = panelY - GameImage.height(frameImages[2].image);
        menuWidth = panelWidth + 2 * GameImage.height(frameImages[2].image);
        menuHeight = panelHeight + 2 * GameImage.height(frameImages[2].image);
        // Lifts the menu clear of the button strip. Example: bottom at 310 on a 320 screen with
        // 20-pixel buttons overlaps by 10, so panelY moves up by 15.
        if (menuY + menuHeight > MainCanvas.screenHeight - MenuItem.defaultHeight)
        {
            panelY = panelY - (menuY + menuHeight - (MainCanvas.screenHeight - MenuItem.defaultHeight)) - 5;
            menuY = panelY - GameImage.height(frameImages[2].image);
        }
        if (compact)
        {
            contentX = panelX + panelWidth + 2 * GameImage.height(frameImages[2].image) + GameImage.height(frameImages[3].image);
            contentY = panelY;
        } else
        {
            contentX = panelX + panelWidth + 2 * GameImage.height(frameImages[2].image) + GameImage.height(frameImages[3].image);
            contentY = panelY;
            // In wide layout the pane is as wide as the panel is tall.
            contentWidth = panelHeight;
        }
        idleLimit = 40;
        // The scroll area starts below a heading line of lineHeight + 5 pixels.
        scrollPane = new ScrollBar(contentX, contentY + GameCanvas.lineHeight + 5, contentWidth, contentHeight - (GameCanvas.lineHeight + 5), 0, 0, 35, true);
        closeButton = new MenuItem(Strings.closeLabel, 0, this);
        // With soft keys the close icon sits just above the menu's top-right corner; otherwise it
        // becomes the inherited right button.
        if (GameCanvas.softKeys)
        {
            closeButton.initWithIcon(menuX + menuWidth - cursorImage.frameWidth, menuY - cursorImage.frameHeight - 1, Strings.closeLabel, cursorImage, 2, 0);
        } else
        {
        	rightButton = closeButton;
        }
        okButton = new MenuItem(Strings.okLabel, 1, this);
        // Example: menuX 40 gives 40, then 35 to leave 5 pixels, then 32 after the cap. menuX 10
        // keeps 16, then becomes 5, then is raised to 20.
        if (menuX > 16)
        {
            labelWidth6 = menuX;
        }
        if (menuX - labelWidth6 < 5)
        {
            labelWidth6 = menuX - 5;
        }
        if (labelWidth6 > 32)
        {
            labelWidth6 = 32;
        }
        if (labelWidth6 < 20)
        {
            labelWidth6 = 20;
        }
    }

    public final void scrollTo(int i, int j)
    {
        // Target = i + j lines + 5 minus the panel height; position is zeroed after setPosition.
        i = (i + j * GameCanvas.lineHeight + 5) - panelHeight;
        scrollPane.setPosition(i);
        scrollPane.position = 0;
    }

    public void onEvent(int i)
    {
    }

    /**
     * Tab rows are 19 pixels apart from menuY + 5, one per entry of arraylist, which must hold
     * SelectionMenu objects; i is the selected index and j the vertical scroll.
     */
    public static void drawPanel(ScaledGraphics scaledgraphics, ObjectList arraylist, int i, int j)
    {
        drawDialogFrame(scaledgraphics, panelX, panelY, panelWidth, panelHeight, 0, columns, itemHeight + cellGap, true);
        scaledgraphics.setClip(menuX - labelWidth6, panelY, labelWidth6 + 2, panelHeight);
        scaledgraphics.translate(0, -j);
        int k = 0;
        // k = ceil((labelWidth6 - 12) / 5) strips of 5 pixels fill the row between its 8-pixel
        // left cap and 4-pixel right cap. Example: 32 gives 4 and 20 gives 2.
        if ((labelWidth6 - 8 - 4) % 5 == 0)
        {
            k = (labelWidth6 - 8 - 4) / 5;
        } else
        {
            k = (labelWidth6 - 8 - 4) / 5 + 1;
        }
        // Unselected backgrounds come first so the selected tab, drawn in the second pass,
        // overlaps them.
        for (j = 0; j < arraylist.size(); j++)
        {
            arraylist.get(j);
            if (i == j)
            {
                continue;
            }
            for (int l = 0; l < k; l++)
            {
                // The last strip is aligned to the right cap so it overlaps the one before it
                // rather than overrunning.
                if (l == k - 1)
                {
                    scaledgraphics.drawImageRegion(frameImages[0], 8, 20, 5, 20, 0, menuX - 4 - 5, menuY + j * 19 + 5, 0);
                } else
                {
                    scaledgraphics.drawImageRegion(frameImages[0], 8, 20, 5, 20, 0, menuX - labelWidth6 + 8 + l * 5, menuY + j * 19 + 5, 0);
                }
            }

            scaledgraphics.drawImageRegion(frameImages[0], 0, 20, 8, 20, 0, menuX - labelWidth6, menuY + j * 19 + 5, 0);
            scaledgraphics.drawImageRegion(frameImages[0], 13, 20, 4, 20, 0, menuX - 4, menuY + j * 19 + 5, 0);
        }

        for (j = 0; j < arraylist.size(); j++)
        {
            SelectionMenu g1 = (SelectionMenu)arraylist.get(j);
            if (i == j)
            {
                for (int i1 = 0; i1 < k; i1++)
                {
                    if (i1 == k - 1)
                    {
                        // The selected tab uses the top band of frameImages[0], a 7-pixel last
                        // strip and a cap shifted 2 pixels right, so it stands out from the
                        // column.
                        scaledgraphics.drawImageRegion(frameImages[0], 8, 0, 7, 20, 0, menuX - 4 - 5, menuY + j * 19 + 5, 0);
                    } else
                    {
                        scaledgraphics.drawImageRegion(frameImages[0], 8, 0, 5, 20, 0, menuX - labelWidth6 + 8 + i1 * 5, menuY + j * 19 + 5, 0);
                    }
                }

                scaledgraphics.drawImageRegion(frameImages[0], 0, 0, 8, 20, 0, menuX - labelWidth6, menuY + j * 19 + 5, 0);
                scaledgraphics.drawImageRegion(frameImages[0], 13, 0, 4, 20, 0, menuX - 4 + 2, menuY + j * 19 + 5, 0);
                hoverText = g1.label;
            }
            if (g1.iconIndex < 10)
            {
                scaledgraphics.drawImageRegion(frameImages[5], 0, g1.iconIndex << 4, 14, 16, 0, (menuX - labelWidth6 / 2) + 1, (menuY + j * 19 + 10) - 3, 17);
            } else
            {
                int j1 = g1.iconIndex - 10;
                scaledgraphics.drawImageRegion(frameImages[16], 0, j1 << 4, 14, 16, 0, (menuX - labelWidth6 / 2) + 1, (menuY + j * 19 + 10) - 3, 17);
            }
            if (g1.highlighted)
            {
                // The marker frame advances once every 6 frames and wraps at tileD.frameCount.
                tileD.drawFrameFromStart(GameCanvas.frameCounter / 6 % tileD.frameCount, menuX - 5, menuY + j * 19 + 10 - 1, 0, 17, scaledgraphics);
            }
        }

        GameCanvas.renderHud(scaledgraphics);
        // Header text is whatever hoverText holds after the loop.
        drawLabel(scaledgraphics, menuX, menuY, menuWidth, hoverText, 0);
        if (GameCanvas.softKeys)
        {
            closeButton.drawIconState(scaledgraphics, closeButton.left, closeButton.top, 1);
        }
    }

    public void onHide()
    {
    }

    /**
     * Quest view for pane origin (i, j). A null quest or MainScreen in state 0 shows the wrapped
     * hint text instead.
     */
    public final void drawDetail(ScaledGraphics scaledgraphics, MainQuest downloadmanager, int i, int j)
    {
        if (!active)
        {
            return;
        }
        int k = contentWidth;
        int l = contentHeight;
        GameCanvas.renderHud(scaledgraphics);
        if (!compact)
        {
            drawFrame(scaledgraphics, i - 1, j - 2, k + 2, l + 4);
        } else
        {
            drawDialogFrame(scaledgraphics, i, j, k, l, 1, gridCols, itemHeight + cellGap, true);
        }
        if (downloadmanager != null && !MainScreen.isState((byte) 0))
        {
            scaledgraphics.setClip(i, j, k, l);
        	 // The corner badge is cornerAltImage when iconKind is 1, otherwise a rankSheetAlt
        	 // frame picked by the quest's resetTimer().
        	 if(downloadmanager.iconKind == 1){
        		 scaledgraphics.drawImageRegion(cornerAltImage, 0, 0, cornerAltImage.width(), cornerAltImage.height(), 1, i+k-cornerAltImage.width(), j+1, 0);
        	 } else { 
        		 rankSheetAlt.drawFrameSimple(downloadmanager.resetTimer(), i + k - rankSheetAlt.frameWidth, j + 1, 1, scaledgraphics);
        	 }
            // Text starts 2 pixels lower, and the clip shrinks by 2 so it still ends at the pane
            // bottom.
            j += 2;
            scaledgraphics.setClip(i, j, k, l - 2);
            // Scroll bar offset and scrollOffset both move the text up, so the two scrolls add
            // together.
            scaledgraphics.translate(0, -scrollPane.offset);
            for (int t = 0; t < downloadmanager.descLines.length; t++)
            {
                selectFont(0, 0).drawText(scaledgraphics, downloadmanager.descLines[t], i + 2, j + t * GameCanvas.lineHeight + scrollOffset, 0);
            }

            if (downloadmanager.rewards != null && downloadmanager.rewards.size() > 0)
            {
                // Rewards start 5 pixels below the last description line and move with
                // scrollOffset.
                int i1 = j + downloadmanager.descLines.length * GameCanvas.lineHeight + 5 + scrollOffset;
                int l2 = k;
                int i3 = i1;
                int i4 = i + 2;
                MainQuest downloadmanager1 = downloadmanager;
                int ai[][];
                if(downloadmanager.rewards.size() > 0)
                {
                    // Grid cells are the slot width plus 5, with at least one column. Example:
                    // width 158 and slot 24 give 5 columns, so reward 7 sits at column 2, row 1.
                    int rewardCellWidth = frameImages[4].width() + 5; 
                    int colCount = l2 / rewardCellWidth; 
                    if(colCount <= 0)
                     {
                         colCount = 1;
                     } 
                    ai = ArrayFactory.newPointArray(downloadmanager1.rewards.size(), 2); 
                    for(int iter = 0; iter < ai.length; iter++)
                    {
                        int col = iter % colCount;
                        int row = iter / colCount;
                        ai[iter][0] = i4 + col * rewardCellWidth;
                        ai[iter][1] = i3 + row * rewardCellWidth;
                    } 
                }
                else
                {
                    ai = (int[][])null;
                }
                int j5 = 0;
                do
                {
                   if(j5 >= downloadmanager.rewards.size())
                       break;
                    Item w;
                    // Null rewards are skipped but keep their grid slot.
                    if((w = (Item)downloadmanager.rewards.get(j5)) != null)
                    {
                        int k4 = ai[j5][0];
                        int l4 = ai[j5][1];
                        w.drawItem(scaledgraphics, k4, l4, GameImage.width(frameImages[4].image), true, false);
                        scaledgraphics.drawImage(frameImages[4], k4, l4, 0);
                    }
                    j5++;
                } while(true);
            }
            if (downloadmanager.requirements != null && downloadmanager.requirements.size() > 0)
            {
                // Requirements start after the description and after the height the quest reports
                // for contentWidth, under the footer text.
                j += downloadmanager.descLines.length * GameCanvas.lineHeight + 5 + scrollOffset;
                j += downloadmanager.getHeight(contentWidth, false);
                int k1 = j;
                selectFont(0, 0).drawText(scaledgraphics, Strings.footerText, i + 2, k1, 0);
                k1 += GameCanvas.lineHeight + 5;
                int i2 = k;
                int j3 = k1;
                int k3 = i + 2;
                MainQuest downloadmanager2 = downloadmanager;
                int ai1[][];
                if(downloadmanager.requirements.size() > 0)
                {
                    int reqCellWidth = 5 + frameImages[4].width();
                    int colCount = i2 / reqCellWidth; 
                    if(colCount <= 0)
                     {
                        colCount = 1;
                     } 
                    ai1 = ArrayFactory.newPointArray(downloadmanager2.requirements.size(), 2); 
                    for(int iter = 0; iter < ai1.length; iter++)
                    {
                        int col = iter % colCount;
                        int row = iter / colCount;
                        ai1[iter][0] = k3 + col * reqCellWidth;
                        ai1[iter][1] = j3 + row * reqCellWidth;
                    } 
                }
                else
                {
                    ai1 = (int[][])null;
                }
                int j5 = 0;
                do
                {
                   if(j5 >= downloadmanager.requirements.size())
                       break;
                    Item w1;
                    if((w1 = (Item)downloadmanager.requirements.get(j5)) != null)
                    {
                        int k4 = ai1[j5][0];
                        int l4 = ai1[j5][1];
                        w1.drawItem(scaledgraphics, k4, l4, GameImage.width(frameImages[4].image), true, false);
                        scaledgraphics.drawImage(frameImages[4], k4, l4, 0);
                    }
                    j5++;
                } while(true);
            }
            GameCanvas.renderHud(scaledgraphics);
        } else
        {
            String s = Strings.hintLines[2];
            String as[] = GameFont.font.wrap(s, k - 4);
            for (int l1 = 0; l1 < as.length; l1++)
            {
                GameFont.font.drawText(scaledgraphics, as[l1], i + 4, j + 4 + l1 * GameFont.font.lineHeight(), 0);
            }

        }
    }

    /**
     * Item view for pane origin (i, j). A null item or MainScreen in state 0 shows hintLines[0],
     * or hintLines[1] when k is 1.
     */
    public final void drawItem(ScaledGraphics scaledgraphics, Item w, ObjectList arraylist, int i, int j, int k)
    {
        if (!active)
        {
            return;
        }
        int l = contentWidth;
        int i1 = contentHeight;
        GameCanvas.renderHud(scaledgraphics);
        if (!compact)
        {
            drawFrame(scaledgraphics, i - 1, j - 2, l + 2, i1 + 4);
        } else
        {
            drawDialogFrame(scaledgraphics, i, j, l, i1, 1, gridCols, itemHeight + cellGap, true);
        }
        if (w != null && !MainScreen.isState((byte) 0))
        {
            scaledgraphics.setClip(i + 1, j, l - 2, i1);
            // dragTicks slides the star line left as checkOverflow decrements it.
            w.drawStars(scaledgraphics, i + 2 + dragTicks, j + 2, 0);
            int k1 = j + GameCanvas.lineHeight + 5;
            scaledgraphics.setClip(i, k1, l, i1 - GameCanvas.lineHeight - 5);
            scaledgraphics.translate(0, -scrollPane.offset);
            for (int i2 = 0; i2 < w.lines.size(); i2++)
            {
                ListRow h = (ListRow)w.lines.get(i2);
                int l1;
                int j1;
                // Selectable rows anchor at the left edge, the right edge (align 1) or the centre
                // (align 2). They advance by the larger of the line height and the icon height, so
                // a tall icon does not overlap the next row.
                if (h.selectable == 1)
                {
                    j1 = i;
                    if (h.align == 1)
                    {
                        j1 = i + l - 2;
                    } else
                    if (h.align == 2)
                    {
                        j1 = i + l / 2;
                    }
                    h.drawIconLabel(scaledgraphics, j1, k1 + scrollOffset);
                    l1 = GameCanvas.lineHeight;
                    if (l1 < h.icon.frameHeight)
                    {
                        l1 = h.icon.frameHeight;
                    }
                    k1 += l1;
                } else
                {
                    // Other rows anchor 2 pixels in, or at the right edge for align 1, and advance
                    // one line.
                    j1 = i + 2;
                    if (h.align == 1)
                    {
                        j1 = i + l - 2;
                    }
                    h.drawRow(scaledgraphics, j1, k1 + scrollOffset, l);
                    k1 += GameCanvas.lineHeight;
                }
            }

            return;
        }
        String s = Strings.hintLines[0];
        if (k == 1)
        {
            s = Strings.hintLines[1];
        }
        String as[] = GameFont.font.wrap(s, l - 4);
        for (int j2 = 0; j2 < as.length; j2++)
        {
            GameFont.font.drawText(scaledgraphics, as[j2], i + 4, j + 4 + j2 * GameFont.font.lineHeight(), 0);
        }

    }

    public final void checkOverflow(Item w)
    {
        if (!active)
        {
            return;
        }
        // Width needed is 8 pixels per count, plus the text width, plus 5. Example: needed 180 in
        // a 158 pane overflows by 22, so after the delay 22 calls slide to -22, then 41 more calls
        // hold before resetTimers(2) restarts.
        int i = w.count << 3;
        int j = selectFont(w.imageIndex, 1).textWidth(w.altText);
        int k = i + j + 5;
        if (k > contentWidth)
        {
            // Each call moves at most 1 pixel, and only after dragDeadline has passed.
            int l = MathUtil.abs(k - contentWidth);
            if (MathUtil.abs(dragTicks) < l)
            {
                if (dragDeadline - GameCanvas.frameTimeMillis < 0L)
                {
                    dragTicks--;
                }
            } else
            {
                hoverCount++;
                if (hoverCount > 40)
                {
                    resetTimers(2);
                }
            }
        }
    }

    /**
     * Same pacing as checkOverflow, but vertical: i is the content height and j the visible
     * height. It is reset after 51 calls at the end and skipped with soft keys in compact mode.
     */
    public final void trackMouse(int i, int j)
    {
        if (!active)
        {
            return;
        }
        if (GameCanvas.softKeys && compact)
        {
            return;
        }
        if (i > j)
        {
            int k = MathUtil.abs(i - j);
            if (MathUtil.abs(scrollOffset) < k)
            {
                if (clickDeadline - GameCanvas.frameTimeMillis < 0L)
                {
                    scrollOffset--;
                }
            } else
            {
                clickCount++;
                if (clickCount > 50)
                {
                    resetTimers(1);
                }
            }
        }
    }

    /**
     * 1 restarts the vertical scroll, 2 the horizontal one, any other value both; each waits 2000
     * ms from the current frame time before moving again.
     */
    public final void resetTimers(int i)
    {
        if (i == 1)
        {
            scrollOffset = 0;
            clickCount = 0;
            clickDeadline = GameCanvas.frameTimeMillis + 2000L;
        } else
        if (i == 2)
        {
            dragTicks = 0;
            hoverCount = 0;
            dragDeadline = GameCanvas.frameTimeMillis + 2000L;
        } else
        {
            scrollOffset = 0;
            dragTicks = 0;
            clickCount = 0;
            hoverCount = 0;
            dragDeadline = clickDeadline = GameCanvas.frameTimeMillis + 2000L;
        }
    }

    public void onRefresh()
    {
    }

    /**
     * Draws a box from tiles. frameImages[13] holds four corner tiles stacked in equal bands, and
     * frameImages[18] uses the same bands for top, left, right and bottom edges. The size is
     * raised to at least three tiles each way.
     */
    private static void drawFrame(ScaledGraphics scaledgraphics, int i, int j, int k, int l)
    {
        int i1 = frameImages[13].width();
        int j1 = frameImages[13].height() / 4;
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
        scaledgraphics.setColor(-11646386);
        scaledgraphics.fillRectScaled(i + 1, j + 1, k - 2, l - 2);
        // Edge tile count is rounded up, and the last tile is aligned to end at the far corner.
        // Example: width 100, tile 16 leave 68, so 5 tiles with the last at offset 68.
        int i2 = k1 / i1;
        if (k1 % i1 > 0)
        {
            i2++;
        }
        for (int i3 = 0; i3 < i2; i3++)
        {
            if (i3 < i2 - 1)
            {
                scaledgraphics.drawImageRegion(frameImages[18], 0, 0, i1, j1, 0, i + i1 + i3 * i1, j, 0);
                scaledgraphics.drawImageRegion(frameImages[18], 0, j1 * 3, i1, j1, 0, i + i1 + i3 * i1, (j + l) - j1, 0);
            } else
            {
                scaledgraphics.drawImageRegion(frameImages[18], 0, 0, i1, j1, 0, i + k1, j, 0);
                scaledgraphics.drawImageRegion(frameImages[18], 0, j1 * 3, i1, j1, 0, i + k1, (j + l) - j1, 0);
            }
        }

        int j2 = l1 / j1;
        if (l1 % j1 > 0)
        {
            j2++;
        }
        for (int j3 = 0; j3 < j2; j3++)
        {
            if (j3 < j2 - 1)
            {
                scaledgraphics.drawImageRegion(frameImages[18], 0, j1, i1, j1, 0, i, j + j1 + j3 * j1, 0);
                scaledgraphics.drawImageRegion(frameImages[18], 0, j1 * 2, i1, j1, 0, (i + k) - i1, j + j1 + j3 * j1, 0);
            } else
            {
                scaledgraphics.drawImageRegion(frameImages[18], 0, j1, i1, j1, 0, i, j + l1, 0);
                scaledgraphics.drawImageRegion(frameImages[18], 0, j1 * 2, i1, j1, 0, (i + k) - i1, j + l1, 0);
            }
        }

        // Corners go last, over the edges, in the order top-left, top-right, bottom-right,
        // bottom-left.
        scaledgraphics.drawImageRegion(frameImages[13], 0, 0, i1, j1, 0, i, j, 0);
        scaledgraphics.drawImageRegion(frameImages[13], 0, j1, i1, j1, 0, (i + k) - i1, j, 0);
        scaledgraphics.drawImageRegion(frameImages[13], 0, j1 * 2, i1, j1, 0, (i + k) - i1, (j + l) - j1, 0);
        scaledgraphics.drawImageRegion(frameImages[13], 0, j1 * 3, i1, j1, 0, i, (j + l) - j1, 0);
    }


    public void draw(ScaledGraphics scaledgraphics)
    {
        super.draw(scaledgraphics);
    }

    public void update()
    {
        super.update();
        scrollPane.step();
        SelectionMenu g = this;
        int i = 0;
        Projectile z;
        // Removing an entry shifts the next one into slot i, so i and j both drop to avoid
        // skipping it.
        for (int j = g.items.size(); i < j; i++)
        {
            z = (Projectile) g.items.get(i);
            z.advance();
            // Entries whose active flag is set after advance are removed.
            if (z.active)
            {
                g.items.remove(z);
                i--;
                j--;
            }
        }

    }

    public void handleInput()
    {
        super.handleInput();
    }

    public void updateButtons()
    {
        super.updateButtons();
        // The scroll bar only gets input while the pointer is in the content column, over the full
        // screen height.
        if (GameCanvas.inArea(contentX, 0, contentWidth, MainCanvas.screenHeight, 0))
        {
            scrollPane.handleInput();
        }

        closeButton.handleClick();
    }

    public final void resetForShow()
    {
        // In wide layout the pane starts inactive, and tickIdle turns it on later.
        if (compact)
        {
            active = true;
        } else
        {
            active = false;
        }
        idleTicks19 = 0;
        scrollPane.offset = 0;
        resetTimers(0);
        onRefresh();
    }

    public final void tickIdle()
    {
        if (!active)
        {
            idleTicks19++;
            // Reactivates after idleLimit inactive ticks and calls onClose.
            if (idleTicks19 >= idleLimit)
            {
                active = true;
                onClose();
            }
            SelectionMenu m = (SelectionMenu)getInstance();
            // Keeps the shared instance's vertical scroll waiting while this one is inactive.
            m.clickDeadline = GameCanvas.frameTimeMillis + 2000L;
            return;
        }
        idleTicks19 = 0;
    }

    public void onSetItems(ObjectList arraylist)
    {
    	// Clears the inherited soft buttons.
    	leftButton = null;
    	centerButton = null;
    	rightButton = null;
    	
    }

    public void onPress(int i, int j)
    {
        switch (i)
        {
        // Id 0 belongs to closeButton and returns from whichever of the known screens is current;
        // every id is also passed to the superclass.
        case 0:
            if (GameCanvas.currentScreen == GameCanvas.mainScreen) {
                GameCanvas.mainScreen.previous.showAfter(GameCanvas.mainScreen.previous);
            }
            if (GameCanvas.currentScreen == GameCanvas.shopScreen) {
                // When the shop's parent is ready, the active tab is treated as an InventoryTab,
                // its filter and the main screen page are reset, and the main screen is shown
                // after returnScreen.
                if (GameCanvas.shopScreen.parentScreen.ready) {
                	((InventoryTab)GameCanvas.activeTab).filterMode = 0;
                    GameCanvas.mainScreen.pageIndex = 0;
                    GameCanvas.mainScreen.showAfter(GameCanvas.returnScreen);
                } else {
                    GameCanvas.shopScreen.previous.showAfter(GameCanvas.shopScreen.previous);
                }
            }
            if (GameCanvas.currentScreen == GameCanvas.questScreen) {
            	GameCanvas.questScreen.previous.showAfter(GameCanvas.questScreen.previous);
            }
            if (GameCanvas.currentScreen == GameCanvas.listScreen) {
            	GameCanvas.listScreen.previous.showAfter(GameCanvas.listScreen.previous);
            }
            GameCanvas.screenState.setState((byte) 2);
            break;
        }
        super.onPress(i, j);
    }

    public void onClose()
    {
    }

    public final void clampPosition(int i, int j)
    {
        // Only the wide-layout pane can be moved.
        if (compact)
        {
            return;
        }
        contentX = i;
        // The right clamp runs before the left one, so the 8-pixel left margin wins when the pane
        // is too wide for the screen.
        if (contentX + contentWidth > MainCanvas.screenWidth - 8)
        {
            contentX = MainCanvas.screenWidth - contentWidth - 8;
        }
        if (contentX < 8)
        {
            contentX = 8;
        }
        contentY = j;
        if (contentY < GameCanvas.topMargin)
        {
            contentY = GameCanvas.topMargin;
        }
        // The bottom clamp runs after the top one, so the bottom limit wins when the pane is too
        // tall.
        if (contentY + contentHeight > (MainCanvas.screenHeight - GameCanvas.topMargin) - 20)
        {
            contentY = ((MainCanvas.screenHeight - GameCanvas.topMargin) - 20) - contentHeight;
        }
    }

    /**
     * Places menuitem at slot pos on row y + dy. A pos other than 0, 1 or 2 leaves it
     * unconfigured.
     */
    public static MenuItem layoutButton(int x, int y, int width, int dy, int dEdge, MenuItem menuitem, int pos, int btnCount, int bState)
    {
        int bx = x, by = y + dy;
        boolean wide = GameCanvas.wideLayout;
        if(btnCount < 3)
        {
            if(pos == 0)
            {
                menuitem.configure(x, by, MenuItem.defaultWidth, MenuItem.defaultHeight, menuitem.text);
            }
            else if(pos == 2)
            {
                // Wide layout with bState other than 1 packs slots left at steps of defaultWidth +
                // 3. Example: width 40 puts slot 1 at x + 43 and slot 2 at x + 86.
                bx = x + width - MenuItem.defaultWidth;
                if(wide && bState != 1)
                    bx = x + (MenuItem.defaultWidth + 3 << 1);
                menuitem.configure(bx, by, MenuItem.defaultWidth, MenuItem.defaultHeight, menuitem.text);
            }
            else if(pos == 1)
            {
                bx = x + (width - MenuItem.defaultWidth) / 2;
                if(wide && bState != 1)
                    bx = x + MenuItem.defaultWidth + 3;
                menuitem.configure(bx, by, MenuItem.defaultWidth, MenuItem.defaultHeight, menuitem.text);
            }
        } else
        if(pos == 0)
        {
            menuitem.configure(x, by, MenuItem.defaultWidth, MenuItem.defaultHeight, menuitem.text);
        }
        else if(pos == 2)
        {
            // With three or more buttons the span widens by dEdge + 12.
            bx = x + width + dEdge - MenuItem.defaultWidth + 12;
            menuitem.configure(bx, by, MenuItem.defaultWidth, MenuItem.defaultHeight, menuitem.text);
        }
        else if(pos == 1)
        {
            bx = x + (width + dEdge - MenuItem.defaultWidth + 12) / 2;
            menuitem.configure(bx, by, MenuItem.defaultWidth, MenuItem.defaultHeight, menuitem.text);
        }
        return menuitem;
    }

    public final void addRect(int i, int j, int k, int l, int i1, int j1)
    {
        // The effect is built from the first four values only.
        PlayEffect effect = new PlayEffect(i, j, k, l, 0, 0);
        items.add(effect);
    }

    public final void drawItems(ScaledGraphics scaledgraphics, int i)
    {
        for (int j = 0; j < items.size(); j++)
        {
            Projectile z = (Projectile)items.get(j);
            // Effects still counting down delayTicks are not drawn.
            if (z.delayTicks == 0)
            {
                z.drawBase(scaledgraphics);
            }
        }

    }

    public static void drawArrow(ScaledGraphics g, int i, int j, int k, int l, int i1, int j1, int k1)
    {
        // Nothing is drawn for negative i.
        int l1 = 0;
        if (i < 0)
        {
            return;
        }
        GameCanvas.renderHud(g);
        // The heart appears only while k - k1 is within l..l + i1, offset 5 pixels, or 6 on one
        // frame in every seven so it bobs.
        if (k - k1 >= l && k - k1 <= l + i1)
        { 
            if (GameCanvas.frameCounter % 7 > 5) { l1 = 1; } 
            l1 += 5; 
            g.drawImage(iconHeart, j - j1 + l1, k - j1 - k1 + l1, 0); 
            }
    }
    public void onItemChanged(int i, Item w)
    {
    }

    public void onDataChanged(Item w, ObjectList arraylist)
    {
    }

    private static SelectionMenu getInstance()
    {
        if (instance == null)
        {
            instance = new SelectionMenu();
        }
        return instance;
    }


    /**
     * Zeroes all static layout so the next constructed SelectionMenu recomputes it.
     */
    public static void clears()
    {
        instance = null;
        menuX = 0;
        menuY = 0;
        menuWidth = 0;
        menuHeight = 0;
        panelX = 0;
        panelY = 0;
        panelWidth = 0;
        panelHeight = 0;
        headerHeight = 0;
        contentX = 0;
        contentY = 0;
        contentWidth = 0;
        contentHeight = 0;
        itemHeight = 0;
        labelWidth6 = 0;
        closeButton = null;
        columns = 0;
        gridCols = 0;
        cellGap = 0;
        idleLimit = 0;
        cursorImage = null;
        hoverText = null;
        mode = 0;
    }

    static 
    {
        Static.regClass(71);
        // Runs at class load to give the statics their starting values.
        cinitclone();
    }

    public static void cinitclone()
    {
        // labelWidth6 starts at 16, the threshold the constructor compares menuX against.
        labelWidth6 = 16;
        idleLimit = 0;
        hoverText = "";
        // mode is 3 only in narrow layout with soft keys, otherwise 2.
        mode = !GameCanvas.wideLayout && GameCanvas.softKeys ? 3 : 2;
    }
}
