package com.ibm.forms.rational.draw2d.hyperlink;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FocusEvent;
import org.eclipse.draw2d.FocusListener;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.KeyEvent;
import org.eclipse.draw2d.KeyListener;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.swt.graphics.Color;

/**
 * A stylable, clickable hyperlink figure. It notifies its hyperlink listeners
 * when the mouse enters or leaves it and when it is activated by a click or
 * by the return or space key. Link, hover and visited colours can be set.
 */
public class Hyperlink extends Figure {

	/**
	 * Registered as the first listener in the constructor, so colour and underline changes run
	 * before any listener added later.
	 */
	private final StylingHyperlinkListener styler;
	private boolean underlined = false;
	private boolean armed = false;
	/**
	 * Created on first use by getListeners(); it stays null until a listener is added or an event
	 * is fired.
	 */
	private Vector listeners;
	private TextFlow textFlow;
	
	private boolean underlinedStyle;
	
	/**
	 * -1 means unset. getMinimumSize only raises the computed size with these, so -1 or any
	 * smaller value never shrinks it.
	 */
	int minimumWidth = -1;
	int minimumHeight = -1;
	
	public Hyperlink() {
		textFlow = new TextFlow() {
			protected void paintFigure(Graphics g) {
				super.paintFigure(g);
				
			}
		};
		
		FlowPage page = new FlowPage();
		// The one-pixel margin keeps the text off the edge where paintFigure draws the focus
		// rectangle.
		page.setBorder(new MarginBorder(1));
		// StackLayout stretches the page over the whole client area.
		setLayoutManager(new StackLayout());
		page.add(textFlow);
		add(page);
		// Hyperlinks are always focus traversable
		setFocusTraversable(true);
		setRequestFocusEnabled(true);
		setCursor(Cursors.HAND);
		
		// While this is true, the styler leaves the underline alone on hover.
		underlinedStyle = true;
		
		// The styler reads the current foreground colour, so link, hover and visited colours all
		// start as that colour.
		styler = new StylingHyperlinkListener(this);

		/* ----- Event handling ----- */

		addMouseMotionListener(new MouseMotionListener.Stub() {
			public void mouseEntered(MouseEvent me) {
				fireLinkEntered();
			}

			public void mouseExited(MouseEvent me) {
				fireLinkExited();
			}

		});

		addMouseListener(new MouseListener.Stub() {
			public void mousePressed(MouseEvent me) {
				// Activation needs a press on this figure first: a release alone does nothing.
				setArmed(true);
			}

			public void mouseReleased(MouseEvent me) {
				if (isArmed()) {
					setArmed(false);
					fireLinkActivated();
				}
			}

			public void mouseDoubleClicked(MouseEvent me) {
				fireLinkActivated();
			}
		});

		addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent fe) {
				repaint();
			}

			public void focusLost(FocusEvent fe) {
				repaint();
			}

		});

		addKeyListener(new KeyListener.Stub() {
			public void keyPressed(KeyEvent ke) {
				// Only return and space activate; see isActivateChar.
				if (isActivateChar(ke.character))
					fireLinkActivated();
			}
		});
		
		addHyperLinkListener(styler);

	}
	
	/**
	 * Return the minimum width or -1 if not set.
	 */
	public int getMinimumWidth() {
		return minimumWidth;
	}
	
	/**
	 * Set the minimum width of the hyperlink or -1 (default)
	 * @param width
	 */
	public void setMinimumWidth(int width) {
		minimumWidth = width;
	}
	
	/**
	 * Set the minimum height of the hyperlink or -1 (default)
	 * @param height
	 */
	public void setMinimumHeight(int height) {
		minimumHeight = height;
	}
	
	/**
	 * Return the minimum height or -1 if not set.
	 */
	public int getMinimumHeight() {
		return minimumHeight;
	}
	
	/**
	 * For example, if super returns 40x12 and minimumWidth is 60, the result is 60x12. With both
	 * values at -1 it is unchanged.
	 */
	public Dimension getMinimumSize(int wHint, int hHint) {
		Dimension minimumSize = super.getMinimumSize(wHint, hHint);
		if (minimumWidth > minimumSize.width) {
			minimumSize.width = minimumWidth;
		}
		if (minimumHeight > minimumSize.height) {
			minimumSize.height = minimumHeight;
		}
		return minimumSize;
	}
	
	protected boolean isActivateChar(char character) {
		if (character == '\r' || character == ' ')
			return true;
		return false;
	}

	protected void fireLinkEntered() {
		// Iterates the live Vector. A listener that adds or removes listeners during the callback
		// makes the iterator throw ConcurrentModificationException.
		for (Iterator iterator = getListeners().iterator(); iterator.hasNext();) {
			HyperlinkListener listener = (HyperlinkListener) iterator.next();
			listener.linkEntered();
		}

	}

	protected void fireLinkExited() {
		for (Iterator iterator = getListeners().iterator(); iterator.hasNext();) {
			HyperlinkListener listener = (HyperlinkListener) iterator.next();
			listener.linkExited();
		}

	}

	protected void fireLinkActivated() {
		for (Iterator iterator = getListeners().iterator(); iterator.hasNext();) {
			HyperlinkListener listener = (HyperlinkListener) iterator.next();
			listener.linkActivated();
		}

	}

	/**
	 * Paints the figure and, when the focus border is to be drawn, a focus
	 * rectangle around the client area.
	 */
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
		
		if (isFocusBorderDrawn()) {
			Rectangle area = getClientArea();
			// The width and height are reduced by one so the right and bottom edges fall inside
			// the client area.
			graphics.drawFocus(area.x, area.y, area.width - 1,area.height - 1);
		}
	}

	/**
	 * Return true if the focus border is to be drawn, i.e. if the hyperlink is
	 * focussed. Subclasses can override to provide additional criteria.
	 * 
	 * @return <code>true</code> if the focus border is to be drawn
	 */
	protected boolean isFocusBorderDrawn() {
		return hasFocus();
	}

	private Vector getListeners() {
		if (listeners == null)
			listeners = new Vector();
		return listeners;
	}

	/**
	 * Vector keeps duplicates, so a listener added twice is notified twice. Each remove drops only
	 * one occurrence.
	 */
	public synchronized void addHyperLinkListener(HyperlinkListener listener) {
		getListeners().add(listener);
	}

	/**
	 * Removes the listener from the collection of listeners who will be
	 * notified when this hyperlink is activated.
	 * 
	 * @param listener
	 *            the listener
	 */
	public synchronized void removeHyperLinkListener(HyperlinkListener listener) {
		getListeners().remove(listener);
	}
	
	public boolean isUnderlinedStyle() {
		return underlinedStyle;
	}
	
	/**
	 * Sets the current underline state as well as the style.
	 */
	public void setUnderlinedStyle(boolean underlined) {
		this.underlinedStyle = underlined;
		setUnderlined(underlined);
	}

	protected boolean isUnderlined() {
		return underlined;
	}

	protected void setUnderlined(boolean underlined) {
		this.underlined = underlined;
	}

	protected boolean isArmed() {
		return armed;
	}

	protected void setArmed(boolean armed) {
		this.armed = armed;
	}

	public void setLinkColor(Color linkColor) {
		styler.setLinkColor(linkColor);
	}

	public Color getLinkColor() {
		return styler.getLinkColor();
	}

	public Color getHoverColor() {
		return styler.getHoverColor();
	}

	public void setHoverColor(Color hoverColor) {
		styler.setHoverColor(hoverColor);
	}

	public Color getVisitedColor() {
		return styler.getVisitedColor();
	}

	public void setVisitedColor(Color visitedColor) {
		styler.setVisitedColor(visitedColor);
	}
	
	public String getText() {
		return textFlow.getText();
	}
	
	public void setText(String text) {
		textFlow.setText(text);
		repaint();
	}

	/** ----- Utility class that handle Hyperlink listening ----- */
	private static class StylingHyperlinkListener implements HyperlinkListener {
		private Color hoverColor;
		private Color linkColor;
		private Color visitedColor;
		private boolean visited = false;
		private boolean inLink = false;
		private final Hyperlink link;

		public StylingHyperlinkListener(Hyperlink link) {
			this.link = link;

			Color foregroundColor = link.getForegroundColor();
			visitedColor = foregroundColor;
			linkColor = foregroundColor;
			hoverColor = foregroundColor;
		}

		public void linkEntered() {
			link.setForegroundColor(hoverColor);
			// The underline only follows the mouse when the underlined style is off.
			if (!link.underlinedStyle)
				link.setUnderlined(true);
			inLink = true;
			link.repaint();
		}

		public void linkExited() {
			if (visited) {
				link.setForegroundColor(visitedColor);
			} else {
				link.setForegroundColor(linkColor);
			}
			if (!link.underlinedStyle)
				link.setUnderlined(false);
			inLink = false;
			link.repaint();
		}

		public void linkActivated() {
			// The colour is only switched on exit, so the visited colour shows after the mouse
			// leaves.
			visited = true;
		}

		void setLinkColor(Color linkColor) {
			this.linkColor = linkColor;
			// A new colour is applied at once only if it is the colour for the current state.
			// Otherwise it takes effect on the next enter or exit.
			if (!inLink && !visited) {
				link.setForegroundColor(linkColor);
			}
		}

		Color getLinkColor() {
			return linkColor;
		}

		Color getHoverColor() {
			return hoverColor;
		}

		void setHoverColor(Color hoverColor) {
			this.hoverColor = hoverColor;
			if (inLink) {
				link.setForegroundColor(hoverColor);
			}
		}

		Color getVisitedColor() {
			return visitedColor;
		}

		void setVisitedColor(Color visitedColor) {
			this.visitedColor = visitedColor;
			if (!inLink && visited) {
				link.setForegroundColor(visitedColor);
			}
		}
	}
}
