/*
 * Gives the figure insets of width pixels on every side with an empty paint, so layout still
 * leaves the gap; a negative width is ignored and leaves 0.
 */
package com.ibm.forms.rational.draw2d.border;

import org.eclipse.draw2d.AbstractBorder;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;

/**
 * A border that reserves space but paints nothing.
 */
public class HiddenBorder extends AbstractBorder {
	int width = 0;	

	public HiddenBorder(int width) {
		if (width >= 0)
			this.width = width;
	}
	
	public void paint(IFigure figure, Graphics graphics, Insets insets) {		
	}

	public Insets getInsets(IFigure figure) {
		return new Insets(width);
	}
}
