package com.ibm.forms.rational.draw2d.border;

import org.eclipse.draw2d.AbstractBorder;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

/**
 * Creates a Border that has a border consisting of a series of dots.
 */
public class DottedBorder extends AbstractBorder {
	protected Color borderColor = ColorConstants.button;
    int width = 2;	
	
	/**
	 * Creates a new DottedBorder.
	 * 
	 * @param borderColor	Border color
	 * @param width	Width in pixels
	 */
	public DottedBorder(Color borderColor, int width) {        
        // A negative width keeps the default of 2, and a null color keeps the button color.
        if (width >= 0)
            this.width = width;
        if (borderColor != null)
            this.borderColor = borderColor;        
	}
	
	public DottedBorder(int width) {        
		if (width >= 0)
			this.width = width;
	}	
	
	public void paint(IFigure figure, Graphics graphics, Insets insets) {
		// Width is drawn as that many nested 1-pixel dotted lines, not as one thick stroke.
		graphics.setLineWidth(1);
		graphics.setLineStyle(SWT.LINE_DOT);
		graphics.setForegroundColor(borderColor);
		
		// draw the border
		// the lower right corner will be drawn twice which is not critical to
		// the overall appearance
		Rectangle rect = getPaintRectangle(figure, insets);
		int top 	= rect.y;
		int left	= rect.x;
		// bottom() and right() lie just outside the rectangle, so 1 is subtracted to paint inside
		// it.
		int bottom 	= (rect.bottom() - 1);
		int right	= (rect.right() - 1);
		
		// Width 2 paints columns right and right-1 and rows bottom and bottom-1. Every line spans
		// the full edge.
		for (int i=0; i<width; i++) {
			graphics.drawLine(right-i, bottom, 	right-i, top);
			graphics.drawLine(right, bottom-i,	left,  	 bottom-i);
		}
		for (int i=0; i<width; i++) {
			graphics.drawLine(left,  top+i,		right, 	top+i);
			graphics.drawLine(left+i, top,		left+i,bottom);
		}
	}

	public Insets getInsets(IFigure figure) {
		return new Insets(width);
	}
}
