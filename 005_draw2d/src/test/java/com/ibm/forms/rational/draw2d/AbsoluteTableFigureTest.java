package com.ibm.forms.rational.draw2d;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.junit.jupiter.api.Test;

class AbsoluteTableFigureTest extends SwtTestBase {

	@Test
	void ridgeBorderTakesItsShadesFromTheLatestBorderColor() {
		AbsoluteTableFigure table = new AbsoluteTableFigure();
		AbsoluteTableLayout layout = (AbsoluteTableLayout) table.getLayoutManager();
		layout.setColumnWidths(new int[] { 20 });
		layout.setRowHeights(new int[] { 20 });
		table.add(box(10, 10));
		table.setBorderType(AbsoluteTableFigure.RIDGE);
		table.setBorderColor(ColorConstants.red);
		Dimension size = table.getPreferredSize();
		paint(table, size.width, size.height);

		table.setBorderColor(ColorConstants.blue);
		ImageData image = paint(table, size.width, size.height);

		// the table's top edge is blue blended 120/255 towards white, the cell's top edge below it towards black
		assertEquals(new RGB(120, 120, 255), rgb(image, 10, 0));
		assertEquals(new RGB(0, 0, 135), rgb(image, 10, 1));
	}
}
