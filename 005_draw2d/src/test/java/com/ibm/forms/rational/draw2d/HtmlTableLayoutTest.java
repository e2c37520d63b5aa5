package com.ibm.forms.rational.draw2d;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.ImageData;
import org.junit.jupiter.api.Test;

/**
 * HtmlLayoutTableFigure uses an HtmlTableLayout with margins and spacing of 1 pixel; every cell has a
 * padding of 1 pixel on each side (TableData.cellPadding).
 */
class HtmlTableLayoutTest extends SwtTestBase {

	private static HtmlLayoutTableFigure table(int columns) {
		HtmlLayoutTableFigure table = new HtmlLayoutTableFigure("t");
		table.setNumberOfColumns(columns);
		return table;
	}

	@Test
	void placesChildrenInColumnsAndRowsFromTheirSizes() {
		HtmlLayoutTableFigure table = table(2);
		// The columns take their widest child, 30 and 40, and the rows their tallest, 15 and 20,
		// each plus 2 padding.
		Figure[] cells = { box(20, 10), box(40, 15), box(30, 20), box(10, 5) };
		for (int i = 0; i < cells.length; i++)
			table.add(cells[i]);

		layOutAtPreferredSize(table);

		// columns 32 and 42 wide (widest child + padding), rows 17 and 22 high
		assertEquals(new Dimension(1 + 32 + 1 + 42 + 1, 1 + 17 + 1 + 22 + 1), table.getSize());
		// Margin 1 plus padding 1; the second column starts at 1 + 32 + 1 and its child at 35.
		assertEquals(new Rectangle(2, 2, 20, 10), cells[0].getBounds());
		assertEquals(new Rectangle(35, 2, 40, 15), cells[1].getBounds());
		assertEquals(new Rectangle(2, 20, 30, 20), cells[2].getBounds());
		assertEquals(new Rectangle(35, 20, 10, 5), cells[3].getBounds());
	}

	@Test
	void spansColumnsAndLeavesAnEmptyCellSlotBlank() {
		HtmlLayoutTableFigure table = table(2);
		Figure wide = box(50, 10), right = box(10, 10), below = box(10, 10);
		EmptyCell empty = new EmptyCell();
		// Spans both columns of the first row, so the empty cell starts the second row.
		table.add(wide, new TableData(TableData.LEFT, TableData.TOP, 2));
		table.add(empty);
		table.add(right);
		table.add(below);

		layOutAtPreferredSize(table);

		// the 52 pixels of the spanning cell widen both columns from 12 to 26
		assertEquals(new Dimension(1 + 26 + 1 + 26 + 1, 1 + 12 + 1 + 12 + 1 + 12 + 1), table.getSize());
		assertEquals(new Rectangle(2, 2, 50, 10), wide.getBounds());
		// The empty cell takes its whole slot, padding included.
		assertEquals(new Rectangle(1, 14, 26, 12), empty.getBounds());
		// Second column at 1 + 26 + 1, plus padding, in the row at 14.
		assertEquals(new Rectangle(29, 15, 10, 10), right.getBounds());
		assertEquals(new Rectangle(2, 28, 10, 10), below.getBounds());
	}

	@Test
	void spansRowsSharingTheExtraHeightBetweenThem() {
		HtmlLayoutTableFigure table = table(2);
		Figure shortCell = box(10, 10), tallCell = box(10, 30);
		// Both cells span the same two rows; only the tall one needs more height.
		table.add(shortCell, new TableData(TableData.LEFT, TableData.TOP, 1, 2));
		table.add(tallCell, new TableData(TableData.LEFT, TableData.TOP, 1, 2));

		layOutAtPreferredSize(table);

		// the tall cell needs 32 pixels over two rows of 10: each row grows to 16
		assertEquals(new Dimension(1 + 12 + 1 + 12 + 1, 1 + 16 + 1 + 16 + 1), table.getSize());
		assertEquals(new Rectangle(2, 2, 10, 10), shortCell.getBounds());
		assertEquals(new Rectangle(15, 2, 10, 30), tallCell.getBounds());
	}

	@Test
	void alignsChildrenInTheirCells() {
		HtmlLayoutTableFigure table = table(2);
		Figure right = box(10, 10), fill = box(10, 10), centre = box(10, 10);
		table.add(box(30, 40));
		table.add(right, new TableData(TableData.RIGHT, TableData.BOTTOM));
		table.add(fill, new TableData(TableData.FILL, TableData.FILL));
		table.add(box(40, 20));
		table.add(centre, new TableData(TableData.CENTER, TableData.MIDDLE));
		table.add(box(10, 40));

		layOutAtPreferredSize(table);

		// columns 32 and 42 wide at x 1 and 34, rows 42, 22 and 42 high at y 1, 44 and 67
		assertEquals(new Rectangle(34 + 1 + 40 - 10, 1 + 1 + 40 - 10, 10, 10), right.getBounds());
		// FILL gives the child the cell's 32 x 22 less the padding.
		assertEquals(new Rectangle(2, 45, 30, 20), fill.getBounds());
		assertEquals(new Rectangle(2 + 15 - 5, 68 + 20 - 5, 10, 10), centre.getBounds());
	}

	@Test
	void sharesWidthBetweenMinimumAndPreferredInProportion() {
		HtmlLayoutTableFigure table = table(2);
		Figure left = box(50, 10), right = box(50, 10);
		left.setMinimumSize(new Dimension(10, 10));
		right.setMinimumSize(new Dimension(10, 10));
		table.add(left);
		table.add(right);

		// columns range from 12 to 52 pixels: 67 pixels leave 40 to share, 20 for each
		table.setBounds(new Rectangle(0, 0, 67, 14));
		table.validate();
		assertEquals(new Rectangle(2, 2, 30, 10), left.getBounds());
		assertEquals(new Rectangle(35, 2, 30, 10), right.getBounds());

		table.setBounds(new Rectangle(0, 0, 20, 14));
		table.validate();
		// Below the minimum the columns stay 12 wide, so the right child sits at 1 + 12 + 1 + 1.
		assertEquals(new Rectangle(15, 2, 10, 10), right.getBounds());

		table.setBounds(new Rectangle(0, 0, 200, 14));
		table.validate();
		// Above the preferred width the columns stop at 52 and the children at 50.
		assertEquals(new Rectangle(55, 2, 50, 10), right.getBounds());
	}

	@Test
	void cellSpanningPastTheLastColumnStartsTheNextRow() {
		HtmlLayoutTableFigure table = table(2);
		Figure first = box(10, 10), spanning = box(30, 10), last = box(10, 10);
		table.add(first);
		table.add(spanning, new TableData(TableData.LEFT, TableData.TOP, 5));
		table.add(last);

		layOutAtPreferredSize(table);

		// the span is cut to the two columns, the slot right of the first cell stays empty
		assertEquals(new Rectangle(2, 2, 10, 10), first.getBounds());
		// The new row starts at 1 + 12 + 1, plus padding.
		assertEquals(new Rectangle(2, 15, 30, 10), spanning.getBounds());
		assertEquals(new Rectangle(2, 28, 10, 10), last.getBounds());
	}

	@Test
	void cellSpanningIntoASlotHeldByARowspanAboveStartsTheNextRow() {
		HtmlLayoutTableFigure table = table(2);
		Figure tall = box(10, 30), spanning = box(30, 10);
		table.add(box(10, 10));
		// Holds the second column in the first two rows, so a span of 2 cannot fit in the second
		// row.
		table.add(tall, new TableData(TableData.LEFT, TableData.TOP, 1, 2));
		table.add(spanning, new TableData(TableData.LEFT, TableData.TOP, 2));

		layOutAtPreferredSize(table);

		// columns widen to 16 for the span; the tall cell needs 32 pixels over rows of 12 and 10: 17 and 15
		assertEquals(new Rectangle(19, 2, 10, 30), tall.getBounds());
		assertEquals(new Rectangle(2, 1 + 17 + 1 + 15 + 1 + 1, 30, 10), spanning.getBounds());
	}

	@Test
	void paintsTheSpacingBetweenTheCellsInTheBorderColor() {
		HtmlLayoutTableFigure table = table(2);
		for (int i = 0; i < 4; i++)
			table.add(box(20, 10));
		table.setHorizontalSpacing(6);
		table.setVerticalSpacing(1);
		table.setBorderColor(ColorConstants.black);

		Dimension size = table.getPreferredSize();
		ImageData image = paint(table, size.width, size.height);

		// cells 22 x 12 at x 1 and 29, y 1 and 14: the 6 columns between them and the row between
		// them are painted (line ends blended grey), the children are not
		for (int x = 1; x < 51; x++)
			for (int y = 1; y < 26; y++) {
				// Cells repeat every 28 pixels across (22 plus 6 spacing) and every 13 down (12
				// plus 1); x 23 to 28 and y 13 are the spacing.
				boolean gap = (x >= 23 && x < 29) || y == 13;
				// Child pixels lie inside the cell's 1 pixel padding: offsets 1 to 20 across and 1
				// to 10 down.
				boolean child = !gap && (x - 1) % 28 >= 1 && (x - 1) % 28 <= 20 && (y - 1) % 13 >= 1 && (y - 1) % 13 <= 10;
				// Pixels on the padding and line ends are not checked.
				if (gap || child)
					assertEquals(child, WHITE.equals(rgb(image, x, y)), x + "," + y);
			}
	}
}
