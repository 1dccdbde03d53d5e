/*
 * Shows an image loaded by a fixed name with a text label centred beneath it. While the row is
 * selected, an outline one pixel larger than the image is drawn first, so the image and label
 * paint over it. The width follows the image; the height is the label height plus five pixels.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class IconLabel extends TextField {

	private TextLabel label2;
	private Box icon = null;
	private Rect box = new Rect();

	public IconLabel(String resId, String text) {
		this(resId, text, "ico_02");
	}
	

	private IconLabel(String resId, String text, String iconPath) {

		super(resId, null, -1 );
		
		label2 = new TextLabel(resId);
		label2.setColor(0xffffff);

		icon = new Box(ImageLoader.load(iconPath));

		box.setHeight(icon.getHeight() + 1);
		box.setWidth(icon.getWidth() + 1);
		box.setBorderColor(0xEFC100);  

		this.setCommand(text);


	}

	public final void paint(Graphics g) {

		icon.setX (getX() + 2);

		icon.setY (getY());

		icon.setOffsetY(getOffset());
		// Centring example: an icon 24 wide and a label 16 wide give x = iconX + 4; a label wider
		// than the icon gets a negative shift and overhangs both sides.
		label2.setX(icon.getX() + (icon.getWidth() - label2.getWidth()) / 2);
		label2.markDirty(true);
		label2.placeBelow(icon);
		label2.setOffsetY(getOffset());

		if (isSelected() ) {

			
			
			box.setX(icon.getX() - 1);
			box.setY(icon.getY() - 1);
			box.setOffsetY(getOffset());

			box.paint(g);
		}

		icon.paint(g);
		label2.paint(g);
	}

	public final int getWidth() {
		return icon.getWidth();
	}

	public final int getHeight() {
		return label2.getHeight() + 5;
	}

}
