package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The home screen's tiles, laid out in as many columns as fit the width, each in a cell the size
 * of the hover image. selected is the tile that fire opens; while the grid has focus the hover
 * image is drawn behind it.
 */
public final class ImageGrid extends Widget {

	public int selected;

	private Image hover;
	private Vector images = new Vector();
	private Vector labels = new Vector();

	public ImageGrid(Image hover) {
		this.hover = hover;
	}

	public void addItem(Image image, String label) {
		images.addElement(image);
		labels.addElement(label);
	}

	private int getCellWidth() {
		return hover != null ? hover.getWidth() : ((Image) images.elementAt(0)).getWidth();
	}

	private int getCellHeight() {
		return hover != null ? hover.getHeight() : ((Image) images.elementAt(0)).getHeight();
	}

	private int getColumns() {
		return Math.max(1, getWidth() / getCellWidth());
	}

	public int getRow() {
		return selected / getColumns();
	}

	/**
	 * Left and right step one tile, up and down one row; a step past the first or last tile is
	 * not taken.
	 */
	public void onKey(int keyCode) {
		int next = selected;
		if (keyCode == KeyCodes.keyLeft) {
			next--;
		} else if (keyCode == KeyCodes.keyRight) {
			next++;
		} else if (keyCode == KeyCodes.keyUp) {
			next -= getColumns();
		} else if (keyCode == KeyCodes.keyDown) {
			next += getColumns();
		}
		if (next >= 0 && next < images.size()) {
			selected = next;
		}
	}

	public boolean hitTest(int px, int py) {
		for (int i = 0; i < images.size(); i++) {
			int cellX = getCellX(i);
			int cellY = getCellY(i);
			if (px >= cellX && px < cellX + getCellWidth() && py >= cellY && py < cellY + getCellHeight()) {
				selected = i;
				return true;
			}
		}
		return false;
	}

	private int getCellX(int i) {
		int columnWidth = getWidth() / getColumns();
		return x + (i % getColumns()) * columnWidth + (columnWidth - getCellWidth()) / 2;
	}

	private int getCellY(int i) {
		int rows = (images.size() + getColumns() - 1) / getColumns();
		return y - offsetY + (getHeight() - rows * getCellHeight()) / 2 + (i / getColumns()) * getCellHeight();
	}

	public void paint(Graphics g) {
		g.setFont(font);
		for (int i = 0; i < images.size(); i++) {
			int cellX = getCellX(i);
			int cellY = getCellY(i);
			if (i == selected && isSelected() && hover != null) {
				g.drawImage(hover, cellX, cellY, Graphics.LEFT | Graphics.TOP);
			}
			Image image = (Image) images.elementAt(i);
			if (image != null) {
				g.drawImage(image, cellX + getCellWidth() / 2, cellY + getCellHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
			g.setColor(0xffffff);
			g.drawString((String) labels.elementAt(i), cellX + getCellWidth() / 2, cellY + getCellHeight(), Graphics.HCENTER | Graphics.BOTTOM);
		}
	}
}
