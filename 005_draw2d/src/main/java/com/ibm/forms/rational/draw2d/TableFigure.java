/*
 * Stacks its children vertically with 2-pixel gaps inside a dotted black frame. Each later
 * TableRowFigure gets a top line border, which separates the rows.
 */
package com.ibm.forms.rational.draw2d;

import com.ibm.forms.rational.draw2d.border.DottedBorder;
import com.ibm.forms.rational.draw2d.border.OneSidedLineBorder;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Dimension;

public class TableFigure extends Figure {
	public TableFigure()
	{
		super();
		ToolbarLayout toolBarLayout = new ToolbarLayout(false);
		toolBarLayout.setSpacing(2);
		super.setLayoutManager(toolBarLayout);
		super.setBorder(new DottedBorder(ColorConstants.black, 1));
	}
	
	/**
	 * The check uses the current child count, not the insertion index, so any row added while
	 * children exist gets the top border, even at index 0.
	 */
	public void add(IFigure figure, Object constraint, int index) 
	{
		//Set a top border for all rows past the first one
		if (super.getChildren().size() > 0 && figure instanceof TableRowFigure)
		{
			figure.setBorder(new OneSidedLineBorder(OneSidedLineBorder.TOP));
		}
		super.add (figure, constraint, index);
	}
	
	public Dimension getPreferredSize(int wHint, int hHint)
	{
		// Returns a copy, so a caller that changes the result doesn't alter the Dimension the
		// superclass returned.
		Dimension originalSize = super.getPreferredSize(wHint, hHint);
		
		return originalSize.getCopy();
	}
}
