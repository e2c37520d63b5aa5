/*
 * Reports a fixed height to layouts and leaves the width free: minimum width 0, maximum width
 * unbounded, and preferred width from Figure's default calculation.
 */
package com.ibm.forms.rational.draw2d.widgets;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Color;

/**
 * A horizontal bar painted as a gradient from the foreground to the
 * background colour, used to denote divisions in an interface.
 */
public class ColoredSeparator extends Figure {

	private int preferredHeight;
	/**
	 * getMinimumSize returns this same instance, and setPreferredHeight changes its height in
	 * place.
	 */
	private Dimension minSize;
	
	public Dimension getMaximumSize() {
	    return new Dimension(Integer.MAX_VALUE, preferredHeight);
	}

	public ColoredSeparator(int preferredHeight) {
		this.preferredHeight = preferredHeight;
		this.minSize = new Dimension(0, preferredHeight);
	}
	
	public Dimension getMinimumSize(int wHint, int hHint) {
		return minSize;
	}
	
	public void setPreferredHeight(int preferredHeight) { 
		this.preferredHeight = preferredHeight;
		this.minSize.height = preferredHeight;
		// All three size queries depend on the height, so the layout has to be recomputed.
		revalidate();
	}
	
	public Dimension getPreferredSize(int wHint, int hHint) {
        Dimension result = super.getPreferredSize(wHint, this.preferredHeight);
        
        // Whatever height super computes is replaced; a separator built with 3 always reports a
        // preferred height of 3.
        result.height = this.preferredHeight;
        
        return result;
	}

	/**
	 * Because this overrides paint itself, no border or children are drawn, and the caller's
	 * Graphics colours are restored afterwards.
	 */
	public void paint(Graphics graphics) {
		Color oldfg = graphics.getForegroundColor();
		Color oldbg = graphics.getBackgroundColor();
		graphics.setForegroundColor(getForegroundColor());
		graphics.setBackgroundColor(getBackgroundColor());
		
		graphics.fillGradient(getBounds(), false);
		graphics.setForegroundColor(oldfg);
		graphics.setBackgroundColor(oldbg);

	}
}
