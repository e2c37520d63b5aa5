/*
 * Checks that GridTableLayoutFigure pads rows shorter than the widest row with EmptyCell children,
 * and that the one-argument add leaves the table without children.
 */
package com.ibm.forms.rational.draw2d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.geometry.Point;
import org.junit.jupiter.api.Test;

/**
 * draw2d's GridLayout keeps margins and spacing of 5 pixels.
 */
class GridTableLayoutFigureTest extends SwtTestBase {

	@Test
	void padsShortRowsWithEmptyCells() {
		GridTableLayoutFigure table = new GridTableLayoutFigure("t");
		Figure[] cells = new Figure[6];
		for (int i = 0; i < cells.length; i++)
			cells[i] = box(10, 10);
		GridData twoColumns = new GridData();
		twoColumns.horizontalSpan = 2;
		// rows of 2, 3 and 2 columns, the last one a single cell spanning two columns
		table.add(cells[0], new GridData(), 0, false);
		// true ends the row after this child, so the second row, with three cells, sets the column
		// count to three.
		table.add(cells[1], new GridData(), 1, true);
		table.add(cells[2], new GridData(), 2, false);
		table.add(cells[3], new GridData(), 3, false);
		table.add(cells[4], new GridData(), 4, true);
		table.add(cells[5], twoColumns, 5, true);

		layOutAtPreferredSize(table);

		List children = table.getChildren();
		StringBuilder kinds = new StringBuilder();
		for (int i = 0; i < children.size(); i++)
			kinds.append(children.get(i) instanceof EmptyCell ? 'E' : 'F');
		// One EmptyCell follows the two-cell first row and one follows the last row, whose span
		// covers only two of the three columns.
		assertEquals("FFEFFFFE", kinds.toString());
		// With margin and spacing of 5 and cells 10 pixels wide, columns start at x 5, 20 and 35,
		// and rows start at y 5, 20 and 35.
		Point[] expected = { new Point(5, 5), new Point(20, 5), new Point(5, 20), new Point(20, 20), new Point(35, 20), new Point(5, 35) };
		for (int i = 0; i < cells.length; i++)
			assertEquals(expected[i], cells[i].getLocation(), "cell " + i);
	}

	@Test
	void ignoresFiguresAddedWithoutTheRowEndFlag() {
		GridTableLayoutFigure table = new GridTableLayoutFigure("t");

		// Without the row end flag the figure is not added.
		table.add(box(10, 10));

		assertTrue(table.getChildren().isEmpty());
	}
}
