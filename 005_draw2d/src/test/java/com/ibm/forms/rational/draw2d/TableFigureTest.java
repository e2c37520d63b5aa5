/*
 * Checks how a table figure lays out and paints a two-by-two grid. Each test starts from a fresh
 * table built by the set-up method, with rows added to the table and columns added to each row.
 * The test then either validates it at fixed bounds, asks for its preferred size, or paints it
 * through the base class. From these results the tests check the expected bounds, the preferred
 * height and the pixels of the separators.
 */
package com.ibm.forms.rational.draw2d;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.ImageData;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A 102 x 62 table (dotted border of 1 pixel) of two rows of two columns, 2 pixels apart.
 */
class TableFigureTest extends SwtTestBase {

	private TableFigure table;
	private TableRowFigure[] rows;
	private TableColumnFigure[][] columns;

	@BeforeEach
	void buildTable() {
		table = new TableFigure();
		rows = new TableRowFigure[2];
		// Indexed as [row][column], so columns[1][0] is the first cell of the second row.
		columns = new TableColumnFigure[2][2];
		for (int r = 0; r < 2; r++) {
			rows[r] = new TableRowFigure();
			table.add(rows[r]);
			for (int c = 0; c < 2; c++) {
				columns[r][c] = new TableColumnFigure();
				rows[r].add(columns[r][c]);
			}
		}
	}

	@Test
	void stacksRowsAndSplitsThemIntoColumns() {
		table.setBounds(new Rectangle(0, 0, 102, 62));
		table.validate();

		// 62 minus two border pixels leaves 60, less the 2-pixel gap leaves 58, so each row is 29
		// high; the second row starts at 1 + 29 + 2 = 32.
		assertEquals(new Rectangle(1, 1, 100, 29), rows[0].getBounds());
		assertEquals(new Rectangle(1, 32, 100, 29), rows[1].getBounds());
		// Width works the same way: (100 - 2) / 2 = 49 per column, and the second column starts at
		// 1 + 49 + 2 = 52.
		assertEquals(new Rectangle(1, 1, 49, 29), columns[0][0].getBounds());
		assertEquals(new Rectangle(52, 1, 49, 29), columns[0][1].getBounds());
		// below the second row's separator line
		assertEquals(new Rectangle(1, 33, 49, 28), columns[1][0].getBounds());
		assertEquals(new Rectangle(52, 33, 49, 28), columns[1][1].getBounds());
	}

	@Test
	void prefersTheHeightOfItsRowsStackedOnce() {
		// The bounds are set but never validated, and the preferred height of 66 comes out larger
		// than the 62 given.
		table.setBounds(new Rectangle(0, 0, 102, 62));

		// each row asks for half the table's 62 pixels: two rows of 31, 2 apart, inside the border
		assertEquals(1 + 31 + 2 + 31 + 1, table.getPreferredSize().height);
	}

	@Test
	void drawsSeparatorsBeforeEveryRowAndColumnButTheFirst() {
		ImageData image = paint(table, 102, 62);

		// y = 32 is the second row's top edge, where its separator is drawn, and x = 52 is the
		// second column's left edge.
		assertEquals(BLACK, rgb(image, 25, 32), "line above the second row");
		assertEquals(BLACK, rgb(image, 52, 15), "line left of the second column, first row");
		assertEquals(BLACK, rgb(image, 52, 45), "line left of the second column, second row");
		// y = 1 is the first row's top edge and x = 1 the first column's left edge, so neither
		// gets a separator.
		assertEquals(WHITE, rgb(image, 25, 1), "no line above the first row");
		assertEquals(WHITE, rgb(image, 1, 15), "no line left of the first column");
		assertEquals(WHITE, rgb(image, 25, 15), "inside a cell");
	}
}
