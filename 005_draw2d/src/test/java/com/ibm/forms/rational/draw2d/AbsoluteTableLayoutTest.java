/*
 * Checks how AbsoluteTableLayout places children: fixed or cell-driven column widths and row
 * heights, margin and cell spacing, alignment inside a cell, spans, and painting of a ridge
 * border. Each test builds an AbsoluteTableFigure and adds box figures, which fill the table row
 * by row. It then lays the table out at its preferred size with the SwtTestBase helpers and
 * compares bounds or painted pixels.
 */
package com.ibm.forms.rational.draw2d;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.junit.jupiter.api.Test;

class AbsoluteTableLayoutTest extends SwtTestBase {

	private static AbsoluteTableFigure table(int[] columnWidths, int[] rowHeights) {
		AbsoluteTableFigure table = new AbsoluteTableFigure();
		// The cast requires the figure's own layout manager to be an AbsoluteTableLayout; the
		// arrays give one width per column and one height per row.
		AbsoluteTableLayout layout = (AbsoluteTableLayout) table.getLayoutManager();
		layout.setColumnWidths(columnWidths);
		layout.setRowHeights(rowHeights);
		return table;
	}

	@Test
	void placesCellsInFixedColumnsAndRowsWithTheirAlignment() {
		AbsoluteTableFigure table = table(new int[] { 30, 50 }, new int[] { 20, 40 });
		table.setMargin(2);
		table.setCellSpacing(4);
		Figure plain = box(10, 10), bottomRight = box(10, 10), centred = box(10, 10), filled = box(10, 10);
		// plain and bottomRight take the first row, centred and filled the second.
		table.add(plain);
		table.add(bottomRight, new AbsoluteTableData(AbsoluteTableData.RIGHT, AbsoluteTableData.BOTTOM));
		table.add(centred, new AbsoluteTableData(AbsoluteTableData.CENTER, AbsoluteTableData.MIDDLE));
		table.add(filled, new AbsoluteTableData(AbsoluteTableData.FILL, AbsoluteTableData.FILL));

		layOutAtPreferredSize(table);

		// columns at x 2 and 36, rows at y 2 and 26
		assertEquals(new Dimension(2 + 30 + 4 + 50 + 2, 2 + 20 + 4 + 40 + 2), table.getSize());
		assertEquals(new Rectangle(2, 2, 10, 10), plain.getBounds());
		assertEquals(new Rectangle(36 + 50 - 10, 2 + 20 - 10, 10, 10), bottomRight.getBounds());
		// Centring splits the spare space: (30 - 10) / 2 = 10 and (40 - 10) / 2 = 15, giving x 12
		// and y 41.
		assertEquals(new Rectangle(2 + 15 - 5, 26 + 20 - 5, 10, 10), centred.getBounds());
		// FILL in both directions gives the child the whole 50 x 40 cell.
		assertEquals(new Rectangle(36, 26, 50, 40), filled.getBounds());
	}

	@Test
	void cellSizeAndPaddingResizeItsColumnAndRowAndEmptyCellTakesASlot() {
		AbsoluteTableFigure table = new AbsoluteTableFigure();
		table.setNumberOfColumns(2);
		table.setNumberOfRows(2);
		AbsoluteTableData sized = new AbsoluteTableData();
		sized.width = 40;
		sized.height = 30;
		sized.cellPadding = 3;
		// The empty cell takes the first slot, so padded lands in row 1, column 2.
		EmptyCell empty = new EmptyCell();
		Figure padded = box(10, 10), below = box(10, 10), belowRight = box(10, 10);
		table.add(empty);
		table.add(padded, sized);
		table.add(below);
		table.add(belowRight);

		layOutAtPreferredSize(table);

		// the second column shrinks from 100 to 46 and the first row from 40 to 36 pixels
		assertEquals(new Dimension(100 + 46, 36 + 40), table.getSize());
		assertEquals(new Rectangle(0, 0, 100, 36), empty.getBounds());
		// Width 40 plus 3 padding on each side gives 46, and height 30 plus 6 gives 36; padding
		// moves the child 3 pixels into its cell at x 100, y 0, and it keeps its own 10 x 10 size.
		assertEquals(new Rectangle(103, 3, 10, 10), padded.getBounds());
		assertEquals(new Rectangle(0, 36, 10, 10), below.getBounds());
		assertEquals(new Rectangle(100, 36, 10, 10), belowRight.getBounds());
	}

	@Test
	void spanningCellsCoverTheColumnsAndRowsTheySpan() {
		AbsoluteTableFigure table = table(new int[] { 30, 50 }, new int[] { 20, 40, 10 });
		table.setCellSpacing(4);
		Figure acrossColumns = box(10, 10), downLeft = box(10, 10), downRight = box(10, 10);
		table.add(acrossColumns, new AbsoluteTableData(AbsoluteTableData.FILL, AbsoluteTableData.FILL, 2));
		// acrossColumns fills all of row 1, so both two-row cells start in row 2 at y 20 + 4.
		table.add(downLeft, new AbsoluteTableData(AbsoluteTableData.FILL, AbsoluteTableData.FILL, 1, 2));
		table.add(downRight, new AbsoluteTableData(AbsoluteTableData.FILL, AbsoluteTableData.FILL, 1, 2));

		layOutAtPreferredSize(table);

		assertEquals(new Rectangle(0, 0, 30 + 4 + 50, 20), acrossColumns.getBounds());
		assertEquals(new Rectangle(0, 24, 30, 40 + 4 + 10), downLeft.getBounds());
		// downRight starts at x 30 + 4; both cells span rows of 40 and 10 plus one gap of 4.
		assertEquals(new Rectangle(34, 24, 50, 40 + 4 + 10), downRight.getBounds());
	}

	@Test
	void spanPastTheLastColumnIsCutAtTheRowEnd() {
		AbsoluteTableFigure table = table(new int[] { 30, 50 }, new int[] { 20, 20 });
		Figure first = box(10, 10), spanning = box(10, 10), next = box(10, 10);
		table.add(first);
		// Starting in column 2 of 2, a span of 3 is cut to that column's 50 pixels; TOP keeps the
		// height at 10.
		table.add(spanning, new AbsoluteTableData(AbsoluteTableData.FILL, AbsoluteTableData.TOP, 3));
		table.add(next);

		layOutAtPreferredSize(table);

		assertEquals(new Rectangle(30, 0, 50, 10), spanning.getBounds());
		// The next child starts row 2 at y 20.
		assertEquals(new Rectangle(0, 20, 10, 10), next.getBounds());
	}

	@Test
	void ridgeBorderTakesItsShadesFromTheLatestBorderColor() {
		AbsoluteTableFigure table = table(new int[] { 20 }, new int[] { 20 });
		table.add(box(10, 10));
		table.setBorderType(AbsoluteTableFigure.RIDGE);
		table.setBorderColor(ColorConstants.red);
		Dimension size = table.getPreferredSize();
		// Painting first with red checks that the second paint does not reuse the red shades.
		paint(table, size.width, size.height);

		table.setBorderColor(ColorConstants.blue);
		ImageData image = paint(table, size.width, size.height);

		// the table's top edge is blue blended 120/255 towards white, the cell's top edge below it towards black
		assertEquals(new RGB(120, 120, 255), rgb(image, 10, 0));
		// Worked: toward white, red and green rise from 0 to 120; toward black, blue falls from
		// 255 to 255 - 120 = 135.
		assertEquals(new RGB(0, 0, 135), rgb(image, 10, 1));
	}
}
