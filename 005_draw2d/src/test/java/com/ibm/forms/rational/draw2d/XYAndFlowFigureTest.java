package com.ibm.forms.rational.draw2d;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.junit.jupiter.api.Test;

class XYAndFlowFigureTest extends SwtTestBase {

	@Test
	void xyFigurePlacesChildrenAtTheirConstraintsInsideItsBorder() {
		XYFigure figure = new XYFigure();
		figure.setBorder(new MarginBorder(5));
		Figure preferred = box(30, 40), sized = box(30, 40);
		figure.add(preferred, new Rectangle(10, 20, -1, -1));
		figure.add(sized, new Rectangle(50, 5, 20, 10));

		figure.setBounds(new Rectangle(100, 100, 200, 200));
		figure.validate();

		assertEquals(new Rectangle(115, 125, 30, 40), preferred.getBounds());
		assertEquals(new Rectangle(155, 110, 20, 10), sized.getBounds());
	}

	@Test
	void flowFigureWrapsChildrenThatDoNotFitTheRow() {
		FlowFigure figure = new FlowFigure(true);
		Figure first = box(40, 10), second = box(40, 20), third = box(40, 10);
		figure.add(first);
		figure.add(second);
		figure.add(third);

		figure.setBounds(new Rectangle(0, 0, 100, 100));
		figure.validate();

		// FlowLayout keeps 5 pixels between children and between rows
		assertEquals(new Rectangle(0, 0, 40, 10), first.getBounds());
		assertEquals(new Rectangle(45, 0, 40, 20), second.getBounds());
		assertEquals(new Rectangle(0, 25, 40, 10), third.getBounds());
	}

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
