package com.ibm.forms.rational.draw2d.widgets;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FocusEvent;
import org.eclipse.draw2d.FocusListener;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.swt.graphics.Color;

/**
 * Abstract base toggle figure that tracks its expanded and hover state and
 * holds the colours used to draw its decoration.
 */
abstract public class AbstractToggleFigure extends Figure implements IDecorated, IExpandListener {

	/** Colour to draw the decoration when the widget is hovering */
	private Color hoverDecorationColor;
	
	/** Colour to draw the decoration when not hovering over widget */
	private Color decorationColor;

	private boolean expanded;

	/**
	 * Set on mouse enter or hover, cleared on exit.
	 */
	private boolean hover; // whether we hover over this

	/**
	 * Repaints the figure when it gains or loses focus.
	 */
	private class FocusRepainter implements FocusListener {
		public void focusGained(FocusEvent fe) {
			repaint();
		}

		public void focusLost(FocusEvent fe) {
			repaint();
		}
	}

	/**
	 * Tracks whether the mouse hovers over the figure.
	 */
	private class HoverListener extends MouseMotionListener.Stub {
		public void mouseEntered(MouseEvent me) {
			// The guard skips the repaint when already hovering. Enter and hover both set the
			// flag.
			if (!hover) {
				hover = true;
				repaint();
			}
		}

		public void mouseExited(MouseEvent me) {
			hover = false;
			repaint();
		}

		/**
		 * Treats hovering like entering the figure.
		 */
		public void mouseHover(MouseEvent me) {
			if (!hover) {
				hover = true;
				repaint();
			}
		}
	}

	/**
	 * @param expanded
	 *            whether this Figure should initially be expanded or collapsed.
	 */
	public AbstractToggleFigure(final boolean expanded) {
		// Focus traversable so keyboard focus reaches it. FocusRepainter repaints on focus
		// changes.
		setFocusTraversable(true);
		addMouseMotionListener(new HoverListener());
		addFocusListener(new FocusRepainter());
		// setExpanded repaints only on a change. The field defaults to false, so passing false
		// here does not repaint.
		setExpanded(expanded);
	}

	public boolean isExpanded() {
		return expanded;
	}

	public boolean isHovering() {
		return hover;
	}

	public void setHoverDecorationColor(final Color color) {
		hoverDecorationColor = color;
	}

	public void setDecorationColor(final Color color) {
		decorationColor = color;
	}

	protected Color getDecorationColor() {
		return decorationColor;
	}

	protected Color getHoverDecorationColor() {
		return hoverDecorationColor;
	}

	protected void setExpanded(final boolean expanded) {
		if (expanded != this.expanded) {
			this.expanded = expanded;
			repaint();
		}
	}

	/**
	 * As an IExpandListener, it mirrors expand events fired by the widget it decorates.
	 */
	public void collapsed(final ExpandEvent e) {
		setExpanded(false);
	}

	public void expanded(final ExpandEvent e) {
		setExpanded(true);
	}
}
