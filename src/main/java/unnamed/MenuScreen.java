package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The options menu: a list of labels drawn over its owner above the bottom bar. Choosing an item
 * returns to the owner and sends it the item's action through handleAction.
 */
public final class MenuScreen extends Screen {

	private Screen owner;
	private Vector actions = new Vector();
	private Vector labels = new Vector();
	private int selectedIndex;
	private int boxX, boxY, boxWidth, itemHeight;

	/**
	 * The menu is built hidden and shown by open, so visible is not used.
	 */
	public MenuScreen(Screen owner, boolean visible) {
		this.owner = owner;
	}

	public void addItem(String action, String label) {
		actions.addElement(action);
		labels.addElement(label);
	}

	public void open() {
		selectedIndex = 0;
		Screen.getMainCanvas().setScreen(this);
	}

	public void paint(Graphics g) {
		owner.paint(g);

		itemHeight = Widget.font.getHeight() + 6;
		boxWidth = 0;
		for (int i = 0; i < labels.size(); i++) {
			boxWidth = Math.max(boxWidth, Widget.font.stringWidth((String) labels.elementAt(i)));
		}
		boxWidth += 20;
		int boxHeight = itemHeight * labels.size();
		boxX = 2;
		boxY = Screen.getScreenHeight() - ImageLoader.bottomBarImage.getHeight() - boxHeight - 2;

		g.setColor(0x2D91CF);
		g.fillRect(boxX, boxY, boxWidth, boxHeight);
		g.setFont(Widget.font);
		for (int i = 0; i < labels.size(); i++) {
			int itemY = boxY + i * itemHeight;
			if (i == selectedIndex) {
				g.setColor(0xEFC100);
				g.fillRect(boxX, itemY, boxWidth, itemHeight);
			}
			g.setColor(0xffffff);
			g.drawString((String) labels.elementAt(i), boxX + 10, itemY + 3, Graphics.LEFT | Graphics.TOP);
		}
		g.setColor(0xffffff);
		g.drawRect(boxX, boxY, boxWidth, boxHeight);
	}

	public void handleCommand(int keyCode) {
		if (keyCode == KeyCodes.keyUp) {
			selectedIndex = (selectedIndex + labels.size() - 1) % labels.size();
			Screen.requestRepaint();
		} else if (keyCode == KeyCodes.keyDown) {
			selectedIndex = (selectedIndex + 1) % labels.size();
			Screen.requestRepaint();
		} else if (keyCode == KeyCodes.keyFire || keyCode == KeyCodes.keySoftLeft) {
			Screen.getMainCanvas().setScreen(owner);
			owner.handleAction((String) actions.elementAt(selectedIndex));
		} else if (keyCode == KeyCodes.keySoftRight) {
			Screen.getMainCanvas().setScreen(owner);
		}
	}

	/**
	 * A tap on an item chooses it, a tap anywhere else closes the menu.
	 */
	public void handlePointer(int x, int y) {
		if (x >= boxX && x < boxX + boxWidth && y >= boxY && y < boxY + itemHeight * labels.size()) {
			selectedIndex = (y - boxY) / itemHeight;
			handleCommand(KeyCodes.keyFire);
		} else {
			handleCommand(KeyCodes.keySoftRight);
		}
	}

	public void handleAction(String action) {
	}

	public void run() {
	}
}
