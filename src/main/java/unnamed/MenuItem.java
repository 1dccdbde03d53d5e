/*
 * A menu row that draws an icon and a title. When selected it grows to 50 pixels on a rounded
 * highlight and shows a subtitle that scrolls left one pixel per paint when too long. ScrollMenu
 * sets the row's position, offset and selection before each paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuItem extends Widget
{
	private Image icon;
	private String label;
	private int textX;
	private boolean selected;

	public MenuItem(Image icon, String title, String subtitle, int width)
	{
		this.icon = icon;
		label = subtitle;
		this.setText(title);
		this.setWidth(width);
		selected = false;
	}

	/**
	 * Puts the subtitle start in line with the title, 30 pixels in; it must follow setX, since it
	 * reads getX.
	 */
	public final void resetTextX()
	{
		textX = this.getX() + 30;
	}

	public final void setSelected(boolean selected)
	{
		this.setHeight(selected ? 50 : 20);
		this.selected = selected;
	}

	public final void paint(Graphics g)
	{
		g.setFont(Widget.font);
		if (selected)
		{
			g.setColor(3905221);
			g.fillRoundRect(this.getX(), this.getY() + 1 - this.getOffset(), this.getWidth(), this.getHeight(), 8, 8);
			g.setColor(16777215);
			// Anchor 20 is Graphics.TOP | Graphics.LEFT.
			g.drawString(this.getText(), this.getX() + 30, this.getY() + 5 - this.getOffset(), 20);
			g.setColor(988183);
			g.drawString(label, textX, this.getY() + 25 - this.getOffset(), 20);
			// Estimates 20 pixels per character: a 10-character label (200 px) scrolls when the
			// width is at most 220, and once textX + 200 reaches 0 it restarts from the right at
			// getWidth().
			if (label.length() * 20 >= this.getWidth() - 20)
			{
				textX--;
				if (textX + label.length() * 20 <= 0)
				{
					textX = this.getWidth();
				}
			}

			g.drawImage(icon, this.getX() + 10, this.getY() + 7 - this.getOffset(), 20);
		}
		else
		{
			g.setColor(13035519);
			g.drawString(this.getText(), this.getX() + 30, this.getY() + 5 - this.getOffset(), 20);
			g.drawImage(icon, this.getX() + 10, this.getY() + 7 - this.getOffset(), 20);
		}
	}
}
