/*
 * Builds, lays out, scrolls and draws a vertical list of menu items on a Java ME Graphics canvas,
 * and also drives a separate screen configured by moregames.* properties and held in a static ai
 * instance. Screen descriptions are read once from the /mt resource into screenData. loadScreen
 * then decodes one entry into items, lets handleEvent add or patch items for that screen, and
 * calls layout to work out padding, the view rectangle, item offsets, and the first selection and
 * scroll. handleKey moves the selection or scrolls through tall items, updateScroll eases
 * scrollPos each tick, and drawFrame and drawSoftKeys paint the title, frame, items and soft-key
 * icons. paint publishes each item's clip box in static fields for drawText and drawLinesAt, and a
 * history stack lets back() restore earlier screens.
 */
package app.save;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

/**
 * One instance shows one screen at a time: loadScreen replaces its items and layout, while
 * history, screenId and savedState live across loads.
 */
public class MenuPanel
{
    /**
     * Index into screenData of the screen on show, or -1 before any load; handleEvent checks it to
     * decide whether to add the extra link item.
     */
    private int          screenId      = -1;
    public int   layout        = -1;
    public int   subIndex      = -1;
    /**
     * Stored as the fourth element of each history entry and put back by back(); it is not reset
     * by reset().
     */
    private Object       savedState    = null;
    private String       title         = null;
    /**
     * Marquee data for the title, built lazily by drawFrame; setTitle and relayout set it to null
     * so the next frame rebuilds it.
     */
    private int[]        titleLines    = null;
    public boolean       centered      = true;
    private int          contentHeight;
    public int   padTop;
    private int  padLeft, padRight, padBottom;
    /**
     * Derived in layout from the paddings: 4 pixels below padTop, 2 pixels inside padLeft and
     * padRight, and flush with padBottom.
     */
    public int   viewTop, viewLeft, viewRight, viewBottom; // clip rect
    /**
     * Size of the view rectangle; innerHeight / 2 is also the lowest value scrollPos and
     * scrollTarget may take.
     */
    public int   innerWidth, innerHeight;
    /**
     * True while scrollPos is still easing toward scrollTarget; drawText draws plain text instead
     * of a marquee while it is set.
     */
    private boolean      moving;
    /**
     * Read by drawSoftKeys to decide whether to draw the down and up arrow sprites.
     */
    private boolean             canScrollDown, canScrollUp;
    /**
     * Left soft key: leftCommand of -1 means none, and leftIcon and leftLabel are only used when a
     * command is set.
     */
    private int                 leftIcon, leftCommand, leftLabel;
    private int                 rightIcon, rightCommand, rightLabel;
    private int                 centerCommand, centerLabel;
    /**
     * Cleared when a flick scroll in updateScroll drops the highlight; the first key 2 or 5 press
     * after that only calls focusVisible.
     */
    private boolean             hasSelection;
    /**
     * Index of the highlighted item, or -1; it can hold a value even when hasSelection is false,
     * because relayout restores it.
     */
    private int         selected;
    /**
     * scrollTarget and scrollPos are content y coordinates of the view's vertical centre, which is
     * why both are clamped to [innerHeight / 2, contentHeight - innerHeight / 2].
     */
    private int                 scrollTarget;
    public int          scrollPos;
    /**
     * Flick speed in pixels per tick; updateScroll shrinks it to 8/10 each tick until integer
     * division makes it 0.
     */
    private int         scrollVelocity;
    public int          itemCount;
    public MenuItem[]   items;
    /**
     * Has itemCount + 1 entries: entry i is the top of item i in content coordinates and the last
     * entry equals contentHeight, so item i spans itemOffsets[i] to itemOffsets[i + 1].
     */
    private int[]       itemOffsets;
    /**
     * Set by layout and cleared by reset and relayout; while false, select only records the index.
     */
    private boolean     laidOut;
    /**
     * Stack of Object[4] entries {screenId, subIndex, selected, savedState}, created on the first
     * push.
     */
    private                    Stack       history    = null;
    /**
     * Clip box of the item being painted, set by paint just before item.paint so the drawing
     * helpers can position text inside it.
     */
    public static int   clipX, clipY, midY, clipWidth, clipHeight;

    private static final int LAYOUT_MENU     = 3;
    private static final int LAYOUT_HELP     = 4;
    private static final int LAYOUT_SIMPLE   = 5;

    /**
     * One repacked byte array per screen: layout byte, item count byte, then per item a type byte,
     * a size byte and size - 3 four-byte ints.
     */
    private static byte[][] screenData = null;
    /**
     * Shared by all panels because it is static: prepared marquee data for the selected item's
     * text.
     */
    private static int[] textCache = null;
    /**
     * True once textCache matches the current selected text; select, key handling and scrolling
     * set it to false so drawText prepares the marquee again.
     */
    private static boolean dirty = false;
    public static Vector[] lists;
    
    /**
     * Runs once; later calls return at once because screenData is already set. It copies each
     * screen's record from the resource into its own array so loadScreen can decode one screen
     * with a fresh stream.
     */
    public static void loadScreenData()
    {
        if (screenData != null)
            return;
        
        DataInputStream is = null;
        try
        {
            // The first byte of the resource is the number of screens and sets the outer array
            // length.
            screenData = new byte[(is = new DataInputStream(GameUtil.openResource("/mt"))).readByte()][];
            
            for (int i = 0; i < screenData.length; i++)
            {
                byte layout = is.readByte();
                byte itemCount = is.readByte();
                
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                os.write(layout);
                os.write(itemCount);
                
                // In the resource each item starts with its size byte and then its type byte; the
                // copy swaps them to type then size, which is the order readItems reads.
                for (int j = 1; j <= itemCount; j++)
                {
                    byte itemSize = is.readByte();
                    os.write(is.read());
                    os.write(itemSize);
                    
                    // An item's size counts three header units and one unit per four-byte int, so
                    // a size of 6 copies 3 ints, or 12 bytes.
                    for (int k = 3; k < itemSize; k++)
                    {
                        os.write(is.read());
                        os.write(is.read());
                        os.write(is.read());
                        os.write(is.read());
                    }
                }
                
                screenData[i] = os.toByteArray();
            }
        }
        
        catch (Throwable t)
        {
            // On a read error the screens not reached stay null, and loadScreen treats a null
            // entry as a screen with no items.
            t.printStackTrace();
        }
        finally
        {
            // Errors while closing are ignored.
            try {is.close();}
            catch (Throwable t) {}
        }
    }

    /**
     * Starts empty with default fields and no screen; items can be added before calling layout.
     */
    public MenuPanel()
    {
        reset();
    }

    /**
     * Loads the given screen at once without touching history.
     */
    public MenuPanel(int screen)
    {
        loadScreen(screen, -1, false);
    }

    /**
     * Restores per-screen defaults and a fresh 8-slot item array. screenId, subIndex, history,
     * savedState, hasSelection and scrollVelocity are left as they are.
     */
    private void reset()
    {
        setTitle(null);
        padTop = padLeft = padRight = padBottom = 0;
        innerWidth = innerHeight = 0;
        canScrollDown = canScrollUp = false;
        leftIcon = rightIcon = 0;
        centerCommand = rightCommand = leftCommand = -1;
        centerLabel = rightLabel = leftLabel = -1;
        selected = -1;
        scrollTarget = 0;
        scrollPos = 0;
        layout = 1;
        centered = true;
        laidOut = false;
        itemCount = 0;
        itemOffsets = null;
        items = new MenuItem[8];
        dirty = false;
    }

    /**
     * Does nothing until laidOut is cleared. Otherwise it picks paddings for the layout kind,
     * derives the view rectangle, measures every item, builds offsets, shrinks the menu box to
     * fit, then chooses the first selection and snaps the scroll.
     */
    public void layout()
    {
        if (laidOut)
            return;
        
        // Sized itemCount + 1 so computeOffsets can store contentHeight in the last slot.
        itemOffsets = new int[itemCount + 1];
        contentHeight = 0;
        
        switch (layout)
        {
            // Default screens leave room at the top for the title font plus sprite 0, which
            // drawFrame draws at the top, and at the bottom for sprite 2, which drawSoftKeys draws
            // behind the soft-key icons.
            default:
                padRight = 6;
                padLeft = 6;
                padBottom = GameUtil.spriteHeight(2) + 4;
                
                padTop = (GameUtil.fontHeight(0) + 8) + GameUtil.spriteHeight(0);
                break;
            
            case LAYOUT_HELP:
            case LAYOUT_SIMPLE:
                padBottom = GameUtil.spriteHeight(2) + 8;
                padTop = GameUtil.fontHeight(0) + 12;
           
                padLeft = padRight = 10;
                break;
            
            case LAYOUT_MENU:
                // The menu box starts at the middle half of the screen and may be shrunk further
                // below.
                padTop = padBottom = GameUtil.screenHeight / 4;
                padLeft = padRight = 20;
                centered = false;
        }
        
        viewTop = padTop + 4;
        viewLeft = padLeft + 2;
        viewRight = GameUtil.screenWidth - padRight - 2;
        viewBottom = GameUtil.screenHeight - padBottom;
        innerWidth = viewRight - viewLeft;
        innerHeight = viewBottom - viewTop;
        // Items get their parent before measure, because computeOffsets reads the heights that
        // measure sets.
        for (int i = 0; i < itemCount; i++)
        {
            items[i].parent = this;
            items[i].measure();
        }

        computeOffsets();

        // Content taller than the view starts scrolled to the top, so only the down arrow is
        // shown; updateScroll recomputes both flags later.
        if (contentHeight > innerHeight)
        {
            canScrollDown = true;
            canScrollUp = false;
        }
        
        switch (layout)
        {
            default:
                break;
              
            case LAYOUT_HELP:
            case LAYOUT_SIMPLE:
                break;
                
            case LAYOUT_MENU:
                // shrink the box to the content and center it vertically
                if (contentHeight + 3 < innerHeight)
                {
                    // Worked case: innerHeight 200 and contentHeight 97 give gap 100, so
                    // innerHeight becomes 100 and the top and bottom each move inward by 50,
                    // keeping innerHeight equal to viewBottom - viewTop.
                    int gap = innerHeight - contentHeight - 3;
                    innerHeight -= gap;
                    gap /= 2;
                    viewTop += gap;
                    padTop += gap;
                    viewBottom -= gap;
                    padBottom -= gap;
                }
                
                break;
        }
        
        laidOut = true;
        
        // Only a panel with no selection yet gets the default: the first index findVisibleIndex
        // accepts.
        if (selected == -1)
            select(findVisibleIndex(), -1);
        
        // Clamps the target to the new content height and copies it to scrollPos, so a new screen
        // appears in place with no easing.
        setScrollTarget(scrollTarget);
        scrollPos = scrollTarget;
    }

    /**
     * Forces a full layout again, for example after sizes change, while keeping the user's
     * selection, highlight state and scroll position. It also drops the cached title marquee.
     */
    public final void relayout()
    {
        boolean havesel  = hasSelection;
        int sel = selected;
        int pos = scrollPos;
        laidOut = false;
        layout();
        // With a highlight, select re-measures and re-centres; without one, the fields are written
        // back because layout may have set a selection of its own.
        if (havesel)
            select(sel, -1);
        else
        {
            hasSelection = havesel;
            selected = sel;
        }
        scrollPos = pos;
        titleLines = null;
    }

    /**
     * Screen 12 acts as the main menu: handleEvent plays music for it, and getMenuState looks for
     * it in history.
     */
    public final void openMainMenu()
    {
        loadScreen(12, -1, false);
    }

    /**
     * Same as loadScreen but pushes the current screen first, so back() can return to it.
     */
    public final void open(int screenId, int subIndex)
    {
        loadScreen(screenId, subIndex, true);
    }

    /**
     * Saves the old screen to history if asked, resets, decodes the new screen's items from
     * screenData, lets handleEvent patch them, and lays out. Any exception ends the load quietly,
     * leaving the panel as far as it got.
     */
    public final void loadScreen(int screen, int subScreen, boolean pushHistory)
    {
        try
        {
            int oldScreen = screenId;
    
            if (pushHistory && oldScreen != -1)
            {
                if (history == null)
                    history = new Stack();
                
                // The element order here must match the indices back() reads: screen, sub-index,
                // selection, saved state.
                Object[] state =
                {
                    new Integer(screenId),               new Integer(subIndex),
                    new Integer(selected), savedState
                };
                history.push(state);
            }
    
            reset();
            screenId = screen;
            subIndex = subScreen;
    
            // A screen id of -1, or an entry that failed to load, leaves the panel empty with the
            // default layout 1.
            if (screen != -1 && screenData[screen] != null)
            {
                DataInputStream is = new DataInputStream(new ByteArrayInputStream(screenData[screen]));
                layout = is.readByte();
                readItems(this, is);
            }
    
            // The screen id doubles as the event code. handleEvent runs before layout so the items
            // it inserts are measured and counted in the offsets.
            handleEvent(this, screen);
            layout();
        }
        
        catch (Exception e)
        {
        }
    }

    /**
     * Pops one entry and reloads it without pushing again. If history is empty it calls
     * HG.closeMenu() instead.
     */
    public final void back()
    {
        if (history != null && history.size() > 0)
        {
            Object[] state = (Object[]) history.pop();
            loadScreen(((Integer) state[0]).intValue(),
                       ((Integer) state[1]).intValue(), false);
            // The saved selection is applied after loadScreen, because layout inside it has
            // already picked a default.
            select(((Integer) state[2]).intValue(), -1);
            savedState = state[3];
            // Snaps the view to the target select just set, so the old screen reappears with no
            // easing.
            scrollPos = scrollTarget;
        }
        else
            HG.closeMenu();
    }

    private boolean hasHistory()
    {
        return ((history != null) && (history.size() > 0));
    }

    public final void clearHistory()
    {
        if (history != null)
            history.removeAllElements();
    }

    /**
     * Stores the text after GameUtil.prepareText and drops the cached marquee so drawFrame
     * prepares it again.
     */
    private void setTitle(String title)
    {
        this.title = GameUtil.prepareText(title);
        titleLines = null;
    }

    /**
     * Appends an item, growing the array by four slots when full; layout must run after it for the
     * item to be measured.
     */
    public final void addItem(MenuItem item)
    {
        if (itemCount >= items.length)
        {
            MenuItem[] newItems = new MenuItem[items.length + 4];
            System.arraycopy(items, 0, newItems, 0, items.length);
            items = newItems;
        }
        
        items[itemCount] = item;
        itemCount++;
    }

    /**
     * Shifts items from index upward by one and places the new item at index, growing the array
     * first when full. index must be no greater than itemCount. Example: with 3 items, inserting
     * at 1 moves item 2 to 3 and item 1 to 2.
     */
    public final void insertItem(MenuItem item, int index)
    {
        if (itemCount >= items.length)
        {
            MenuItem[] newItems = new MenuItem[items.length + 4];
            System.arraycopy(items, 0, newItems, 0, items.length);
            items = newItems;
        }
        
        int i = itemCount++;
        while (i > index)
            items[i] = items[--i];
        items[index] = item;
    }

    public final MenuItem getItem(int index)
    {
        return items[index];
    }

    /**
     * Returns null when nothing is highlighted.
     */
    public final MenuItem getSelectedItem()
    {
        if (hasSelection && selected >= 0 && selected < items.length)
            return items[selected];
        
        return null;
    }

    /**
     * Treats an item as a stopping point for selection when it is selectable or taller than a
     * third of the view; smaller non-selectable items are skipped over.
     */
    private boolean isFullyVisible(int index)
    {
        return items[index].selectable ||
        items[index].height > innerHeight / 3;
    }

    /**
     * Returns the first index that is a stopping point or at which the running height passes a
     * third of the view. Example: innerHeight 90 and plain items 20 pixels high reach 40 at index
     * 1, so 1 is returned. It returns 0 when no index qualifies.
     */
    private int findVisibleIndex()
    {
        int y = 0;
        
        for (int i = 0; i < itemCount; i++)
        {
            y += items[i].height;
            if (isFullyVisible(i) || y > innerHeight / 3)
                return i;
        }
        return 0;
    }

    /**
     * Converts the item's top to view coordinates using the centre-based scroll and reports
     * whether any part of it lies in [0, innerHeight).
     */
    private boolean isVisible(int index)
    {
        if (index >= 0 && index < itemCount)
        {
            int y = itemOffsets[index] + innerHeight / 2 - scrollPos;
            return ((y + items[index].height > 0)
                    && (y < innerHeight));
        }
        
        return false;
    }

    /**
     * Clamps index to the range from the first to the last stopping point, updates the highlight,
     * re-measures the old and new items and rebuilds offsets, then aims the scroll at the new
     * item. fromKey is the key that caused the move, or -1.
     */
    private void select(int index, int fromKey)
    {
        if (itemCount <= 0 || index >= itemCount)
            return;
        
        // The upper bound is found like findVisibleIndex but walking back from the last item, so
        // trailing small non-selectable items cannot be selected.
        int minVisibleIndex = findVisibleIndex();
        int maxVisibleIndex = this.itemCount - 1;
        int height = 0;
        
        for (int i = this.itemCount - 1; i >= 0; i--)
        {
            height += items[i].height;
            
            if (isFullyVisible(i) || height > innerHeight / 3)
            {
                maxVisibleIndex = i;
                break;
            }
        }
        
        // -1 passes through unclamped so the selection can be cleared. Example: bounds 1 and 5
        // turn a request for 0 into 1 and a request for 7 into 5.
        if (index != -1)
        {
            if (index < minVisibleIndex)
                index = minVisibleIndex;
            if (index >= maxVisibleIndex)
                index = maxVisibleIndex;
        }
        
        // Before layout, offsets and heights are not ready, so only the index is kept; layout or
        // relayout applies it later.
        if (!laidOut)
        {
            selected = index;
            return;
        }
        
        MenuItem prevItem = selected != -1 ? items[selected] : null;
        MenuItem currItem = index != -1 ? items[index] : null;
        int oldSelection = selected;
        selected = index;
        
        // Re-measuring runs only when the selection really changes or the highlight comes back, so
        // offsets follow the items' current heights.
        if (selected != oldSelection ||
               !hasSelection)
        {
            hasSelection = true;
            if (prevItem != null)
                prevItem.measure();
            
            if (currItem != null)
                currItem.measure();
            
            computeOffsets();
        }
        
        if (currItem != null)
        {
            // A selectable item is centred in the view; the target is the middle of the item in
            // content coordinates.
            if (currItem.selectable)
                setScrollTarget(itemOffsets[index] +
                                     currItem.height / 2);
            else if (prevItem != null && prevItem.selectable)
            {
                // When moving from a selectable item onto a non-selectable one, the view centre
                // goes to its top. When coming up from the next item with key 2, it goes to its
                // bottom, so reading starts at the end nearest the old item.
                setScrollTarget(itemOffsets[index]);
                
                if (oldSelection == index + 1 && fromKey == 2)
                    setScrollTarget(scrollTarget + currItem.height);
            }
        }
        
        dirty = false;
    }

    /**
     * Called when a move key arrives with no highlight. It keeps the old selection if it is still
     * on screen, otherwise takes the first stopping point if visible, otherwise the last item that
     * spans the view centre, and item 0 as a last resort.
     */
    private void focusVisible()
    {
        if (selected != -1 && isVisible(selected))
            select(selected, -1);
        else
        {
            int i = findVisibleIndex();
            
            if (isVisible(i))
                select(i, -1);
            else
            {
                // scrollPos is the content y of the view centre, so this finds the item drawn
                // across the middle of the view.
                i = this.itemCount;
                
                while (--i >= 0)
                {
                    int top = itemOffsets[i], bottom = top + items[i].height;
                    
                    if (top <= scrollPos && bottom >= scrollPos)
                    {
                        select(i, -1);
                        return;
                    }
                }
                
                select(0, -1);
            }
        }
    }

    /**
     * Out-of-range indices, including -1, report false rather than activating anything.
     */
    private boolean activateItem(int index)
    {
        return index >= 0 && index < itemCount ? 
                   items[index].activate() : false;
    }

    /**
     * Applies the upper clamp first and the lower one last. Example: innerHeight 100 and
     * contentHeight 60 give an upper bound of 10 and a lower bound of 50; the result is 50, which
     * draws the content from the view's top.
     */
    private void setScrollTarget(int pos)
    {
        scrollTarget = pos;
        
        if (scrollTarget > contentHeight - innerHeight / 2)
            scrollTarget = contentHeight - innerHeight / 2;
        
        if (scrollTarget < innerHeight / 2)
            scrollTarget = innerHeight / 2;
    }

    /**
     * Advances scrolling by one tick. A nonzero velocity makes a flick that decays and drops the
     * highlight; otherwise scrollPos halves its distance to scrollTarget. Then the arrow flags are
     * recomputed.
     */
    public final void updateScroll()
    {
        if (scrollVelocity != 0)
        {
            scrollPos += scrollVelocity;
            // Decay to 8/10 by shifting: a velocity of 10 goes 8, 6, 4, 3, 2, 1, 0.
            scrollVelocity = (scrollVelocity << 3) / 10;
            
            if (scrollPos > contentHeight - innerHeight / 2)
            {
                scrollPos = contentHeight - innerHeight / 2;
                scrollVelocity = 0;
            }
            
            if (scrollPos < innerHeight / 2)
            {
                scrollPos = innerHeight / 2;
                scrollVelocity = 0;
            }
            
            // The highlighted item is measured again and the highlight is dropped on the first
            // flick tick, so the next move key uses focusVisible.
            if (hasSelection && scrollVelocity != 0)
            {
                MenuItem item = getSelectedItem();
                if (item != null)
                {
                    item.measure();
                    computeOffsets();
                }
                
                hasSelection = false;
            }
            
            // The target follows the flick so easing does not pull the view back when the flick
            // ends.
            scrollTarget = scrollPos;
            dirty = false;
        }
        else
        {
            // A gap of 1 would never close by halving, because 1 / 2 is 0, so it is stepped
            // directly. Example: 100 toward 120 goes 110, 115, 117, 118, 119, 120.
            if (scrollPos - scrollTarget == 1)
                scrollPos--;
            
            if (scrollPos - scrollTarget == -1)
                scrollPos++;
            
            scrollPos += (scrollTarget - scrollPos) / 2;
            
            moving = (scrollPos != scrollTarget);
            
            if (moving)
                dirty = false;
        }
        
        canScrollUp = true;
        canScrollDown = true;
        
        if (scrollPos <= innerHeight / 2)
            canScrollUp = false;
        
        // The down arrow is also hidden when all content fits in the view.
        if (scrollPos >= contentHeight - innerHeight / 2 || 
            innerHeight > contentHeight)
            canScrollDown = false;
    }

    /**
     * Stacks item heights in list order; it needs itemOffsets sized by layout and heights already
     * measured.
     */
    private void computeOffsets()
    {
        contentHeight = 0;
        
        for (int i = 0; i < itemCount; i++)
        {
            MenuItem item = items[i];
            
            if (item != null)
            {
                itemOffsets[i] = contentHeight;
                contentHeight += item.height;
            }
        }
        
        itemOffsets[itemCount] = contentHeight;
    }

    /**
     * Draws items from the first one that reaches below padTop, giving each a clip limited to the
     * view rectangle, and stops after the first item that ends below viewBottom. The caller's clip
     * is put back after each item.
     */
    public void paint(Graphics g)
    {
        // Screen y of item 0: the view centre minus the scroll position, so scrollPos =
        // innerHeight / 2 puts item 0 at viewTop.
        int y = viewTop + innerHeight / 2 - scrollPos;
        int clipX = g.getClipX(), clipY = g.getClipY();
        int clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
        
        for (int i = 0; i < itemCount; i++)
        {
            MenuItem item = items[i];
            int itemHeight = item.height;
    
            if (y + itemHeight > padTop)
            {
                // These static fields hold the item's full box, not the trimmed clip, so drawText
                // and drawLinesAt place text as if the item were whole.
                MenuPanel.clipX = viewLeft;
                MenuPanel.clipY = y;
                midY = y + itemHeight / 2;
                MenuPanel.clipWidth = innerWidth;
                MenuPanel.clipHeight = itemHeight;
    
                int cx = MenuPanel.clipX, cy = MenuPanel.clipY,
                        cw = MenuPanel.clipWidth, ch = MenuPanel.clipHeight;
    
                // Example: viewTop 40 and an item at y 30 with height 20 give a clip from 40 with
                // height 10.
                if (cy < viewTop)
                {
                    cy = viewTop;
                    ch -= viewTop - MenuPanel.clipY;
                }
    
                if (cy + ch > viewBottom)
                    ch -= cy + ch - viewBottom;
    
                g.clipRect(cx, cy, cw, ch);
                item.paint(g);
                g.setClip(clipX, clipY, clipWidth, clipHeight);
            }
    
            y += itemHeight;
    
            if (y > viewBottom)
                break;
        }
    }

    /**
     * Offers the key to the highlighted item first, then applies this panel's own handling
     * whatever the item returned. Keys 2 and 5 move backward and forward, 7 and 6 run a command or
     * activate, and 8 runs the right command or goes back. The result says whether the key was
     * used.
     */
    public boolean handleKey(int key, boolean autoRepeat, boolean longPress)
    {
        MenuItem item = getSelectedItem();
        boolean handled = false;
        
        if (item != null)
            handled = item.handleKey(key);
        
        switch (key)
        {
            case 2:
            {
                // A move key with no highlight only restores one.
                if (!hasSelection)
                    focusVisible();
                else
                {
                    dirty = false;
                    
                    if (itemCount == 0)
                        break;
                    
                    // Selectable items step to the previous stopping point; otherwise the view
                    // scrolls through the tall item 16 pixels at a time.
                    if (items[selected].selectable)
                    {
                        // Long presses do not step between selectable items.
                        if (!longPress)
                        {
                            int sel = selected - 1;
                            
                            if (sel >= 0)
                            {
                                int orig = sel;
                                
                                // Walks down from the item above looking for a stopping point. If
                                // none is found, it falls back to that item and lets select clamp
                                // it.
                                while (sel >= 0)
                                {
                                    if (isFullyVisible(sel--))
                                    {
                                        sel++;
                                        break;
                                    }
                                }
                                
                                if (sel < 0)
                                    sel = orig;
                            }
                            
                            // Moving above the first stopping point wraps to the last item, which
                            // select clamps to the last stopping point.
                            if (sel < 0 || sel < findVisibleIndex())
                            {
                                sel = itemCount - 1;
                                handled = true;
                            }
                            
                            select(sel, key);
                        }
                    }
                    else
                    {
                        // Scrolls the view up inside a tall non-selectable item.
                        scrollTarget -= 16;
                        
                        // Once the view centre passes above the item's top or the scroll floor,
                        // selection moves to the item above. At the first item a short press wraps
                        // to the end and a long press parks at the top.
                        if (scrollTarget < itemOffsets[selected] || scrollTarget < innerHeight / 2)
                        {
                            if (selected > 0 && selected > findVisibleIndex())
                                select(selected - 1, key);
                            else
                            {
                                if (!longPress)
                                {
                                    select(itemCount - 1, key);
                                    handled = true;
                                }
                                else
                                    setScrollTarget(innerHeight / 2);
                            }
                        }
                        
                        setScrollTarget(scrollTarget);
                    }
                }
            }
            break;
            
            // Forward counterpart of key 2, with wrap-around to item 0.
            case 5:
            {
                if (!hasSelection)
                    focusVisible();
                else
                {
                    dirty = false;
                    
                    if (itemCount == 0)
                        break;
                    if (items[selected].selectable)
                    {
                        if (!longPress)
                        {
                            int sel = selected + 1;
                            
                            if ((sel < itemCount))
                            {
                                int orig = sel;
                                
                                // Walks up from the next item for a stopping point, falling back
                                // to the next item when none is found.
                                while (sel < this.itemCount)
                                {
                                    if (isFullyVisible(sel++))
                                    {
                                        sel--;
                                        break;
                                    }
                                }
                                
                                if (sel >= itemCount)
                                    sel = orig;
                            }
                            
                            if (sel >= itemCount)
                            {
                                sel = 0;
                                handled = true;
                            }
                            
                            select(sel, key);
                        }
                    }
                    else
                    {
                        scrollTarget += 16;
                        
                        // itemOffsets[selected + 1] is the bottom of the current item, so the
                        // selection advances once the view centre passes it or the scroll ceiling.
                        if (scrollTarget >= itemOffsets[selected + 1] ||
                                                scrollTarget > contentHeight - innerHeight / 2)
                        {
                            if (selected < itemCount - 1)
                                select(selected + 1, key);
                            else
                            {
                                if (!longPress)
                                {
                                    select(0, key);
                                    handled = true;
                                }
                                else
                                    setScrollTarget(contentHeight - innerHeight / 2);
                            }
                        }
                        
                        setScrollTarget(scrollTarget);
                    }
                }
            }
            break;
            
            // A left command takes priority; only when there is none and the item did not use the
            // key is the highlighted item activated.
            case 7:
            {
                if (leftCommand != -1)
                {
                    HG.executeCommand(leftCommand, leftLabel);
                    handled = true;
                }
                
                if (!handled)
                    handled = activateItem(hasSelection ? selected : -1);
            }
            break;
            
            // A right command takes priority; otherwise the key goes back one screen, but only
            // when there is history to go back to.
            case 8:
            {
                if (rightCommand != -1)
                {
                    HG.executeCommand(rightCommand, rightLabel);
                    handled = true;
                }
                    
                if (!handled && hasHistory())
                {
                    handled = true;
                    back();
                }
            }
            break;
            
            // Long presses are ignored. Otherwise a centre command runs, or the selected item is
            // activated when the list is not empty.
            case 6:
            {
                if (centerCommand != -1 && !longPress)
                {
                    HG.executeCommand(centerCommand, centerLabel);
                    handled = true;
                }
                else if (itemCount != 0 && !longPress)
                    handled = activateItem(selected);
            }
            break;
        }
        
        return handled;
    }

    /**
     * Draws one item's text in the clip box paint set. The selected item in the active, settled
     * menu gets a marquee from the shared cache. Other text is drawn once, anchored on the item's
     * vertical middle.
     */
    public final void drawText(Graphics g, String text, int line, int anchor,
                               int style, int color, int altColor,
                               boolean selected)
    {
        // The marquee is prepared only on the first frame after dirty is cleared, then reused
        // until selection or scrolling clears it again.
        if (selected && !moving && HG.getActiveMenu() == this)
        {
            if (!dirty)
            {
                dirty = true;
                textCache = GameUtil.prepareMarquee(textCache, text, 1, MenuPanel.clipX, MenuPanel.clipY,
                                         MenuPanel.clipWidth, MenuPanel.clipHeight, anchor,
                                         style, color, altColor);
            }
            
            GameUtil.drawMarquee(g, textCache, text, 1);
            GameUtil.resetClip(g);
            
            return;
        }
        
        // The clip spans the whole view height so text on an item cut by the view edge is still
        // clipped to the view.
        g.setClip(MenuPanel.clipX, viewTop, clipWidth, innerHeight);
        int x = MenuPanel.clipX, y = midY;
        
        // Right and centre anchors are applied only when the text fits the column. Wider text
        // falls back to a left anchor so its start stays visible.
        if ((anchor & Graphics.LEFT) == 0)
        {
            if (GameUtil.stringWidth(text, GameUtil.getFont(1)) < clipWidth)
            {
                if ((anchor & Graphics.RIGHT) != 0)
                    x += clipWidth;
                else if ((anchor & Graphics.HCENTER) != 0)
                    x += (clipWidth / 2);
            }
            else
            {
                anchor &= ~(Graphics.RIGHT | Graphics.HCENTER);
                anchor |= Graphics.LEFT;
            }
        }
        
        // Selected text in style 1 is shifted one pixel left.
        if (style == 1 && selected)
            x--;
        
        GameUtil.drawString(g, x, y, text, 1, anchor, style,
                    color, altColor);
    }

    /**
     * Draws the text centred between viewLeft and viewRight, top-aligned at y, using font 1 and a
     * fixed TOP | HCENTER anchor.
     */
    public final void drawSingleLine(Graphics g, String text, int textAnchor, int position,
                                     int style, int color, int altColor, int y)
    {
        int x = (viewLeft + viewRight) / 2;
        int fontSize = GameUtil.fontHeight(1);
        String[] aText = new String[1];
        aText[0] = text;
        
        for (int i = 0; i < aText.length; i++)
            GameUtil.drawString(g, x, y + i * fontSize, aText[i], 1, Graphics.TOP | Graphics.HCENTER, style, color,
                       altColor);
    }

    /**
     * Draws every line of text, starting at the current item's top.
     */
    public final void drawLines(Graphics g, String[] text, int font, int anchor,
                                int style, int color, int altColor)
    {
        drawLinesAt(g, text, 0, text.length, font, anchor, style,
                    color, altColor);
    }

    /**
     * Draws text[from] to text[from + count - 1] one font height apart from the item's top-left,
     * or from its centre or right edge per the anchor. Lines ending above viewTop are skipped, and
     * drawing stops once a line starts below viewBottom.
     */
    public final void drawLinesAt(Graphics g, String[] text, int from, int count, int font,
                                  int anchor, int style, int color,
                                  int altColor)
    {
        int fontSize = GameUtil.fontHeight(font);
        int to = from + count;
        int x = MenuPanel.clipX, y = MenuPanel.clipY;
        
        if ((anchor & Graphics.HCENTER) != 0)
            x += (MenuPanel.clipWidth / 2);
        else if ((anchor & Graphics.RIGHT) != 0)
            x += MenuPanel.clipWidth;
        
        // A count running past the end of the array is cut to the array's length.
        if (to > text.length)
            to = text.length;
        
        for (int i = from; i < to; i++)
        {
            if (y + fontSize > viewTop)
                GameUtil.drawString(g, x, y, text[i], font, anchor,
                           style, color, altColor);
            
            y += fontSize;
            
            if (y > viewBottom)
                break;
        }
    }

    /**
     * Decodes the item records of one screen. Item types become MenuItem subclasses added in
     * order, and types 1 to 3 set the title and left and right soft keys instead. Every field is
     * stored as a four-byte int and narrowed where the constructor wants a byte or short.
     */
    private static void readItems(MenuPanel menu, DataInputStream is)
                                  throws IOException
    {
        int count = is.readByte();
    
        for (int i = 0; i < count; i++)
        {
            int type = is.readByte(), size = is.readByte();
            MenuItem item = null;
    
            switch (type)
            {
                case 113:
                    int textId = is.readInt();
                    byte align = (byte) is.readInt(),
                            style = (byte) is.readInt();
                    item = new TextItem(textId, align, style);
                    break;
    
                case 112:
                    byte top = (byte) is.readInt();
                    byte bottom = (byte) is.readInt();
                    item = new PaddingItem(top, bottom);
                    break;
    
                case 106:
                    int spacerSize = is.readInt();
    
                    item = new SpacerItem(spacerSize);
                    break;
    
                case 101:
                    int command = is.readInt(),
                            icon = is.readInt(),
                            label = is.readInt();
    
                    item = new CommandItem(command, icon, label);
                    break;
    
                case 105:
                    int image = is.readInt(),
                            mode = is.readInt();
    
                    item = new ImageItem(image, mode);
                    break;
    
                case 109:
                    int gradientHeight = is.readInt();
                    short gradFrom = (short) is.readInt(),
                            gradTo = (short) is.readInt(),
                            gradStep = (short) is.readInt();
    
                    item = new GradientItem(gradientHeight, gradFrom, gradTo, gradStep);
                    break;
    
                case 104:
                    int rgbHeight = is.readInt();
                    byte red = (byte) is.readInt(),
                            green = (byte) is.readInt(),
                            blue = (byte) is.readInt();
                    
                    item = new RgbItem(rgbHeight, red, green, blue);
                    break;
                    
                case 107:
                    int setting = is.readInt(),
                                max = is.readInt();
                    
                    item = new SliderItem(setting, max);
                    break;
                
                case 114:
                    int actorImage = is.readInt();
                    item = new PlayerActor(actorImage);
                    break;
                    
                // Header records: type 1 carries a text id for the title, and types 2 and 3 carry
                // icon, command and label for the soft keys.
                case 1:
                    menu.setTitle(GameUtil.getText(is.readInt()));
                    break;
    
                case 2:
                    menu.leftIcon = is.readInt();
                    menu.leftCommand = is.readInt();
                    menu.leftLabel = is.readInt();
                    break;
    
                case 3:
                    menu.rightIcon = is.readInt();
                    menu.rightCommand = is.readInt();
                    menu.rightLabel = is.readInt();
                    break;
            }
    
            if (item != null)
                menu.addItem(item);
        }
    }

    /**
     * Adds or patches items for a screen after its items are decoded; event is the screen id
     * loadScreen passed in. It first adds the moregames link item to screen 12 when it is
     * configured.
     */
    private static void handleEvent(MenuPanel menu, int event)
    {
        if (moreGames != null)
        {
            ai mg = moreGames;
            // The link is only added when initMoreGames left a usable mode together with a URL or
            // at least one game.
            if (menu != null && mg.mode != -1 && (mg.url != null || mg.gameCount != 0))
            {
                switch (menu.screenId)
                {
                    case 12:
                        int itemIndex = 0;
                        // The link goes just after the first item, or first when the screen is
                        // empty. Its command differs by mode: 24577 for mode 0 and 24578
                        // otherwise.
                        if ((itemIndex = menu.itemCount) > 0)
                            itemIndex = 1;
    
                        if (mg.mode == 0)
                            menu.insertItem(new LinkItem(mg.title, 24577), itemIndex);
                        else
                            menu.insertItem(new LinkItem(mg.title, 24578), itemIndex);
                        break;
                }
            }
        }
        switch (event)
        {   
            case 11:
                menu.insertItem(new TextItem("(c) " + "22-12-2010 14:27:02".substring(6, 10)), 0);
                // Inserts the app's MIDlet-Version property at index 6, so this screen must
                // already have at least six items.
                menu.insertItem(new TextItem(
                                                 HG.midlet.getAppProperty("MIDlet-Version")), 6);
                return;
            
            case 12:
            {
                if (GameUtil.getMusicState() != 0)
                    GameUtil.playMusic(1);
    
                // With no saved slots the first item gets command 16398 instead of its decoded
                // one.
                if (SaveManager.savedMask == 0)
                    ((CommandItem) menu.items[0]).command = 16398;
    
                MenuConfig.load(menu);
            }
            break;
            
            case 14:
            case 15:
            {
                // Screen 14 always starts on slot 1; screen 15 keeps the last chosen HG.saveSlot.
                if (event == 14)
                    HG.saveSlot = 1;
    
                menu.select(HG.saveSlot, -1);
                CommandItem ci = (CommandItem) menu.items[3];
                // Bit 7 of savedMask decides item 3: when set it gets a target screen and
                // sub-index (2 for screen 14, 12 for screen 15), otherwise it runs command 20507.
                if ((SaveManager.savedMask & 0x80) > 0)
                {
                    ci.useCommand = false;
                    if (event == 14)
                        ci.setTarget(2, 3);
                    if (event == 15)
                        ci.setTarget(12, 3);
                }
                else
                {
                    ci.useCommand = true;
                    ci.command = 20507;
                }
            }
            break;
            
            case 16:
            case 17:
            case 18:
                // Each of screens 16, 17 and 18 gets a generated list of save-slot items.
                addSettingsItems(menu, event);
            break;
            
            case 19:
            {
                // When no game is running, item 3 runs command 20508 instead.
                if (!HG.game.running)
                {    
                    CommandItem ci = (CommandItem) menu.items[3];
                    ci.useCommand = true;
                    ci.command = 20508;
                }
            }
            break;
            
            case 23:
            {
                // Adds three items per catalog entry: the name styled white, the description, and
                // half a line of padding.
                for (int i = 0; i < HG.catalog.entries.size(); i++)
                {
                    GameEntry game = ((GameEntry) HG.catalog.entries.elementAt(i));
                    String name = GameUtil.getText(game.nameId);
                    String desc = GameUtil.getText(game.descriptionId);
                    
                    TextItem item = new TextItem(name);
                    item.setStyle((byte) 2, 0xffffff, 0);
                    menu.addItem(item);
                    menu.addItem(new TextItem(desc));
                    menu.addItem(new PaddingItem(GameUtil.fontHeight(1) / 2));
                }
            }
            break;
            
            case 22:
            
            break;
            
            case 24:
                HG.exit();
            break;
        }
    }

    /**
     * Tiles sprite 3 across the screen 40 pixels above the bottom plus the sprite's height, fills
     * the area above with a dark colour, and lines the bottom edge with sprite 5.
     */
    public static void drawBackground(Graphics g)
    {
        int y = GameUtil.screenHeight - 40 - GameUtil.spriteHeight(3);
    
        for (int x = 0; x < GameUtil.screenWidth; x += GameUtil.spriteWidth(3))
            GameUtil.drawSprite(g, x, y, 3);
    
        g.setColor(0x100E08);
        g.fillRect(0, 0, GameUtil.screenWidth, y);
        y = GameUtil.spriteWidth(5);
    
        // Tiles sprite 5 from the centre to the right and then from the centre to the left, so the
        // row is symmetric about the middle.
        for (int x = GameUtil.screenWidth / 2; x < GameUtil.screenWidth + y / 2; x += GameUtil.spriteWidth(5))
            GameUtil.drawSpriteFrame(g, x, GameUtil.screenHeight, 5, 0, Graphics.BOTTOM | Graphics.HCENTER);
    
        for (int x = GameUtil.screenWidth / 2 - y; x > -y / 2; x -= GameUtil.spriteWidth(5))
            GameUtil.drawSpriteFrame(g, x, GameUtil.screenHeight, 5, 0, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * Paints the title marquee, the frame for the layout kind, then the items. The title is inset
     * by sprite frame width plus viewLeft on both sides.
     */
    public static void drawFrame(Graphics g, MenuPanel menu)
    {
        int left = GameUtil.frameWidth(1, 3) + menu.viewLeft;
        
        if (menu.title != null)
        {
            int top = GameUtil.spriteHeight(0);
            
            // Help and simple layouts have no header sprite, so the title sits at the top edge.
            if (menu.layout == LAYOUT_HELP ||
               menu.layout == LAYOUT_SIMPLE)
                top = 0;
            
            int width = GameUtil.screenWidth - (left << 1);
            int font = 0;
            int height = GameUtil.fontHeight(font) + 10;
            int backColor = GameUtil.getColor(10);
            int fontColor = GameUtil.getColor(11);
            
            // The title marquee is prepared once and cached in titleLines until setTitle or
            // relayout clears it.
            if (menu.titleLines == null)
                menu.titleLines = GameUtil.prepareMarquee(menu.titleLines, menu.title, font, left + 1, top,
                    width, height, Graphics.HCENTER | Graphics.VCENTER, 1, backColor, fontColor);
            GameUtil.drawMarquee(g, menu.titleLines, menu.title, font);
            GameUtil.resetClip(g);
        }
    
        switch (menu.layout)
        {
            // The menu and help layouts fill a box 4 pixels larger than the view on each side and
            // outline it.
            case LAYOUT_MENU:
            { 
                int fillColor  = GameUtil.getColor(9),
                    borderColor = GameUtil.getColor(20);
                    
                g.setColor(fillColor);
                g.fillRect(menu.viewLeft - 4, menu.viewTop - 4,
                    menu.innerWidth + 8, menu.innerHeight + 8);
                g.setColor(borderColor);
                g.drawRect(menu.viewLeft - 4, menu.viewTop - 4,
                    menu.innerWidth + 8 - 1, menu.innerHeight + 8 - 1);
                }
            break;
            
            case LAYOUT_HELP:
            {
                g.setColor(GameUtil.getColor(9));
                g.fillRect(menu.viewLeft - 4, menu.viewTop - 4,
                    menu.innerWidth + 8, menu.innerHeight + 8);
                g.setColor(GameUtil.getColor(20));
                g.drawRect(menu.viewLeft - 4, menu.viewTop - 4,
                    menu.innerWidth + 8 - 1, menu.innerHeight + 8 - 1);
            }
            break;
            
            case LAYOUT_SIMPLE:
            
            break;
            
            // Other layouts draw sprite 0 at the top centre, the space the default padTop
            // reserves.
            default:
                GameUtil.drawSprite(g, GameUtil.screenWidth / 2, 0, 0);
            break;
        }
        
        menu.paint(g);
    }

    /**
     * Draws soft-key backgrounds and icons and the scroll arrows. The left icon comes from
     * leftCommand when set, else icon 0 when the highlighted item is selectable and not a
     * FocusItem. The right icon comes from rightCommand, else icon 2 when history exists.
     */
    public static void drawSoftKeys(Graphics g, MenuPanel menu)
    {
        GameUtil.resetClip(g);
        MenuItem item = menu.getSelectedItem();
        int leftIcon = -1, rightIcon = -1;
        
        if (menu.leftCommand != -1)
            leftIcon = menu.leftIcon;
        else
            leftIcon = item != null && 
                        item.selectable &&
                        !(item instanceof FocusItem)
                        ? 0 : -1;
        
        if (menu.rightCommand != -1)
            rightIcon = menu.rightIcon;
        else
            rightIcon = menu.hasHistory() ? 2 : -1;
            
        // Frames 5 and 6 of sprite 1 are the down and up arrows, placed just right and left of the
        // bottom centre.
        if (menu.canScrollDown)
            GameUtil.drawSpriteFrame(g, GameUtil.screenWidth / 2 + 4, GameUtil.screenHeight - GameUtil.spriteHeight(2) / 2,
                        1, 5, Graphics.VCENTER);
        
        if (menu.canScrollUp)
            GameUtil.drawSpriteFrame(g, GameUtil.screenWidth / 2 - 4 - GameUtil.spriteWidth(1), GameUtil.screenHeight - GameUtil.spriteHeight(2) / 2,
                        1, 6, Graphics.VCENTER);
        
        if (leftIcon != -1)
        {
            GameUtil.drawSpriteFrame(g, 0, GameUtil.screenHeight - GameUtil.spriteHeight(2), 2, 0, Graphics.TOP | Graphics.LEFT);
            GameUtil.drawSpriteFrame(g, 0 + GameUtil.spriteWidth(
                                                2) / 2, GameUtil.screenHeight - GameUtil.spriteHeight(2) / 2,
                                                1, leftIcon, Graphics.HCENTER | Graphics.VCENTER);
        }
        
        if (rightIcon != -1)
        {
            GameUtil.drawSpriteFrame(g, GameUtil.screenWidth - GameUtil.spriteWidth(2), 
                        GameUtil.screenHeight - GameUtil.spriteHeight(2), 2, 0, Graphics.TOP | Graphics.LEFT);
            GameUtil.drawSpriteFrame(g, GameUtil.screenWidth - GameUtil.spriteWidth(2) / 2, GameUtil.screenHeight - GameUtil.spriteHeight(2) / 2,
                            1, rightIcon, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * Returns a fresh 10-byte array with entries 1, 6 and 8 set to 1, entry 9 set to -1 and the
     * rest 0.
     */
    public static byte[] defaultConfig()
    {
        byte[] config = new byte[10];
        config[9] = -1;
        config[6] = 1;
        config[8] = 1;
        config[1] = 1;

        return config;
    }

    /**
     * Returns 1 when screen 12 appears anywhere in the history stack and 2 otherwise, including
     * when there is no history.
     */
    public static int getMenuState(MenuPanel menu)
    {
        int status = 0;
        
        if (menu.history != null)
        {
            int i = menu.history.size();
            
            // look for the main menu in the history
            while (--i >= 0 &&
                   ((Integer)((Object[])
                    menu.history.elementAt(i))
                    [0]).intValue() !=
                    12);
            if (i >= 0)
                status = 1;
        }
    
        return (status == 0) ? 2 : 1;
    }

    /**
     * Adds save-slot rows for screens 16 to 18. Slots are numbered 0 to 3, and a header comes
     * before slot 0 (text 455) and slot 1 (text 456). Each row is a CommandItem taking the
     * screen's value of first and the slot index.
     */
    private static void addSettingsItems(MenuPanel menu, int event)
    {
        // Screens 16 and 17 list all four slots; screen 18 starts at slot 1, so slot 0 and its
        // header are left out.
        int last = event != 16 && 
            event != 17 ? 1 : 0;
        int first = 0;
        
        // The value passed to each CommandItem: 8 for screen 16, 7 for screen 17 and 6 for screen
        // 18.
        switch (event)
        {
            case 16:
                first = 8;
            break;
            
            case 17:
                first = 7;
            break;
    
            case 18:
                first = 6;
            break;
        }
    
        for (int i = last; i < 4; i++)
        {
            if (i == 0)
            {
                TextItem item = new TextItem(GameUtil.getText(455));
                item.setStyle((byte) 2,
                            GameUtil.getColor(14),
                            GameUtil.getColor(15));
                menu.addItem(item);
            }
            
            if (i == 1)
            {
                TextItem item = new TextItem(GameUtil.getText(456));
                item.setStyle((byte) 2,
                       GameUtil.getColor(14),
                       GameUtil.getColor(15));
                menu.addItem(item);
            }
            
            // Bit i of savedMask marks slot i as used.
            if ((SaveManager.savedMask & 1 << i) > 0)
            {
                // slotPrimary is divided into minutes and shown as h:mm. Example: 5400000 gives 90
                // minutes, shown as 1:30, followed by the text with id 3 + slotSecondary[i].
                int mins = SaveManager.slotPrimary[i] / 60000 ;
                
                int hours = mins / 60;
                mins = mins % 60;
                String time = "" + hours + ":" + (mins/10) +
                              "" + (mins%10) + " " +
                              GameUtil.getText(3 + SaveManager.slotSecondary[i]);
                menu.addItem(new CommandItem(time, first, i));
            }
            else
            {
                MenuItem item = new CommandItem(GameUtil.getText(459), first, i);
                // An empty slot shows text 459 and is disabled on screens 16 and 17.
                if (event == 16 || event == 17)
                    item.enabled = false;
                menu.addItem(item);
            }
            
            if (i == 0)
                menu.addItem(new PaddingItem(5));
        }
    }

    // more games
    private static ai moreGames = null;
    /**
     * True while the moregames screen owns input and drawing; isMoreGamesActive reports false
     * whenever no ai instance exists.
     */
    private static boolean moreGamesActive = false;

    public static boolean isMoreGamesActive()
    {
        return moreGames != null ? moreGamesActive : false;
    }

    /**
     * Creates the ai instance by name, and any failure leaves moreGames null. It then sets mode:
     * -1 if init fails, 0 for a single link, or 2 for a list of games with colours. A list in
     * which every game link fails the check leaves gameCount at 0.
     */
    public static void initMoreGames()
    {
        try
        {
            // Class.forName throws when the class cannot be found, and the catch below turns that
            // into no moregames support.
            if ((moreGames = (ai) Class.forName("app.save.ai").newInstance()) != null)
            {
                ai mg = moreGames;
                mg.properties = new Hashtable();
                
                if (!mg.init())
                {
                    mg.mode = -1;
                    return;
                }
                
                // Falls back to text 436 for the title.
                mg.title = mg.getProperty("moregames.name");
                if (mg.title == null)
                    mg.title = GameUtil.getText(436);
                
                // The URL is first looked up as an app property whose key is named by
                // moregames.url.jad.key, then as the direct moregames.url property.
                mg.url = GameUtil.getAppProperty(mg.getProperty("moregames.url.jad.key"));
                if (mg.url == null)
                    mg.url = mg.getProperty("moregames.url");
                
                if (mg.url != null)
                {
                    // A URL is enough for mode 0 when it passes ai.isLinkValid or when hookImages
                    // is off.
                    if (ai.isLinkValid(mg.url) || !mg.hookImages)
                    {
                        mg.mode = 0;
                        return;
                    }
                }
                else
                {
                    if (mg.getProperty("moregames.hook.images.and.link") != null
                            && mg.getProperty("moregames.hook.images.and.link").equals("true"))
                        mg.hookImages = true;
                    
                    int index = 0;
                    int invalid = 0;
                    
                    // Counts moregames.game.1.name, moregames.game.2.name and so on until the
                    // first missing one. Example: names 1 to 3 present give gameCount 3.
                    while (mg.getValue("moregames.game." + (++index) + ".name") != null)
                    {
                        if (mg.hookImages && !ai.isLinkValid(mg.getValue("moregames.game." + index + ".link")))
                            invalid++;
                        
                        mg.gameCount++;
                    }
                    
                    // When hookImages is on and every game link fails ai.isLinkValid, gameCount is
                    // zeroed so handleEvent adds no link.
                    if (invalid == mg.gameCount && mg.hookImages)
                    {
                        mg.gameCount = 0;
                        return;
                    }
                    
                    // An operator entry adds one to the count, so index gameCount points at it, as
                    // paintMoreGames and the key handler expect.
                    if (mg.getProperty("moregames.operator.name") != null)
                        mg.gameCount++;
                    
                    String link;
                    if (mg.getProperty("moregames.operator.link.jad.key") != null
                            && (link = mg.getProperty(mg.getProperty("moregames.operator.link.jad.key"))) != null)
                        mg.properties.put("moregames.operator.link", link);
                    
                    if (mg.getProperty("moregames.text.visit") != null)
                        mg.visitText = mg.getProperty("moregames.text.visit");
                    
                    if (mg.getProperty("moregames.text.back") != null)
                        mg.backText = mg.getProperty("moregames.text.back");
                    
                    if (mg.getProperty("moregames.device.platformrequest") != null)
                        mg.platformRequest = mg.getProperty("moregames.device.platformrequest").equals("true");
                    
                    if (mg.getProperty("moregames.text.exitapp") != null)
                        mg.exitApp = true;
                    
                    // Moves current forward to the first index getEntry reports as present.
                    if (mg.hookImages)
                    {
                        while (mg.getEntry(mg.current) == null)
                            mg.current++;
                    }
                    
                    String color;
                    // Colours are parsed as hex strings. Pairs of background and text colour for
                    // games, operator and not-available cases default to black (0) and white
                    // (16777215).
                    if ((color = mg.getProperty("moregames.color.game.bg")) != null)
                        mg.colors[0] = Integer.parseInt(color, 16);
                    else
                        mg.colors[0] = 0;
                    
                    if ((color = mg.getProperty("moregames.color.game.desc")) != null)
                        mg.colors[1] = Integer.parseInt(color, 16);
                    else
                        mg.colors[1] = 16777215;
                    
                    if ((color = mg.getProperty("moregames.color.operator.bg")) != null)
                        mg.colors[2] = Integer.parseInt(color, 16);
                    else
                        mg.colors[2] = 0;
                    
                    if ((color = mg.getProperty("moregames.color.operator.desc")) != null)
                        mg.colors[3] = Integer.parseInt(color, 16);
                    else
                        mg.colors[3] = 16777215;
                    
                    if ((color = mg.getProperty("moregames.color.na.bg")) != null)
                        mg.colors[4] = Integer.parseInt(color, 16);
                    else
                        mg.colors[4] = 0;
                    
                    if ((color = mg.getProperty("moregames.color.na.desc")) != null)
                        mg.colors[5] = Integer.parseInt(color, 16);
                    else
                        mg.colors[5] = 16777215;
                    
                    mg.mode = 2;
                }
            }
        }
        
        catch (Throwable t)
        {
        }
    }

    /**
     * Action 1 opens the URL if it is not empty and leaves the screen inactive; any other action
     * loads the current entry and makes the screen active.
     */
    public static void moreGamesAction(int a)
    {
        if (moreGames != null)
        {
            ai mg = moreGames;
            boolean active;
            
            switch (a)
            {
                case 1:
                    if (mg.url != null && mg.url.length() != 0)
                        GameUtil.openUrl(mg.url);
                    active = false;
                    break;
                    
                default:
                    mg.load();
                    active = true;
                    break;
            }
            
            moreGamesActive = active;
        }
    }

    /**
     * Runs each tick. While scrollDelay is above 0 it counts down by 75. After that, the
     * description scrolls one pixel per tick when its lines are taller than the text area.
     */
    public static void updateMoreGames()
    {
        if (moreGames != null)
        {
            ai mg = moreGames;
            
            if (mg.lines != null && mg.scrollDelay <= 0)
            {
                if (mg.lines.length * GameUtil.fontHeight(1) > mg.areaHeight)
                {
                    mg.scrollOffset++;
                    return;
                }
            }
            else
                mg.scrollDelay -= 75;
        }
    }

    public static void resetMoreGames()
    {
        if (moreGames != null)
            moreGames.load();
    }

    /**
     * Fills the background, draws the logo, the wrapping scrolling description, the left and right
     * arrows, and the visit and back keys. The operator entry at index gameCount uses its own
     * colours depending on platformRequest.
     */
    public static void paintMoreGames(Graphics g)
    {
        if (moreGames == null)
            return;
        
        ai mg = moreGames;
        GameUtil.resetClip(g);
        GameUtil.fillBackground(g, mg.colors[0]);
        g.setColor(mg.colors[1]);
        
        if (!mg.showingMessage)
        {
            if (mg.getValue("moregames.operator.name") != null && mg.current == mg.gameCount)
            {
                if (mg.platformRequest)
                {
                    GameUtil.fillBackground(g, mg.colors[2]);
                    g.setColor(mg.colors[3]);
                }
                else
                {
                    GameUtil.fillBackground(g, mg.colors[4]);
                    g.setColor(mg.colors[5]);
                }
                
                if (mg.logo != null)
                    g.drawImage(mg.logo, GameUtil.screenWidth, GameUtil.screenHeight - mg.iconHeight, Graphics.BOTTOM | Graphics.RIGHT);
            }
            else if (mg.logo != null)
                g.drawImage(mg.logo, GameUtil.screenWidth >> 1, 5, Graphics.TOP | Graphics.HCENTER);
        }
        
        if (mg.lines != null && mg.lines.length > 0)
        {
            int lineHeight = GameUtil.fontHeight(1);
            int rows = mg.lines.length + 2;
            int y = mg.areaY - mg.scrollOffset % lineHeight;
            int line = mg.scrollOffset / lineHeight % rows;
            g.setClip(mg.areaX, mg.areaY, mg.areaWidth, mg.areaHeight);
            g.setFont(GameUtil.getFont(1));
            
            for (int row = 0; row < rows; row++)
            {
                if (line < mg.lines.length)
                    GameUtil.drawString(g, GameUtil.screenWidth >> 1, y, mg.lines[line], 1, Graphics.TOP | Graphics.HCENTER, 0, mg.colors[1], 0);
                
                y += lineHeight;
                
                if (++line >= rows)
                    line = 0;
            }
        }
        
        // Visit is offered when the current game has a link, and on the operator entry only when
        // platformRequest is on. It is never offered while a message shows without
        // platformRequest.
        int showVisit = 0;
        
        if (mg.getValue("moregames.game." + mg.current + ".link") != null)
            showVisit = 1;
        
        if (mg.getValue("moregames.operator.link") != null && mg.current == mg.gameCount)
        {
            if (mg.platformRequest)
                showVisit = 1;
            else
                showVisit = 0;
        }
        
        if (mg.showingMessage && !mg.platformRequest)
            showVisit = 0;
        
        int count = mg.gameCount;
        
        // With hookImages the arrows depend on how many entries getEntry reports present, checking
        // indices 0 to gameCount.
        if (mg.hookImages)
        {
            count = 0;
            
            for (int i = 0; i <= mg.gameCount; i++)
            {
                if (mg.getEntry(i) != null)
                    count++;
            }
        }
        
        // icons is a strip of equal frames; each clip shows one frame by offsetting the image.
        // Frame 5 is drawn at the left edge and frame 4 at the right, vertically centred.
        if (mg.icons != null && count > 1 && mg.gameCount > 1 && !mg.showingMessage)
        {
            g.setClip(0, 0, mg.iconWidth, GameUtil.screenHeight);
            g.drawImage(mg.icons, -(5 * mg.iconWidth), (GameUtil.screenHeight >> 1) - (mg.iconHeight >> 1), Graphics.TOP | Graphics.LEFT);
            g.setClip(GameUtil.screenWidth - mg.iconWidth, 0, mg.iconWidth, GameUtil.screenHeight);
            g.drawImage(mg.icons, GameUtil.screenWidth - mg.iconWidth - 4 * mg.iconWidth,
                        (GameUtil.screenHeight >> 1) - (mg.iconHeight >> 1), Graphics.TOP | Graphics.LEFT);
        }
        
        // Bottom-left shows frame 0 of the strip, or the visit text when there is no strip.
        if (showVisit != 0 && mg.icons != null)
        {
            g.setClip(0, GameUtil.screenHeight - mg.iconHeight, mg.iconWidth, mg.iconHeight);
            g.drawImage(mg.icons, 0 * mg.iconWidth, GameUtil.screenHeight - mg.iconHeight, Graphics.TOP | Graphics.LEFT);
        }
        else if (showVisit != 0 && mg.icons == null && mg.visitText != null)
        {
            g.setClip(0, GameUtil.screenHeight - mg.iconHeight, GameUtil.screenWidth, mg.iconHeight);
            g.drawString(mg.visitText, 0, GameUtil.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        }
        
        // Bottom-right shows frame 1 of the strip and returns before the text fallback below.
        if (mg.icons != null)
        {
            g.setClip(GameUtil.screenWidth - mg.iconWidth, GameUtil.screenHeight - mg.iconHeight,
                      mg.iconWidth, mg.iconHeight);
            g.drawImage(mg.icons, GameUtil.screenWidth - mg.iconWidth - 1 * mg.iconWidth,
                        GameUtil.screenHeight - mg.iconHeight, Graphics.TOP | Graphics.LEFT);
            return;
        }
        
        if (showVisit != 0 && mg.icons == null && mg.visitText != null)
        {
            g.setClip(0, GameUtil.screenHeight - mg.iconHeight, GameUtil.screenWidth, mg.iconHeight);
            g.drawString(mg.backText, GameUtil.screenWidth, GameUtil.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * Handles keys while the moregames screen is active and returns whether the key was used. A
     * shown message only reacts to 7 (open when platformRequest is on) and 8 (close and reload).
     * Otherwise 3 and 4 cycle entries, 7 visits and 8 leaves.
     */
    public static boolean handleMoreGamesKey(int a)
    {
        if (moreGames == null)
            return false;
        
        ai mg = moreGames;
        boolean handled;
        
        if (mg.showingMessage)
        {
            switch (a)
            {
                case 7:
                    if (mg.platformRequest)
                    {
                        mg.open(mg.current);
                        handled = true;
                        break;
                    }
                    handled = false;
                    break;
                    
                // Closing the message clears the text area and lines so load lays them out again.
                case 8:
                    mg.areaHeight = 0;
                    mg.areaWidth = 0;
                    mg.areaY = 0;
                    mg.areaX = 0;
                    mg.lines = null;
                    mg.showingMessage = false;
                    mg.load();
                    handled = true;
                    break;
                    
                default:
                    handled = false;
                    break;
            }
        }
        else
        {
            switch (a)
            {
                case 3:
                    if (mg.hookImages)
                    {
                        // With hookImages, steps backward past entries getEntry reports missing,
                        // jumping to gameCount + 1 after going below 0. Without it, the range 1 to
                        // gameCount wraps.
                        while (mg.getEntry(--mg.current) == null)
                        {
                            if (mg.current < 0)
                                mg.current = mg.gameCount + 1;
                        }
                    }
                    else if (mg.current > 1)
                        mg.current--;
                    else
                        mg.current = mg.gameCount;
                    
                    mg.load();
                    handled = true;
                    break;
                    
                case 4:
                    if (mg.hookImages)
                    {
                        // The forward search wraps to 0 after passing gameCount.
                        while (mg.getEntry(++mg.current) == null)
                        {
                            if (mg.current > mg.gameCount)
                                mg.current = 0;
                        }
                    }
                    else if (mg.current < mg.gameCount)
                        mg.current++;
                    else
                        mg.current = 1;
                    
                    mg.load();
                    handled = true;
                    break;
                    
                case 7:
                    if (mg.gameCount > 0)
                    {
                        // With only the operator entry, the key does nothing unless
                        // platformRequest is on; with exitApp set, a message is shown before
                        // opening.
                        if (mg.getValue("moregames.operator.name") != null && mg.gameCount == 1)
                        {
                            if (!mg.platformRequest)
                            {
                                handled = true;
                                break;
                            }
                            
                            if (mg.exitApp)
                                mg.showMessage(mg.getValue("moregames.text.exitapp"));
                            else
                                mg.open(mg.current);
                        }
                        else if (mg.platformRequest)
                        {
                            if (mg.exitApp)
                                mg.showMessage(mg.getValue("moregames.text.exitapp"));
                            else
                                mg.open(mg.current);
                        }
                        else
                        {
                            // Without platformRequest a no-browser message is shown, except on the
                            // operator entry where the key is simply used.
                            if (mg.getValue("moregames.operator.name") != null && mg.gameCount == mg.current)
                            {
                                handled = true;
                                break;
                            }
                            
                            mg.showMessage(mg.getValue("moregames.text.nobrowser"));
                        }
                    }
                    
                    handled = true;
                    break;
                    
                case 8:
                    if (moreGames != null)
                    {
                        // Leaving drops the logo and icon images.
                        mg.logo = null;
                        mg.icons = null;
                    }
                    
                    moreGamesActive = false;
                    handled = true;
                    break;
                    
                default:
                    handled = false;
                    break;
            }
        }
        
        // Key 8 always leaves an active moregames screen, even when the branches above did not use
        // it.
        if (!handled && moreGames != null &&
            a == 8 &&
            moreGamesActive)
        {
            moreGamesActive = false;
            handled = true;
        }
        
        return handled;
    }
}
