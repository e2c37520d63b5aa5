package com.ibm.forms.rational.draw2d.widgets;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

/**
 * A Figure that draws one of two images based on its expand state. This class
 * implements <code>IExpandListener</code>; according to its state the image
 * that is drawn is changed.
 * 
 */
public class ImageToggle extends Figure implements IExpandListener {
	private boolean _expanded;
	private Image _expandImg;
	private Image _collapseImg;

	// preferred size of the expand image
	private final Dimension expandSize;
	// preferred size of the collapse image
	private final Dimension collapseSize;

	/**
	 * Create a <code>Figure</code> that draws this image depending on the
	 * expand state.
	 * 
	 * @param expandImg
	 *            image drawn when the toggle is in expand state.
	 * @param collapseImg
	 *            image drawn when the toggle is in collapsed state
	 * @param expanded
	 *            expand state.
	 */
	public ImageToggle(Image expandImg, Image collapseImg, boolean expanded) {
		this._expanded = expanded;
		this._collapseImg = collapseImg;
		this._expandImg = expandImg;
		// A null image gives a zero size, so the figure asks for no space in that state.
		if (expandImg != null) {
			// The size is read once here; changing an image later would not update the preferred
			// size.
			ImageData data = expandImg.getImageData();
			expandSize = new Dimension(data.width, data.height);
		}
		else {
			expandSize = new Dimension();
		}
		if (collapseImg != null) {
			ImageData data = collapseImg.getImageData();
			collapseSize = new Dimension(data.width, data.height);
		}
		else {
			collapseSize = new Dimension();
		}
	}

	/**
	 * Set the expand state for this figure.
	 * 
	 * @param expanded
	 */
	private synchronized void setState(boolean expanded) {
		// Repaint only when the state really changes, so repeated expand or collapse events cost
		// nothing.
		if (expanded != this._expanded) {
			this._expanded = expanded;
			repaint();
		}
	}

	/**
	 * Paints this figure using the current expand state, if no image is set
	 * for the current state it will invoke <code>super.paint(graphics)</code>.
	 * 
	 * @see org.eclipse.draw2d.Figure#paint(org.eclipse.draw2d.Graphics)
	 */
	public void paint(Graphics graphics) {
		Image image;

		if (_expanded) {
			image = _expandImg;
		}
		else {
			image = _collapseImg;
		}
		if (image != null) {
			// The image is drawn unscaled at the top-left corner of the bounds; bounds smaller
			// than the image cut it off.
			Point locus = this.getBounds().getLocation();
			graphics.drawImage(image, locus);
		}
		else {
			super.paint(graphics);
		}
	}

	/**
	 * Gets the preferred size for this figure according to the current state of
	 * the figure.
	 * 
	 * @see org.eclipse.draw2d.Figure#getPreferredSize(int, int)
	 */
	public Dimension getPreferredSize(int wHint, int hHint) {
		// Size hints are ignored, and the same stored Dimension is returned on every call, so
		// callers must not modify it.
		if (_expanded)
			return expandSize;
		return collapseSize;
	}

	/**
	 * Set a new state for this figure, fires a repaint.
	 * 
	 * @param e
	 */
	public void expanded(ExpandEvent e) {
		setState(true);
	}

	/**
	 * Set a new state for this figure, fires a repaint.
	 * 
	 * @param e
	 */
	public void collapsed(ExpandEvent e) {
		setState(false);
	}
}
