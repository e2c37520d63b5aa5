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
 * Creates a Border that has a groove appearance.  
 * That is, the outer edge is shaded on top and left and 
 * lighter on bottom and right, the inner edge the other way round.
 */
public class GrooveBorder extends AbstractBorder {
	protected Color darkerColor		= ColorConstants.buttonDarker;
	/**
	 * This initializer runs in every constructor, so each one must run on the UI thread, where
	 * Display.getCurrent() is not null.
	 */
	protected Color lighterColor	= Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
	protected Color lightestColor	= ColorConstants.buttonLightest;
	int width = 3;
	/**
	 * Outer and inner edges are two pixels thick only when width is 5 or more. The check reads the
	 * argument, so a negative width also clears this flag while width stays 3.
	 */
	private boolean twoPixelBorder = true;

	/**
	 * Creates a new GrooveBorder with the specified lighter, lightest and darker colors.
	 * 
	 * @param lighterColor	Lighter edge color
	 * @param lightestColor	Lightest edge color
	 * @param darkerColor	Darker edge color
	 * @param width			Width in pixels
	 */
	public GrooveBorder(Color lighterColor, Color lightestColor,
			Color darkerColor, int width) {        
		if( lighterColor != null )
			this.lighterColor = lighterColor;
		if( lightestColor != null )
			this.lightestColor = lightestColor;
		if( darkerColor != null )
			this.darkerColor = darkerColor;
		if( width >= 0 )
			this.width = width;
		if( width < 5 )
			twoPixelBorder = false;
	}
	
	/**
	 * Creates a new GrooveBorder with standard button colors.
	 * 
	 * @param width	Width in pixels
	 */	
	public GrooveBorder( int width ) {
		if( width >= 0 )
			this.width = width;
		if( width < 5 )
			twoPixelBorder = false;
	}
	
	/**
	 * Creates a new GrooveBorder with the specified lighter color.
	 * 
	 * @param lighterColor		Lighter edge color
	 * @param width			Width in pixels
	 */
	public GrooveBorder(Color lighterColor, int width) {        
		if( width >= 0 )
            this.width = width;
		if( width < 5 )
			twoPixelBorder = false;
		if( lighterColor != null )
			this.lighterColor 	= lighterColor;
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
		
		// i counts inward from the outer edge. Width 3 gives lighter, lightest, darker. Width 5
		// gives lighter, lighter, lightest, darker, darker. Width 1 gives darker only.
		for (int i=0; i<width; i++) {
			if ((i == width-1) || ((i == width-2) && (twoPixelBorder)))
				graphics.setForegroundColor(darkerColor);
			else if ((i == 0) || ((i == 1) && (twoPixelBorder)))
				graphics.setForegroundColor(lighterColor);
			else
				graphics.setForegroundColor(lightestColor);
			// Both ends move in by i, so the edges meet in a diagonal at the corners.
			graphics.drawLine(right-i, bottom-i, 	right-i, top+i);
			graphics.drawLine(right-i, bottom-i,	left+i,  	 bottom-i);
		}
		// The top and left lines then stop one pixel short of the bottom and right lines already
		// drawn.
		right--;
		bottom--;
		// Colors are reversed from the first pass: darker outside, lighter inside.
		for (int i=0; i<width; i++) {
			if ((i == 0) || ((i == 1) && (twoPixelBorder)))
				graphics.setForegroundColor(darkerColor);
			else if ((i == width-1) || ((i == width-2) && (twoPixelBorder)))
				graphics.setForegroundColor(lighterColor);
			else
				graphics.setForegroundColor(lightestColor);
			graphics.drawLine(left+i,  top+i,		right-i, 	top+i);
			graphics.drawLine(left+i, top+i,		left+i,bottom-i);
		}
	}
	
	public Insets getInsets(IFigure figure) {
		return new Insets(width);
	}
}
