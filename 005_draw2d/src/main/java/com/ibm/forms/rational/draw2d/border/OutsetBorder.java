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
 * Creates a Border that has an outset appearance.  
 * That is, the border is shaded bottom and right and 
 * lighter on top and left.
 */
public class OutsetBorder extends AbstractBorder {
	
	protected Color darkestColor 	= ColorConstants.buttonDarkest;
	protected Color darkerColor		= ColorConstants.buttonDarker;
	protected Color lightestColor	= ColorConstants.buttonLightest;
	/**
	 * This initializer runs in every constructor, so each one must run on the UI thread, where
	 * Display.getCurrent() is not null.
	 */
	protected Color lighterColor	= Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
	int width = 2;	

	/**
	 * Creates a new OutsetBorder with the specified darkest, darker, lightest and lighter colors.
	 * 
	 * @param darkestColor	Darkest edge color (lower)
	 * @param darkerColor	Darker edge color (lower)
	 * @param lightestColor	Lightest edge color (upper)
	 * @param lighterColor	Lighter edge color (upper)
	 * @param width			Width in pixels
	 */
	public OutsetBorder(Color darkestColor, Color darkerColor,
						Color lightestColor, Color lighterColor,
						int width) {        
		if( darkestColor != null )
			this.darkestColor 	= darkestColor;
		if( darkerColor != null )
			this.darkerColor 	= darkerColor;
		if( lightestColor != null )
			this.lightestColor 	= lightestColor;
		if( lighterColor != null )
			this.lighterColor 	= lighterColor;
		if( width >= 0 )
            this.width = width;
	}
	
	/**
	 * Creates a new OutsetBorder with standard button colors.
	 * 
	 * @param width	Width in pixels
	 */	
	public OutsetBorder( int width ) {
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
		
		// Bottom and right: the outer half is darkest and the inner half darker. Width 2 gives
		// darkest, darker. Width 1 gives darker only, since width/2 is 0.
		for (int i=0; i<width; i++) {
			if (i<width/2)
				graphics.setForegroundColor(darkestColor);
			else
				graphics.setForegroundColor(darkerColor);
			graphics.drawLine(right-i, bottom-i, 	right-i, top+i);
			graphics.drawLine(right-i, bottom-i,	left+i,  bottom-i);
		}
		// The top and left lines then stop one pixel short of the bottom and right lines already
		// drawn.
		right--;
		bottom--;
		// Top and left: the outer half is lighter and the inner half lightest.
		for (int i=0; i<width; i++) {
			if (i<width/2)
				graphics.setForegroundColor(lighterColor);
			else
				graphics.setForegroundColor(lightestColor);
			graphics.drawLine(left+i,  top+i,	right-i, 	top+i);
			graphics.drawLine(left+i, top+i,	left+i,bottom-i);
		}
	}
	
	public Insets getInsets(IFigure figure) {
		return new Insets(width);
	}
}
