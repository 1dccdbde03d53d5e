package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A page row: a title on the left and a framed value. The input type is an lcdui TextField
 * constraint, and fire opens an InputTextBox with it; -1 runs the row's command instead, -2 does
 * nothing. A row with options opens a ChoiceList, and the chosen index is kept as the anchor.
 */
public class TextField extends Widget {

	private String title;
	private int inputType;
	private Vector options;
	// -1 until an option is chosen.
	private int anchor = -1;
	private int maxWidth = -1;
	private int maxLength;
	private int maxLines = 1;
	private TextLabel valueLabel = new TextLabel("");

	public TextField(String title, String text, int inputType) {
		this.title = title == null ? "" : title;
		this.inputType = inputType;
		setText(text);
		setHeight(font.getHeight() + 6);
	}

	protected TextField() {
		this("", "", -2);
	}

	public String getTitle() {
		return title;
	}

	public int getInputType() {
		return inputType;
	}

	public void addOption(String option) {
		if (options == null) {
			options = new Vector();
		}
		options.addElement(option);
	}

	public Vector getOptions() {
		return options;
	}

	public void setAnchor(int anchor) {
		this.anchor = anchor;
	}

	public int getAnchor() {
		return anchor;
	}

	/**
	 * A command sent after a choice is committed; no row has one.
	 */
	public String getHint() {
		return null;
	}

	public boolean isEnabled() {
		return true;
	}

	public int getLabelWidth() {
		return font.stringWidth(title);
	}

	/**
	 * Width of the value area; -1 lets it take the rest of the row.
	 */
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	/**
	 * With more than one line the value goes below the title, on that many lines.
	 */
	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
		setHeight(font.getHeight() * (maxLines + 1) + 6);
	}

	public void paint(Graphics g) {
		int top = y - offsetY;
		int boxY = top;
		int boxWidth = maxWidth >= 0 ? maxWidth : getWidth() - getLabelWidth();
		int boxX = x + getWidth() - boxWidth;
		int boxHeight = font.getHeight() + 4;
		if (maxLines > 1) {
			boxX = x;
			boxY = top + font.getHeight() + 2;
			boxWidth = getWidth();
			boxHeight = font.getHeight() * maxLines + 4;
		}

		g.setFont(font);
		g.setColor(isSelected() ? 0xffffff : 0xC6E7FF);
		g.drawString(title, x, top + 2, Graphics.LEFT | Graphics.TOP);

		g.setColor(0xffffff);
		g.fillRect(boxX, boxY, boxWidth, boxHeight);
		g.setColor(isSelected() ? 0xEFC100 : 0x3b96c5);
		g.drawRect(boxX, boxY, boxWidth, boxHeight);
		if (isSelected()) {
			g.drawRect(boxX + 1, boxY + 1, boxWidth - 2, boxHeight - 2);
		}

		String value = getText() == null ? "" : getText();
		if (inputType >= 0 && (inputType & javax.microedition.lcdui.TextField.PASSWORD) != 0) {
			StringBuffer masked = new StringBuffer();
			for (int i = 0; i < value.length(); i++) {
				masked.append('*');
			}
			value = masked.toString();
		}
		valueLabel.setText(value);
		valueLabel.setColor(0);
		valueLabel.setX(boxX + 3);
		valueLabel.setY(boxY + 2);
		if (maxLines > 1) {
			valueLabel.setWrapWidth(boxWidth);
			valueLabel.setMaxLines(maxLines);
		}

		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		g.clipRect(boxX + 2, boxY + 1, boxWidth - 4, boxHeight - 2);
		valueLabel.paint(g);
		g.setClip(clipX, clipY, clipW, clipH);
	}
}
