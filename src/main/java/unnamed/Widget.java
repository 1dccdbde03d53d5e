package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base of every drawn item: a box at x, y drawn offsetY higher when its page is scrolled.
 */
public abstract class Widget {

	public static Font font = Font.getDefaultFont();

	protected int x;
	protected int y;
	protected int offsetY;
	protected boolean visible = true;

	private int width;
	private int height;
	private String text = "";
	private String command;
	private boolean selected;

	public abstract void paint(Graphics g);

	public void setX(int x) {
		this.x = x;
	}

	public int getX() {
		return x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getY() {
		return y;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	public int getRight() {
		return getX() + getWidth();
	}

	public int getBottom() {
		return getY() + getHeight();
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	public int getOffset() {
		return offsetY;
	}

	/**
	 * The point is tested against the widget where it is drawn, after scrolling.
	 */
	public boolean contains(int px, int py) {
		return px >= getX() && px < getRight() && py >= getY() - offsetY && py < getBottom() - offsetY;
	}

	public void placeBelow(Widget w) {
		setY(w.getBottom());
	}

	public void alignTo(Widget w) {
		setY(w.getY());
		setOffsetY(w.getOffset());
	}

	/**
	 * An inline row would continue to the right of the row before it; no widget is inline.
	 */
	public boolean isInline() {
		return false;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getCommand() {
		return command;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}
}
