package com.ibm.forms.rational.draw2d;

import org.eclipse.draw2d.FlowLayout;

/**
 * This class represents a layout manager for implementing the FlowTable widget.
 *
 */
public class FlowTableLayout extends FlowLayout {

	/**
	 * Creates a new FlowTableLayout instance.
	 */
	public FlowTableLayout() {
		// A plain FlowLayout with default settings and no added behaviour.
		super();
	}

}
