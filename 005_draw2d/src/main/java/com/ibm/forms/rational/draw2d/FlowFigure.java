package com.ibm.forms.rational.draw2d;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.LayoutManager;

/**
 * This class represents a {@link FlowLayout} figure.
 *
 */
public class FlowFigure extends Figure {
	
	/**
	 * Creates a new FlowFigure with a FlowLayout.
	 * 
	 * @param isHorizontal Whether the flow layout is horizontal.
	 */
	public FlowFigure(boolean isHorizontal) {
		// Goes through the override below, which accepts this FlowLayout.
		setLayoutManager(new FlowLayout(isHorizontal));
		
	}
	
	/**
	 * Sets the Layout Manager to the figure.  Currently only FlowLayout can be set.
	 * 
	 * @param manager The Layout Manager to set to the figure.
	 */
	public void setLayoutManager(LayoutManager manager) {
		
		// Any other manager, null included, is ignored, so the figure keeps its flow layout.
		if (manager instanceof FlowLayout) {
			super.setLayoutManager(manager);
		}
	}
}
