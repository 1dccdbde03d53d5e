package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The home screen's bulletin line: shows one of items at a time, and left and right step through
 * them. It reaches from its x to the right edge of the screen.
 */
public final class MessageCarousel extends Widget {

	public static String[] items;

	private int index;

	public MessageCarousel(Screen owner) {
		setHeight(font.getHeight());
	}

	public int getWidth() {
		return Screen.getWidth() - getX();
	}

	public void selectNext() {
		if (items != null && items.length > 0) {
			index = (index + 1) % items.length;
		}
	}

	public void selectPrevious() {
		if (items != null && items.length > 0) {
			index = (index + items.length - 1) % items.length;
		}
	}

	public String getText() {
		return items == null || items.length == 0 ? null : items[index % items.length];
	}

	public void paint(Graphics g) {
		if (items == null || items.length == 0) {
			return;
		}
		if (index >= items.length) {
			index = 0;
		}
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		g.clipRect(x, y - offsetY, getWidth(), getHeight());
		g.setFont(font);
		g.setColor(isSelected() ? 0xEFC100 : 0xffffff);
		g.drawString(items[index], x + 2, y - offsetY, Graphics.LEFT | Graphics.TOP);
		g.setClip(clipX, clipY, clipW, clipH);
	}
}
