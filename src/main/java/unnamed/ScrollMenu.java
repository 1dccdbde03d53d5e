/*
 * A vertical menu of MenuItem rows with wrap-around key navigation and a scroll bar. handleKey
 * moves selectedIndex and shifts scrollOffset by one row height plus an 8-pixel gap. paint lays
 * the rows out downward from getY, marks the selected one, and draws a proportional thumb when the
 * last row runs past the bottom. keyHold is only ever 0 in this class, so it never shifts the
 * index.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollMenu extends Widget
{
	private int keyHold = 0;
	private MenuItem currentItem;
	private Vector items;
	private int selectedIndex;
	private Rect scrollBar = new Rect();
	private int scrollOffset = 0;

	public final int getSelectedIndex()
	{
		return keyHold + selectedIndex;
	}

	/**
	 * The last row containing the point wins, and a miss leaves the selection unchanged; with no
	 * rows the clamps leave selectedIndex at -1. Row positions come from the last paint.
	 */
	public final boolean selectAt(int x, int y)
	{
		boolean had_selection = false;
		for (int i = 0; i < items.size(); i++)
		{
			Widget item;
			if ((item = (Widget) items.elementAt(i)).contains(x, y))
			{
				keyHold = 0;
				selectedIndex = i;
				had_selection = true;
			}
		}

		if (selectedIndex <= 0)
		{
			selectedIndex = 0;
		}

		if (selectedIndex >= items.size())
		{
			selectedIndex = items.size() - 1;
		}
		return had_selection;
	}

	public final MenuItem addItem(String title, Image first_char, String subtitle, int actionKey)
	{
		if (first_char == null)
		{
			first_char = ImageLoader.load("l_0");
		}

		MenuItem item;
		(item = new MenuItem(first_char, title, subtitle, getWidth() - 7)).setX(getX() + 2);
		item.resetTextX();
		item.setHeight(24);
		items.addElement(item);
		return item;
	}

	/**
	 * direction and width are ignored; addItem sizes rows from getWidth(), which this constructor
	 * does not set.
	 */
	public ScrollMenu(String page, int direction, int width)
	{
		setText(page);
		setX(0);
		setY(0);
		items = new Vector();
	}

	public final void handleKey(int key)
	{
		if (key == KeyCodes.keyUp)
		{
			if (selectedIndex > 0)
			{
				selectedIndex -= 1;
				Widget item = (MenuItem) items.elementAt(selectedIndex);
				if (scrollOffset > 0)
				{
					scrollOffset -= item.getHeight() + 8;
				}
			}
			else if (items.size() > 0)
			{
				// Wrapping from the top scrolls the last row into view: with menu height 200 and a
				// last row at y 300 with height 20, scrollOffset = 300 - (200 - 20 - 8) = 128.
				selectedIndex = items.size() - 1;
				Widget item;
				if ((item = (MenuItem) items.elementAt(selectedIndex)).getY() > getHeight())
				{
					scrollOffset = item.getY() - (getHeight() - item.getHeight() - 8);
				}
			}
		}
		else if (key == KeyCodes.keyDown)
		{
			if (keyHold + selectedIndex < items.size() - 1)
			{
				selectedIndex += 1;
				Widget item;
				// Checks the new row with the height it had at the last paint, before paint grows
				// it to 50.
				if ((item = (MenuItem) items.elementAt(selectedIndex)).getBottom() >= getHeight())
				{
					scrollOffset += item.getHeight() + 8;
				}
			}
			else
			{
				// Past the last row, selection and scroll both go back to the start.
				selectedIndex = 0;
				scrollOffset = 0;
			}
		}
	}

	public final void paint(Graphics g)
	{
		if (items.size() <= 0)
		{
			return;
		}
		
		int y = getY();
		
		for (int i = 0; i < items.size(); i++)
		{
			currentItem = (MenuItem) items.elementAt(i);
			if (keyHold + selectedIndex == i)
			{
				currentItem.setSelected(true);
			}
			else
			{
				currentItem.setSelected(false);
			}

			currentItem.setY(y);
			currentItem.setOffsetY(scrollOffset);
			currentItem.paint(g);
			// The 8-pixel gap matches the steps handleKey adds to or takes from scrollOffset.
			y += currentItem.getHeight() + 8;
		}

		// items overflow the menu: draw the scroll bar track and its thumb
		MenuItem lastItem;
		if ((lastItem = (MenuItem) items.elementAt(items.size() - 1)).getBottom() > getBottom())
		{
			Rect widget;
			(widget = new Rect()).setFillColor(9556461);
			widget.setX(getRight() - 3);
			widget.setY(getY());
			widget.setHeight(getHeight() - 1);
			widget.setWidth(2);
			widget.paint(g);
			scrollBar.setFillColor(2986447);
			scrollBar.setBorderColor(2986447);
			scrollBar.setX(getRight() - 3);
			// The thumb height is the track height scaled by track over content: a 199-pixel track
			// whose content ends 398 pixels below its top gives 199*199/398 = 99.
			int thumbHeight = widget.getHeight() * widget.getHeight() / (lastItem.getBottom() - widget.getY());
			y = widget.getY();
			int thumbRange = widget.getHeight() - thumbHeight;
			// trackSize is the thumb's top: scrollOffset scaled into the free track length over
			// the content hidden below the track.
			int trackSize = y + thumbRange * this.scrollOffset / (lastItem.getBottom() - widget.getBottom());
			this.scrollBar.setY(trackSize);
			this.scrollBar.setHeight(thumbHeight);
			this.scrollBar.setWidth(2);
			this.scrollBar.paint(g);
		}
		
	}
}
