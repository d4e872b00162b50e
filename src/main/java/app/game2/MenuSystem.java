/*
 * Holds a list of menu items with one focused index, draws them through an ItemRenderer and
 * reports choices to a SelectionListener. Mapped keys move focus by a step, vertically or
 * horizontally per the nav flags, and wrap at both ends; confirm keys or a tap on an item fire
 * onSelect. paint needs the renderer and at least one item.
 */
package app.game2;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import app.graphics.GraphicsContext;
import app.input.KeyInput;
import app.input.KeyState;

public final class MenuSystem
{
	public MenuSystem()
	{
        reset();
	}

    /**
     * Creates one shared instance on first call and returns it afterwards; the public constructor
     * still allows separate menus.
     */
    public static MenuSystem getInstance()
	{
        if (m_Menu == null)
		{
            m_Menu = new MenuSystem();
		}

        return m_Menu;
	}

    public void setSelectionListener(SelectionListener l)
	{
        m_Selection = l;
	}

    public void setItemListener(ItemRenderer l)
	{
        m_ItemRenderer = l;
	}

    public MenuItem getItem(int iIndex)
	{
		return (MenuItem)m_Items.elementAt(iIndex);
	}

    public void setNavFlags(int iNavFlags)
	{
        m_NavFlags = iNavFlags;
	}

    /**
     * True until ten paint calls have passed since the last focus move, because paint raises
     * holdCount up to 10 and each move resets it to 0.
     */
    public boolean canRepeat()
	{
        return (holdCount < 10);
	}

    /**
     * Drops all items and restores focus, nav flags and scroll steps to defaults; the listeners
     * are kept.
     */
    public void reset()
	{
        m_Items = new Vector();
        m_ItemCount = m_OldFocus = m_Focus = 0;
        m_NavFlags = SCROLL_VERTICAL;
        m_ScrollVertical = m_ScrollHorizontal = 1;
	}

    /**
     * Writes the item's list position into its index field, so index matches what getItem expects.
     */
    public void addItem(MenuItem pItem)
	{
		pItem.index = m_ItemCount;
		m_Items.addElement(pItem);
		m_ItemCount++;
	}

    public void paint(GraphicsContext s)
	{
		// Render all buttons.
		int iSize = m_Items.size();
        if (holdCount < 10)
		{
            holdCount++;
		}

		// Unfocused items are drawn first and the focused one last, so it is painted on top.
		for (int iIndex = 0; iIndex < iSize; iIndex++)
		{
			if (iIndex != m_Focus)
			{
				MenuItem pItem = (MenuItem)m_Items.elementAt(iIndex);
				m_ItemRenderer.render(s, pItem, false);
			}
		}

		MenuItem pItem = (MenuItem)m_Items.elementAt(m_Focus);
		m_ItemRenderer.render(s, pItem, true);
	}

    public void keyPressed(KeyState oKey)
	{
		// Up and down.
        if ((m_NavFlags & SCROLL_VERTICAL) != 0)
		{
			if ((oKey.keyCode == '2') || (oKey.gameAction == Canvas.UP) ||
                    (oKey.keyCode == 'e') || (oKey.keyCode == 't'))
			{
                m_OldFocus = m_Focus;
                holdCount = 0;
                // Wraps below zero by adding the count: focus 0 with 3 items becomes 2.
                m_Focus -= m_ScrollVertical;
                if (m_Focus < 0)
				{
                    m_Focus += m_ItemCount;
				}
			}
			if ((oKey.keyCode == '8') || (oKey.gameAction == Canvas.DOWN) ||
                    (oKey.keyCode == 'x') || (oKey.keyCode == 'b'))
			{
                m_OldFocus = m_Focus;
                holdCount = 0;
                m_Focus += m_ScrollVertical;
                // Wraps past the end: focus 2 with 3 items steps to 3, minus 3 gives 0.
                if (m_Focus >= m_ItemCount)
				{
                    m_Focus -= m_ItemCount;
				}
			}
		}
		// Left and right.
        if ((m_NavFlags & SCROLL_HORIZONTAL) != 0)
		{
			if ((oKey.gameAction == Canvas.LEFT) ||
				(oKey.keyCode == '4') || (oKey.keyCode == 's') || (oKey.keyCode == 'S'))
			{
                m_OldFocus = m_Focus;
                holdCount = 0;
                m_Focus -= m_ScrollHorizontal;
                if (m_Focus < 0)
				{
                    m_Focus += m_ItemCount;
				}
			}
			if ((oKey.gameAction == Canvas.RIGHT) ||
				(oKey.keyCode == '6') || (oKey.keyCode == 'f') || (oKey.keyCode == 'F'))
			{
                m_OldFocus = m_Focus;
                holdCount = 0;
                m_Focus += m_ScrollHorizontal;
                if (m_Focus >= m_ItemCount)
				{
                    m_Focus -= m_ItemCount;
				}
			}
		}

		// Execute action.
        if ((oKey.keyCode == KeyInput.rightSoftKey) ||
			(oKey.gameAction == Canvas.FIRE) ||
			(oKey.keyCode == '5') || (oKey.keyCode == 'd') || (oKey.keyCode == 'g'))
		{
            // Confirm keys report the current focus; with no selection listener they do nothing.
            if (m_Selection == null) return;
            notifySelected();
		}

        System.out.println("MenuSystem.keyPressed: " + m_Focus);
	}

    public void pointerPressed(int iX, int iY)
	{
		// Check each item to see if it was pointed to.
        for (int iIndex = 0; iIndex < m_ItemCount; iIndex++)
		{
			MenuItem pItem = (MenuItem)m_Items.elementAt(iIndex);
			// The hit test includes all four edges; the first matching item in list order takes
			// focus and is selected at once.
			if (!(iX < pItem.left || iY < pItem.top || iX > pItem.right || iY > pItem.bottom))
			{
                m_Focus = iIndex;
                m_Selection.onSelect(m_Focus);
				return;
			}
		}

        // A press outside every item still selects the current focus if it hits the right-button
        // area.
        if (GameResources.isRightButtonPressed(iX, iY)) m_Selection.onSelect(m_Focus);
	}

    public void notifySelected()
	{
        m_Selection.onSelect(m_Focus);
	}

    int m_OldFocus;
    /**
     * Focused item index, kept within 0 to count minus one by keyPressed; pointerPressed sets it
     * directly.
     */
    int m_Focus;
    private int m_ItemCount;
    public int holdCount;
	// Information of each widgets to render on screen.
	private Vector m_Items;
	// Flag to determine scroll direction by various navigation keys.
    private int m_NavFlags = SCROLL_VERTICAL;
	// Values denoting number of items to advance in both directions.
    private int m_ScrollVertical = 1;
    private int m_ScrollHorizontal = 1;
	// Listener for notifying currently selected button.
    private SelectionListener m_Selection = null;
	// Renderer for rendering each widget.
    private ItemRenderer m_ItemRenderer = null;

    /**
     * Bit masks tested against m_NavFlags; reset enables only vertical scrolling.
     */
    private static final int SCROLL_VERTICAL = 0x10;
    private static final int SCROLL_HORIZONTAL = 0x04;
    private static MenuSystem m_Menu = null;
}
