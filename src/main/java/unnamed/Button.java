package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A row that runs its command on fire: the page calls handleAction with it.
 */
public final class Button extends TextField {

	public Button(String label, String command) {
		super(label, label, -1);
		setCommand(command);
		setWidth(font.stringWidth(label) + 16);
	}

	public void paint(Graphics g) {
		g.setColor(isSelected() ? 0xEFC100 : 0x3b96c5);
		g.fillRoundRect(x, y - offsetY, getWidth(), getHeight(), 8, 8);
		g.setColor(0xffffff);
		g.setFont(font);
		g.drawString(getText(), x + getWidth() / 2, y - offsetY + 3, Graphics.HCENTER | Graphics.TOP);
	}
}
