package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * One screen of the app. The single MainCanvas paints the current screen, passes it the keys and
 * pointer events, and calls run once per frame. getPrevious is the screen to go back to.
 */
public abstract class Screen {

	private static MainCanvas canvas;

	private Screen previous;

	public static void setCanvas(MainCanvas mainCanvas) {
		canvas = mainCanvas;
	}

	public static MainCanvas getMainCanvas() {
		return canvas;
	}

	public static int getWidth() {
		return canvas.getWidth();
	}

	public static int getScreenHeight() {
		return canvas.getHeight();
	}

	public static void requestRepaint() {
		canvas.repaint();
	}

	/**
	 * The first widget of v that contains the point, or null.
	 */
	public static Widget findWidget(Vector v, int x, int y) {
		for (int i = 0; i < v.size(); i++) {
			Widget w = (Widget) v.elementAt(i);
			if (w.contains(x, y)) {
				return w;
			}
		}
		return null;
	}

	/**
	 * Screens keep no shared state to drop, so nothing is reset.
	 */
	public static void resetAll() {
	}

	public void setParent(Screen parent) {
		this.previous = parent;
	}

	public Screen getPrevious() {
		return previous;
	}

	public abstract void paint(Graphics g);

	public abstract void handleCommand(int keyCode);

	public abstract void handleAction(String action);

	public abstract void run();

	public void handlePointer(int x, int y) {
	}

	public void handlePointerDragged(int x, int y) {
	}

	/**
	 * Runs when a MessageDialog shown over this screen is confirmed.
	 */
	public void processPendingAction() {
	}
}
