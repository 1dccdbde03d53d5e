/*
 * Draws one selectable row with a title at its left and a value further right. When selected, the
 * row gets a filled bar and white text.
 */
package aicall;

import javax.microedition.lcdui.Graphics;

import unnamed.Rect;
import unnamed.TextField;
import unnamed.TextLabel;

public final class LabeledValueItem extends TextField
{
    private TextLabel titleItem;
    private TextLabel valueItem;
    private Rect background = new Rect();
    
    /**
     * The hint becomes the field's own text, while the title and value are drawn by separate
     * labels.
     */
    public LabeledValueItem(String title, String value, String hint)
    {
        super(title, null, -1);
        
        titleItem = new TextLabel(title);        
        titleItem.setColor(0xc6e7ff);
        
        valueItem = new TextLabel(value);
        valueItem.setColor(0xc6e7ff);
        
        background.setHeight(titleItem.getHeight());
        background.setBorderColor(0x3b96c5);
        background.setFillColor(0x3b96c5);
        
        setText(hint);
    }
    
    /**
     * Positions and colours are recomputed on every paint, so the labels follow the row's current
     * position and scroll offset. The value's x comes from the width alone: a 240-pixel row puts
     * it at 150.
     */
    public void paint(Graphics g)
    {        
        titleItem.setX(getX());
        titleItem.setY(getY());
        titleItem.setWrapWidth(getMaxWidth());
        titleItem.setOffsetY(getOffset());
        
        valueItem.setX(getWidth()/2 + 30);
        valueItem.setY(getY());
        valueItem.setWrapWidth(getMaxWidth());
        valueItem.setOffsetY(getOffset());
        
        if (isSelected())
        {
            titleItem.setColor(0xffffff);
            valueItem.setColor(0xffffff);
            
            background.setX(getX());
            background.alignTo(titleItem);
            background.setWidth(getWidth());
            background.paint(g);
        }
        else
        {
            titleItem.setColor(0xc6e7ff);
            valueItem.setColor(0xc6e7ff);
        }
        
        titleItem.paint(g);
        valueItem.paint(g);
    }
    
    /**
     * Height is the title height plus five pixels, whatever the value holds.
     */
    public final int getHeight()
    {
        return titleItem.getHeight() + 5;
    }
}
