package com.ibm.forms.rational.draw2d.border;

import org.eclipse.draw2d.AbstractBorder;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Creates a Border for fields that looks like a ridge.
 */
public class RidgeBorder extends AbstractBorder {
	/**
	 * This initializer runs in every constructor, so each one must run on the UI thread, where
	 * Display.getCurrent() is not null.
	 */
	protected Color lighterColor	= Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
	protected Color darkerColor	= ColorConstants.buttonDarker;
	protected Color fillColor	= ColorConstants.button;
	/**
	 * Outer and inner edges are two pixels thick only when width is 5 or more. A negative argument
	 * also clears this flag while width stays 3.
	 */
	private boolean twoPixelBorders = true;
	int width = 3;

	/**
	 * Creates a new RidgeBorder with the specified fill, lighter and darker colors.
	 * 
	 * @param fillColor		Fill color
	 * @param lighterColor		Lightest color
	 * @param darkerColor		Darkest color
	 * @param width			Width in pixels
	 */
	public RidgeBorder(Color fillColor, Color lighterColor,
			Color darkerColor, int width) {        
		if( fillColor != null )
			this.fillColor	= fillColor;
		if( darkerColor != null )
			this.darkerColor 	= darkerColor;
		if( lighterColor != null )
			this.lighterColor 	= lighterColor;
		if( width >= 0 )
            this.width = width;
		if( width < 5 )
			twoPixelBorders = false;
	}
	
	/**
	 * Creates a new RidgeBorder with standard button colors.
	 * 
	 * @param width	Width in pixels
	 */	
	public RidgeBorder(int width) {
		if( width >= 0 )
			this.width = width;
		if( width < 5 )
			twoPixelBorders = false;
	}
	
	/**
	 * Creates a new RidgeBorder with the specified fill color.
	 * 
	 * @param fillColor		Fill color
	 * @param width			Width in pixels
	 */
	public RidgeBorder(Color fillColor, int width) {        
		if( width >= 0 )
            this.width = width;
		if( width < 5 )
			twoPixelBorders = false;
		if( fillColor != null )
			this.fillColor 	= fillColor;
	}
	
	public void paint(IFigure figure, Graphics graphics, Insets insets) {
        graphics.setLineWidth(1);
        graphics.setLineStyle(SWT.LINE_SOLID);
		
		// draw the border
		// the lower right corner will be drawn twice which is not critical to
		// the overall appearance
		Rectangle rect = getPaintRectangle(figure, insets);
		int top 	= rect.y;
		int left	= rect.x;
		int bottom 	= (rect.bottom() - 1);
		int right	= (rect.right() - 1);
		
		// Bottom and right, outer to inner: width 3 gives darker, fill, lighter. Width 4 gives
		// darker, fill, fill, lighter. Width 5 gives darker, darker, fill, lighter, lighter.
		for (int i=0; i<width; i++) {
			if ((i == width-1) || ((i == width-2) && (twoPixelBorders)))
				graphics.setForegroundColor(lighterColor);
			else if ((i == 0) || ((i == 1) && (twoPixelBorders)))
				graphics.setForegroundColor(darkerColor);
			else
				graphics.setForegroundColor(fillColor);
			graphics.drawLine(right-i, bottom-i, 	right-i, top+i);
			graphics.drawLine(right-i, bottom-i,	left+i,  	 bottom-i);
		}
		// The top and left lines then stop one pixel short of the bottom and right lines already
		// drawn.
		right--;
		bottom--;
		// Colors are mirrored from the first pass: lighter outside, darker inside, which forms the
		// ridge.
		for (int i=0; i<width; i++) {
			if ((i == width-1) || ((i == width-2) && (twoPixelBorders)))
				graphics.setForegroundColor(darkerColor);
			else if ((i == 0) || ((i == 1) && (twoPixelBorders)))
				graphics.setForegroundColor(lighterColor);
			else
				graphics.setForegroundColor(fillColor);
			graphics.drawLine(left+i,  top+i,		right-i, 	top+i);
			graphics.drawLine(left+i, top+i,		left+i,bottom-i);
		}
	}

	public Insets getInsets(IFigure figure) {
		return new Insets(width);
	}
}
