/*
 * Draws a blank selectable row: an empty label is placed at the row's position and scroll offset,
 * and an underline is drawn beneath it only while the row is selected.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A blank row one line high; while it is selected a line is drawn under it.
 */
public final class EmptyRow extends TextField {

	private TextLabel label = new TextLabel("");
	private Rect underline = new Rect();

	public EmptyRow() {
		underline.setFillColor(0xEFC100);
		underline.setWidth(Screen.getWidth() - 16);
	}

	public final void paint(Graphics g) {


		label.setX( getX() + 2 );
		label.setY( getY() );

		label.setOffsetY( getOffset() );

	
		if (isSelected()  ) {
			label.setColor( 0xffffff );

			
			
			// The underline is moved back by the label's two-pixel indent, so it starts at the
			// row's own x.
			underline.setX( label.getX() - 2 );
			underline.placeBelow( label );
			underline.setOffsetY( getOffset() );

			underline.paint(g);
		} else {
			label.setColor( 0xffffff );
		}

		label.paint(g);
		
	}

	public final int getWidth() {
		return underline.getWidth();
	}

	public final int getHeight() {
		return label.getHeight() + 2;
	}
	
	

}
