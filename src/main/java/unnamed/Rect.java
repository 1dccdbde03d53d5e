/*
 * Rectangle widget that paints a fill, then optionally three decorative images, then an outline,
 * so the border lies on top; a colour of -1 turns the fill or the border off.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Rect extends Widget {

	private boolean enabled = false;

	private int borderColor = -1;
	private int fillColor = -1;

	public Rect() {
		
	}

	public final void paint(Graphics g) {

	
		
		if (fillColor != -1) {

			g.setColor(this.fillColor);
			// The fill covers one pixel beyond every edge, the same area the border at x - 1 with
			// width + 1 encloses.
			g.fillRect(x - 1, y - 1 - offsetY, getWidth() + 2, getHeight() + 2);
		}
		
		if( showsIcons ){

			// The image positions use only the width, not x, y or the scroll offset, so they stay
			// fixed on screen.
			g.drawImage( ImageLoader.flowerImage, (getWidth() - ImageLoader.flowerImage.getWidth() - 20)/2, 3, Graphics.LEFT | Graphics.TOP );
			g.drawImage( ImageLoader.flowerImage, 3, 180, Graphics.LEFT | Graphics.TOP );
			g.drawImage( ImageLoader.flowerImage, getWidth() - ImageLoader.flowerImage.getWidth() - 20 , 100 , Graphics.LEFT | Graphics.TOP );
			
		}

		if (borderColor != -1) {
			g.setColor(borderColor);
			g.drawRect(x - 1, y - 1 - offsetY, getWidth() + 1, getHeight() + 1);
		}
	}
	
	
	public void setBorderColor( int color ){
		this.borderColor = color;
	}
	public void setFillColor( int color ){
		this.fillColor = color;
	}
	
	private boolean showsIcons = false;

	public void setShowsIcons(boolean showsIcons) {
		this.showsIcons = showsIcons;
	}

}
