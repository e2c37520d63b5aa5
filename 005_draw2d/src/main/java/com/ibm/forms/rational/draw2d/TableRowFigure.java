package com.ibm.forms.rational.draw2d;

import com.ibm.forms.rational.draw2d.border.OneSidedLineBorder;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Dimension;

/**
 * Row that lays out its cells left to right, 2 pixels apart.
 */
public class TableRowFigure extends Figure {
	public TableRowFigure() {
		// Layout column cells horizontally
		ToolbarLayout toolBarLayout = new ToolbarLayout(true);
		toolBarLayout.setSpacing(2);
		super.setLayoutManager(toolBarLayout);
	}

	/**
	 * The test is the current child count, not the index, so every TableColumnFigure added after
	 * the first child gets a left line as a separator.
	 */
	public void add(IFigure figure, Object constraint, int index)
	{
		// Only a single column has no border
		if ( super.getChildren().size() > 0 ) {
			// all columns except the first has a border
			if (figure instanceof TableColumnFigure) {
				figure.setBorder(new OneSidedLineBorder(OneSidedLineBorder.LEFT));
			}
		}
		super.add(figure, constraint, index);
	}
	
	// Limit minimum height to a fraction of the remaining height.
	// We calculate this from the parent container.
	public Dimension getPreferredSize(int wHint, int hHint) {
		// calculate available size from parent container
		Dimension dim = super.getParent().getSize();  
		// how many rows for preferred size?
		int numOfChild = super.getParent().getChildren().size();
		// limit availble size by number of rows
		if (numOfChild>0)
		{
			// Each row takes an equal share of the parent's current height and ignores the hints,
			// e.g. a parent 300 high with 4 rows gives 75.
			int newHeight = dim.height/numOfChild;
			return new Dimension(dim.width, newHeight);
		}else
			return dim; 
	}
	


}
