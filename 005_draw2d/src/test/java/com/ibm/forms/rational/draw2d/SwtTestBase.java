package com.ibm.forms.rational.draw2d;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeAll;

/**
 * Creates the SWT display on the test thread and paints figures into images.
 */
public abstract class SwtTestBase {

	public static final RGB WHITE = new RGB(255, 255, 255);
	public static final RGB BLACK = new RGB(0, 0, 0);

	protected static Display display;

	@BeforeAll
	static void createDisplay() {
		// Display.getDefault creates the display on this thread if none exists yet, which makes it
		// the UI thread; every later SWT call in these tests has to run on it.
		display = Display.getDefault();
	}

	/** A childless figure with the given preferred size. */
	protected static Figure box(int width, int height) {
		Figure figure = new Figure();
		figure.setPreferredSize(width, height);
		return figure;
	}

	/** Gives the figure its preferred size at (0, 0) and lays it out. */
	protected static void layOutAtPreferredSize(IFigure figure) {
		figure.setBounds(new Rectangle(new Point(0, 0), figure.getPreferredSize()));
		figure.validate();
	}

	/** Paints the figure at (0, 0, width, height) onto a white image and returns its pixels. */
	protected static ImageData paint(IFigure figure, int width, int height) {
		Image image = new Image(display, width, height);
		GC gc = new GC(image);
		SWTGraphics graphics = new SWTGraphics(gc);
		graphics.setBackgroundColor(ColorConstants.white);
		graphics.fillRectangle(0, 0, width, height);
		figure.setBounds(new Rectangle(0, 0, width, height));
		figure.validate();
		figure.paint(graphics);
		// The Graphics is disposed before its GC, and both before the pixels are read, so all
		// drawing has reached the image.
		graphics.dispose();
		gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		return data;
	}

	protected static RGB rgb(ImageData data, int x, int y) {
		// PaletteData.getRGB handles both direct and indexed palettes, so callers can compare
		// colours without knowing the image depth.
		return data.palette.getRGB(data.getPixel(x, y));
	}
}
