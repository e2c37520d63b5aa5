/*
 * Keeps this figure on XYLayout: the constructor installs one, and setLayoutManager ignores any
 * other kind of manager.
 */
package com.ibm.forms.rational.draw2d;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.XYLayout;

public class XYFigure extends Figure {
	
	public XYFigure() {
		XYLayout layout = new XYLayout();
		setLayoutManager(layout);
	}

	//do not allow changing the layout manager
	public void setLayoutManager(LayoutManager layoutManager) {
		if (layoutManager instanceof XYLayout)
			super.setLayoutManager(layoutManager);
	}

}
