/*
 * Splash screen: paints a full-screen background and a centred logo, then moves on to the main
 * menu. run() counts calls and builds the menu on the second call, well before it is needed. From
 * the seventh call on, it hands the menu to the main canvas. All input is ignored while the splash
 * shows.
 */
package aicall;

import javax.microedition.lcdui.Graphics;

import unnamed.Box;
import unnamed.ImageLoader;
import unnamed.Rect;
import unnamed.Screen;

// 程序加载画面，显示背景和标志，数帧后切换到菜单画面
public final class SplashScreen extends Screen {
	private Rect background;
	private Box logo = null;
	private int frameCount = 0;
	private MainMenuScreen nextScreen;

	public SplashScreen() {
		background = new Rect();
		// Fill and border share one colour, so no outline shows.
		background.setFillColor(0x508F);
		background.setBorderColor(0x508F);
		background.setX(0);
		background.setY(0);
		background.setHeight(Screen.getScreenHeight());
		background.setWidth(Screen.getWidth());

		logo = new Box(ImageLoader.load("logo"));
		logo.setX((Screen.getWidth() - logo.getWidth()) / 2);
		// Centred both ways, e.g. a 100-pixel logo on a 240-pixel screen gets x = (240 - 100) / 2
		// = 70.
		logo.setY((Screen.getScreenHeight() - logo.getHeight()) / 2);
	}

	public final void paint(Graphics g) {
		background.paint(g);
		logo.paint(g);
	}

	// 处理输入事件方法，此界面不需要响应事件
	public final void handleCommand(int keyCode) {
	}

	// 处理输入事件方法，此界面不需要响应事件
	public final void handlePointer(int eventX, int eventY) {
	}

	// 处理画面中动作事件方法，此界面不需要响应动作
	public final void handleAction(String action) {
	}

	public final void run() {
		frameCount = frameCount + 1;
		if (frameCount == 2) {
			// Building the menu early means nextScreen is set before the switch below needs it.
			nextScreen = new MainMenuScreen();
		}

		// Becomes true on the seventh call, e.g. frameCount 7, and stays true on every call after
		// that.
		if (frameCount > 6) {
			Screen.getMainCanvas().setScreen(nextScreen);
		}
	}
}
