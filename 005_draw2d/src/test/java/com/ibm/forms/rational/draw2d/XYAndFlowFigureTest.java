/*
 * Checks that an XY figure and a vertical flow figure keep their own layout when another layout
 * manager is set on them. The placed box keeps its constraint, with its -1 sizes filled from its
 * preferred 30 x 40. The second flow child lands at y = 15: the first child's 10 pixels plus a gap
 * of 5.
 */
package com.ibm.forms.rational.draw2d;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.junit.jupiter.api.Test;

class XYAndFlowFigureTest extends SwtTestBase {

	@Test
	void keepTheirOwnLayoutWhenAnotherIsSet() {
		XYFigure xy = new XYFigure();
		Figure placed = box(30, 40);
		xy.setLayoutManager(new GridLayout());
		xy.add(placed, new Rectangle(10, 20, -1, -1));
		FlowFigure flow = new FlowFigure(false);
		Figure top = box(40, 10), below = box(40, 10);
		flow.setLayoutManager(new XYLayout());
		flow.add(top);
		flow.add(below);

		xy.setBounds(new Rectangle(0, 0, 100, 100));
		xy.validate();
		flow.setBounds(new Rectangle(0, 0, 100, 100));
		flow.validate();

		assertEquals(new Rectangle(10, 20, 30, 40), placed.getBounds());
		assertEquals(new Rectangle(0, 15, 40, 10), below.getBounds());
	}
}
