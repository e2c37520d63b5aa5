package com.ibm.forms.rational.draw2d.border;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibm.forms.rational.draw2d.SwtTestBase;

/**
 * Each border is painted around a 40 x 40 figure on a white image; the pixels of its top edge are read
 * away from the corners.
 */
class BordersTest extends SwtTestBase {

	/**
	 * RGB values compared against pixels read from painted images; the Color fields below are the
	 * matching SWT colours passed to the borders.
	 */
	private static final RGB RED = new RGB(255, 0, 0), GREEN = new RGB(0, 255, 0), BLUE = new RGB(0, 0, 255);
	private static Color red, green, blue, black;

	@BeforeAll
	static void createColors() {
		red = new Color(display, RED);
		green = new Color(display, GREEN);
		blue = new Color(display, BLUE);
		// Black comes from Draw2D's shared constants rather than being created on the display.
		black = ColorConstants.black;
	}

	/**
	 * Paints a bare 40 x 40 figure whose only content is the border, so every non-white pixel
	 * belongs to that border.
	 */
	private static ImageData paintBorder(Border border) {
		Figure figure = new Figure();
		figure.setBorder(border);
		return paint(figure, 40, 40);
	}

	/** The colours of pixels 0, 1, 2... of the top edge and of the bottom edge, from outside in. */
	private static void assertBands(ImageData image, RGB[] top, RGB[] bottom) {
		// Reads column x = 20, midway between the corners, so mitred or overlapping corner pixels
		// never affect the bands.
		for (int i = 0; i < top.length; i++) {
			assertEquals(top[i], rgb(image, 20, i), "top pixel " + i);
			assertEquals(bottom[i], rgb(image, 20, 39 - i), "bottom pixel " + i);
		}
		// The first pixel past the last band must be white, which proves the border is exactly
		// top.length pixels thick.
		assertEquals(WHITE, rgb(image, 20, top.length), "inside the insets");
	}

	@Test
	void grooveIsDarkOutsideTopAndRidgeLightOutsideTop() {
		// a groove of 5 pixels or more draws its outer and inner lines 2 pixels thick
		ImageData groove = paintBorder(new GrooveBorder(red, green, blue, 5));
		// Width 5 gives bands of 2 + 1 + 2. On the top edge the third colour comes outermost; the
		// bottom edge mirrors it from the outside in.
		assertBands(groove, new RGB[] { BLUE, BLUE, GREEN, RED, RED }, new RGB[] { RED, RED, GREEN, BLUE, BLUE });

		ImageData ridge = paintBorder(new RidgeBorder(green, red, blue, 3));
		// At width 3 each band is one pixel. The top edge reads second, first, third colour, and
		// the bottom edge reverses it.
		assertBands(ridge, new RGB[] { RED, GREEN, BLUE }, new RGB[] { BLUE, GREEN, RED });
	}

	@Test
	void insetIsDarkOnTopAndOutsetLightOnTop() {
		// The top edge shows the first two colours and the bottom edge shows the last two, each
		// read from the outside in.
		ImageData inset = paintBorder(new InsetBorder(red, black, green, blue, 2));
		assertBands(inset, new RGB[] { RED, BLACK }, new RGB[] { BLUE, GREEN });

		// Swapped against the inset: the top edge shows the last two colours and the bottom edge
		// shows the first two.
		ImageData outset = paintBorder(new OutsetBorder(black, red, blue, green, 2));
		assertBands(outset, new RGB[] { GREEN, BLUE }, new RGB[] { BLACK, RED });
	}

	@Test
	void dashedAndDottedBordersBreakTheLineIntoRepeatingSegments() {
		ImageData dashed = paintBorder(new DashedBorder(black, 2));
		ImageData dotted = paintBorder(new DottedBorder(black, 2));

		// Row 1 is the inner line of the 2-pixel band; row 0 is the outer one.
		int dashPeriod = period(dashed, 1);
		int dotPeriod = period(dotted, 1);
		// A period of 1 would mean a solid or blank line, so requiring more than 1 proves the dots
		// actually break the line.
		assertTrue(dotPeriod > 1 && dotPeriod < dashPeriod, "dots repeat every " + dotPeriod + ", dashes every " + dashPeriod);
		assertEquals(period(dashed, 0), dashPeriod, "both lines of the 2 pixel band are dashed");
		assertEquals(WHITE, rgb(dashed, 20, 2), "inside the insets");
	}

	/** The smallest distance at which the pixels of row y repeat, between x = 4 and x = 35. */
	private static int period(ImageData image, int y) {
		// Tries each shift from 1 to 15 and returns the first under which every pixel from x = 4
		// to 35 - p equals the pixel p further right. It returns -1 if none fits.
		for (int p = 1; p < 16; p++) {
			boolean repeats = true;
			for (int x = 4; x + p <= 35; x++)
				repeats &= rgb(image, x, y).equals(rgb(image, x + p, y));
			if (repeats) {
				// A blank row repeats at p = 1 too, so the first pixel of the row must be painted
				// for the period to count.
				assertNotEquals(WHITE, rgb(image, 4, y), "row " + y + " is painted");
				return p;
			}
		}
		return -1;
	}

	@Test
	void hiddenBorderReservesSpaceButPaintsNothing() {
		Figure figure = new Figure();
		// The red opaque parent shows through wherever the border leaves pixels unpainted.
		figure.setOpaque(true);
		figure.setBackgroundColor(red);
		figure.setBorder(new HiddenBorder(3));
		figure.setLayoutManager(new StackLayout());
		Figure client = new Figure();
		client.setOpaque(true);
		client.setBackgroundColor(blue);
		figure.add(client);

		ImageData image = paint(figure, 40, 40);

		assertEquals(RED, rgb(image, 20, 2));
		// With insets of 3, the StackLayout client fills x and y from 3 to 36; the pixels at 2 and
		// at 37 still show the parent's red.
		assertEquals(BLUE, rgb(image, 20, 3));
		assertEquals(BLUE, rgb(image, 36, 36));
		assertEquals(RED, rgb(image, 37, 37));
	}
}
