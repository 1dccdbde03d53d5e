/*
 * Full-screen canvas that draws the current screen into an off-screen image, copies that image to
 * the display, and forwards key and pointer events to the screen. A thread started in the
 * constructor loops forever: it calls the screen's run step once a screen is set, requests a
 * repaint, then sleeps. setScreen swaps the target and repaints at once.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas extends Canvas implements Runnable {

	private Image buffer;
	private Graphics bufferGraphics;
	
	private Screen screen;

	public MainCanvas() {
		
			this.setFullScreenMode(true);
	
			buffer = Image.createImage(getWidth(), getHeight());
			bufferGraphics = buffer.getGraphics();
			getWidth();
			getHeight();
			thread = new Thread(this);
			thread.start();
	}

	
	public void setScreen(Screen screen) {
		this.screen = screen;
		

		System.gc();

		this.repaint();
	}

	protected void showNotify() {
		

		getWidth();
		getHeight();
		

	}

	protected void hideNotify() {
		Config.onHide();
		
	}
	
	/**
	 * Blanks the buffer; the current screen stays.
	 */
	public void clear() {
		bufferGraphics.setColor(0);
		bufferGraphics.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
	}

	public Screen getScreen() {
		return screen;
	}
	
	public final void paint(Graphics g) {
		
		

		
		screen.paint(bufferGraphics);
		g.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
	}
	public final void keyPressed(int keyCode) {
		
		screen.handleCommand( keyCode );
		
	}


	/**
	 * Held keys send the same codes as presses, so a held arrow key keeps stepping, one step per
	 * repeat.
	 */
	public final void keyRepeated(int keyCode) {
		
		screen.handleCommand( keyCode );
		
	}
	
	

	public final void pointerPressed(int x, int y) {
		screen.handlePointer( x, y );
	}

	public final void pointerDragged(int x, int y) {
		screen.handlePointerDragged( x,y );
	}
	
	private Thread thread = null;
	/**
	 * Milliseconds slept between loop passes; 100 allows at most about ten repaint requests per
	 * second.
	 */
	private int frameDelay = 100;

	public final void run() {
		while (true) {
			
			if(  screen != null )
				screen.run();
			
			this.repaint();
			
			try {
				Thread.sleep(frameDelay);
			} catch (Exception _ex) {
				
			}
		}
	}
}
