package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EmptyRow extends TextField {

	public final void paint(Graphics g) {


		((Widget) null).setX( getX() + 2 );
		((Widget) null).setY( getY() );

		((Widget) null).setOffsetY( getOffset() );

	
		if (isSelected()  ) {
			((TextLabel) null).setColor( 0xffffff );

			
			
			((Widget) null).setX( ((Widget) null).getX() - 2 );
			((Widget) null).placeBelow( (Widget) null );
			((Widget) null).setOffsetY( getOffset() );

			((Rect) null).paint(g);
		} else {
			((TextLabel) null).setColor( 0xffffff );
		}

		((TextLabel) null).paint(g);
		
	}

	public final int getWidth() {
		return ((Widget) null).getWidth();
	}

	public final int getHeight() {
		return ((TextLabel) null).getHeight() + 2;
	}
	
	

}
