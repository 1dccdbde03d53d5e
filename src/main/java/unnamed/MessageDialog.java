package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A notice, or a question when a confirm caption is set, drawn over its owner. It takes the canvas
 * while shown and gives it back to the owner when closed; confirming also calls the owner's
 * processPendingAction.
 */
public final class MessageDialog extends Screen {

	private Screen owner;
	private TextLabel textLabel = new TextLabel("");
	private String message = "";
	private String backLabel = "返回";
	private int captionY;

	public MessageDialog(Screen owner) {
		this.owner = owner;
	}

	public void show(String text) {
		textLabel.setText(text);
		Screen.getMainCanvas().setScreen(this);
	}

	/**
	 * Caption of the confirm key; "" makes a plain notice.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	public void setBackLabel(String backLabel) {
		this.backLabel = backLabel;
	}

	public void paint(Graphics g) {
		owner.paint(g);

		int lineHeight = Widget.font.getHeight();
		int boxX = 10;
		int boxWidth = Screen.getWidth() - 2 * boxX;
		textLabel.setWrapWidth(boxWidth - 6);
		textLabel.setLimitLines(true);
		textLabel.setColor(0xffffff);
		int boxHeight = textLabel.getHeight() + lineHeight + 18;
		int boxY = (Screen.getScreenHeight() - boxHeight) / 2;

		g.setColor(0x2D91CF);
		g.fillRect(boxX, boxY, boxWidth, boxHeight);
		g.setColor(0xffffff);
		g.drawRect(boxX, boxY, boxWidth, boxHeight);

		textLabel.setX(boxX + 6);
		textLabel.setY(boxY + 6);
		textLabel.paint(g);

		g.setFont(Widget.font);
		g.setColor(0xffffff);
		captionY = boxY + boxHeight - lineHeight - 4;
		g.drawString(message, boxX + 6, captionY, Graphics.LEFT | Graphics.TOP);
		g.drawString(backLabel, boxX + boxWidth - 6, captionY, Graphics.RIGHT | Graphics.TOP);
	}

	public void handleCommand(int keyCode) {
		if (keyCode == KeyCodes.keyFire || keyCode == KeyCodes.keySoftLeft) {
			Screen.getMainCanvas().setScreen(owner);
			if (message.length() > 0) {
				owner.processPendingAction();
			}
		} else if (keyCode == KeyCodes.keySoftRight) {
			Screen.getMainCanvas().setScreen(owner);
		}
	}

	/**
	 * A tap on the left half of the caption line acts as the left key, any other tap as the right.
	 */
	public void handlePointer(int x, int y) {
		if (y >= captionY && y < captionY + Widget.font.getHeight() + 4 && x < Screen.getWidth() / 2) {
			handleCommand(KeyCodes.keySoftLeft);
		} else {
			handleCommand(KeyCodes.keySoftRight);
		}
	}

	public void handleAction(String action) {
	}

	public void run() {
	}
}
