/*
 * Text widget that splits its string into a cached vector of lines and draws them one font height
 * apart, shifted up by the scroll offset. setText, setWrapWidth, setLimitLines and setMaxLines
 * each clear the cache, and wrapLines rebuilds it on the next paint or measurement. The height
 * counts all lines only when a line limit is set.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextLabel extends Widget {

	
	private String text;
	

	/**
	 * When set, paint uses the per-line path with culling even for a single line.
	 */
	private boolean dirty;
	public void markDirty(boolean dirty){
		this.dirty=dirty;
	}
		
	private int color;
	
	private boolean enabled = false;

	public TextLabel(String _text) {
		setText(_text);
		this.dirty=false;
	}

	public final void paint(Graphics g) {

		if (!visible) {
			return;
		}

		g.setFont(font);
		g.setColor(this.color);

		if (wrapLines().size() == 1 && !dirty) {
			
			g.drawString( (String) wrapLines().elementAt(0), x + 0, y - offsetY, g.LEFT | g.TOP);
		} else {
			for (int i = 0; i < wrapLines().size(); i++) {
				
				int yPos= y - offsetY + i * font.getHeight();
				// Lines more than a font height above the top, or starting below the canvas
				// bottom, are skipped.
				if (yPos < -font.getHeight()|| yPos > Screen.getMainCanvas().getHeight() ) {
					continue;
				}

				g.drawString( (String) wrapLines().elementAt(i), x + 0, yPos, g.LEFT | g.TOP);

			}
		}
	}

	private Vector lines = null;

	private Vector wrapLines() {

		try {
			if (lines == null) {

				lines = new Vector();
				

				if (this.wrapWidth != -1) {

					StringBuffer cur_line = new StringBuffer();
					int cur_line_width = 0;

					for (int i = 0; i < text.length(); i++) {
						char c;

						if ((c = text.charAt(i)) == '\r') {
							continue;
						}

						if (c=='\n') {
							if (cur_line.length() > 0) {
								
									lines.addElement(cur_line.toString());
									cur_line.delete(0, cur_line.length());
									cur_line_width = 0;
							}
							if (lines.size() == (limitLines ? maxLines : 1)) break;
							continue;
						}

						cur_line.append(c);
						cur_line_width += font.charWidth(c);

						// The break comes after the character that pushes the width past wrapWidth
						// minus 14; e.g. a wrapWidth of 100 breaks once a line exceeds 86.
						if (cur_line_width > (wrapWidth - 14)) {
							lines.addElement(cur_line.toString());
							cur_line.delete(0, cur_line.length());

							cur_line_width = 0;
						}

					

						// without a line limit only the first line is kept
						if (!this.limitLines) {
							if (lines.size() == 1) {
								break;
							
							}
						} else {
							if (lines.size() == maxLines) {
								break;
							}
						}
					}

					// Adds the unfinished tail when the loop reached the end of the text; after a
					// break the buffer has just been emptied.
					if (cur_line.length() > 0) {
						
						lines.addElement(cur_line.toString());						
					}
					
				} else {
					
					// With no wrap width, the whole text, newlines included, becomes one line.
					lines.addElement(text);
				}
			}
			
		} catch (Exception e) {

		}

		return lines;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = null;
		this.text = text;		
		lines = null;
		
		// Null becomes an empty string, so wrapLines and the measurements never see null.
		if( this.text == null ) this.text = "";
	}

	public int getHeight() {

		if (limitLines) {
			return font.getHeight() * wrapLines().size();
		} else {
			return font.getHeight();
		}
	}

	public int getWidth() {
		// With a wrap width set, that width is reported instead of the measured text width.
		if( wrapWidth != -1 ) return wrapWidth;
		
		int w = 0;
		for (int i = 0; i < wrapLines().size(); i++) {
	
			int tmp;
			if ((tmp = font.stringWidth( (String) wrapLines().elementAt(i))) > w) {
	
				w = tmp;
			}
		}
	
		return w;
	}
	
	private int wrapWidth = -1;

	public void setColor(int color) {
		this.color = color;
	}

	public void setWrapWidth(int width) {

		this.wrapWidth = width;
		lines = null;
	}

	private boolean limitLines = false;

	public void setLimitLines(boolean _limitLines) {
		this.limitLines = _limitLines;
		lines = null;
	}

	private int maxLines = -1;

	public void setMaxLines(int _maxLines) {

		this.maxLines = _maxLines;
		// Setting a maximum also switches limiting on.
		setLimitLines(true);
		lines = null;
	}

	

}
