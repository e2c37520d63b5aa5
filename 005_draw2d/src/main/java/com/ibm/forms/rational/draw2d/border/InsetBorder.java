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
 * Creates a Border that has an inset appearance.  
 * That is, the border is shaded top and left and 
 * lighter on bottom and right.
 */
public class InsetBorder extends AbstractBorder {
	
	protected Color darkerColor 	= ColorConstants.buttonDarker;
	protected Color darkestColor 	= ColorConstants.buttonDarkest;
	/**
	 * This initializer runs in every constructor, so each one must run on the UI thread, where
	 * Display.getCurrent() is not null.
	 */
	protected Color lighterColor	= Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
	protected Color lightestColor	= ColorConstants.buttonLightest;
	int width = 2;
	
	/**
	 * Creates a new InsetBorder with the specified lighter, lightest, darker and darkest colors.
	 * 
	 * @param darkerColor	Darker edge color
	 * @param darkestColor	Darkest edge color
	 * @param lighterColor	Lighter edge color
	 * @param lightestColor	Lightest edge color
	 * @param width			Width in pixels
	 */
	public InsetBorder(Color darkerColor, Color darkestColor,
					   Color lighterColor, Color lightestColor,
					   int width) {        
		if( darkerColor != null )
			this.darkerColor 	= darkerColor;
		if( darkestColor != null )
			this.darkestColor 	= darkestColor;
		if( lighterColor != null )
			this.lighterColor 	= lighterColor;
		if( lightestColor != null )
			this.lightestColor 	= lightestColor;
		if( width >= 0 )
            this.width = width;
	}
	
	/**
	 * Creates a new InsetBorder with standard button colors.
	 * 
	 * @param width	Width in pixels
	 */	
	public InsetBorder( int width ) {
		if( width >= 0 )
			this.width = width;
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
		
		// Bottom and right: the outer half is lightest and the inner half lighter. An odd middle
		// line goes to the inner half, e.g. width 3 gives lightest, lighter, lighter. Width 1
		// gives lighter only.
		for (int i=0; i<width; i++) {
			if (i<width/2)
				graphics.setForegroundColor(lightestColor);
			else
				graphics.setForegroundColor(lighterColor);
			graphics.drawLine(right-i, bottom-i, 	right-i, top+i);
			graphics.drawLine(right-i, bottom-i,	left+i,  	 bottom-i);
		}
		// The top and left lines then stop one pixel short of the bottom and right lines already
		// drawn.
		right--;
		bottom--;
		// Top and left: the outer half is darker and the inner half darkest, split the same way.
		for (int i=0; i<width; i++) {
			if (i<width/2)
				graphics.setForegroundColor(darkerColor);
			else
				graphics.setForegroundColor(darkestColor);
			graphics.drawLine(left+i,  top+i,		right-i, 	top+i);
			graphics.drawLine(left+i, top+i,		left+i,bottom-i);
		}
	}
	
	public Insets getInsets(IFigure figure) {
		return new Insets(width);
	}
}
