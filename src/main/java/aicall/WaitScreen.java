package aicall;

import javax.microedition.lcdui.Graphics;

import unnamed.KeyCodes;
import unnamed.Screen;
import unnamed.TextLabel;
import unnamed.Widget;

/**
 * Shown while a call request runs: the message and a progress bar, which moves back and forth
 * while progress is -1. The worker's result dialog takes its place on the canvas; a cancelable
 * wait goes back to the listener on the right soft key.
 */
public final class WaitScreen extends Screen {
	public int progress = -1;
	public boolean cancelable;

	private Screen listener;
	private TextLabel messageLabel = new TextLabel("");
	private int frame;

	public void setListener(Screen listener) {
		this.listener = listener;
	}

	public void setMessage(String message) {
		messageLabel.setText(message);
	}

	public void paint(Graphics g) {
		g.setColor(0x508F);
		g.fillRect(0, 0, Screen.getWidth(), Screen.getScreenHeight());

		messageLabel.setWrapWidth(Screen.getWidth() - 20);
		messageLabel.setLimitLines(true);
		messageLabel.setColor(0xffffff);
		messageLabel.setX(10);
		messageLabel.setY(Screen.getScreenHeight() / 2 - messageLabel.getHeight() - 10);
		messageLabel.paint(g);

		int barX = 20;
		int barY = Screen.getScreenHeight() / 2 + 10;
		int barWidth = Screen.getWidth() - 2 * barX;
		g.setColor(0xffffff);
		g.drawRect(barX, barY, barWidth, 10);
		g.setColor(0x91D1ED);
		if (progress < 0) {
			int step = frame % 20;
			int blockX = step < 10 ? step : 20 - step;
			g.fillRect(barX + 1 + blockX * (barWidth - barWidth / 4) / 10, barY + 1, barWidth / 4, 9);
		} else {
			g.fillRect(barX + 1, barY + 1, (barWidth - 1) * progress / 100, 9);
		}

		if (cancelable) {
			g.setFont(Widget.font);
			g.setColor(0xffffff);
			g.drawString("取消", Screen.getWidth() - 8, Screen.getScreenHeight() - 4, Graphics.RIGHT | Graphics.BOTTOM);
		}
	}

	public void run() {
		frame++;
	}

	public void handleCommand(int keyCode) {
		if (cancelable && keyCode == KeyCodes.keySoftRight) {
			Screen.getMainCanvas().setScreen(listener);
		}
	}

	public void handleAction(String action) {
	}
}
