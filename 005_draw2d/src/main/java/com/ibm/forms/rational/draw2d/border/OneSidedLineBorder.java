package com.ibm.forms.rational.draw2d.border;

import org.eclipse.draw2d.AbstractBorder;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
 * Creates a Border that draws a single line on one side of the figure:
 * 0 top, 1 bottom, 2 left, 3 right.
 */
public class OneSidedLineBorder extends AbstractBorder {
	public static final int TOP = 0;
	public static final int BOTTOM = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 3;

	protected Color borderColor = ColorConstants.black;
	/**
	 * A side outside 0 to 3 paints nothing and gets zero insets.
	 */
	int side = TOP;
	int width = 1;

	/**
	 * Creates a new OneSidedLineBorder.
	 * 
	 * @param side	Side the line is drawn on (TOP, BOTTOM, LEFT or RIGHT)
	 */
	public OneSidedLineBorder(int side) {
		this.side = side;
	}

	public void paint(IFigure figure, Graphics graphics, Insets insets) {
		graphics.setLineWidth(width);
		graphics.setForegroundColor(borderColor);

		Rectangle rect = getPaintRectangle(figure, insets);
		int top 	= rect.y;
		int left	= rect.x;
		// bottom() and right() lie just outside the rectangle, so the last row and column are one
		// less.
		int bottom 	= (rect.bottom() - 1);
		int right	= (rect.right() - 1);

		switch (side) {
		case TOP:
			graphics.drawLine(left, top, right, top);
			break;
		case BOTTOM:
			graphics.drawLine(left, bottom, right, bottom);
			break;
		case LEFT:
			graphics.drawLine(left, top, left, bottom);
			break;
		case RIGHT:
			graphics.drawLine(right, top, right, bottom);
			break;
		}
	}

	/**
	 * The inset on the drawn side equals the line width, so the figure's contents keep clear of
	 * the line.
	 */
	public Insets getInsets(IFigure figure) {
		switch (side) {
		case TOP:
			return new Insets(width, 0, 0, 0);
		case BOTTOM:
			return new Insets(0, 0, width, 0);
		case LEFT:
			return new Insets(0, width, 0, 0);
		case RIGHT:
			return new Insets(0, 0, 0, width);
		}
		return new Insets(0);
	}
}
