package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image, as large as the image.
 */
public final class Box extends Widget {

	private Image image;

	public Box(Image image) {
		this.image = image;
		if (image != null) {
			setWidth(image.getWidth());
			setHeight(image.getHeight());
		}
	}

	public void paint(Graphics g) {
		if (image != null) {
			g.drawImage(image, x, y - offsetY, Graphics.LEFT | Graphics.TOP);
		}
	}
}
