/*
 * A column figure that lays out its children side by side with 2-pixel gaps and asks for an equal
 * share of its parent's width.
 */
package com.ibm.forms.rational.draw2d;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Dimension;

public class TableColumnFigure extends Figure {
	public TableColumnFigure()
	{
		super();
		ToolbarLayout toolBarLayout = new ToolbarLayout(true);
		toolBarLayout.setSpacing(2);
		super.setLayoutManager(toolBarLayout);
	}
	
	/**
	 * Ignores the hints. Divides the parent's width by the parent's child count and keeps the
	 * parent's height, so a 300x40 parent with 3 children gives 100x40. A parent is required.
	 */
	public Dimension getPreferredSize(int wHint, int hHint)
	{
		Dimension curSize = this.getParent().getSize();
		int numOfChild = this.getParent().getChildren().size();
		if (numOfChild > 0)
		{
			int newWidth = curSize.width / numOfChild;
			curSize = new Dimension (newWidth, curSize.height);
		}

		System.out.println("+++CRS TableColumnFigure::getPreferredSize returning " + curSize);
		return curSize;
	}
}
