/*
 * A draw2d label that can take keyboard focus and outlines itself while focused. Each constructor
 * registers a listener that repaints on every focus change, so paint re-checks hasFocus and adds
 * or drops the outline. Each constructor also marks the label focus-traversable.
 */
package com.ibm.forms.rational.draw2d.widgets;

import org.eclipse.draw2d.FocusEvent;
import org.eclipse.draw2d.FocusListener;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

/**
 * Allows a label to listen to focus and to display focus accordingly.
 *
 */
class FocusableLabel extends Label {

    private class FocusRepainter implements FocusListener {

        public void focusGained(FocusEvent fe) {
            repaint();
        }

        public void focusLost(FocusEvent fe) {
            repaint();
        }
        
    }

    @Override
    public void paint(Graphics graphics) {
        // The label is painted first so the focus outline is drawn on top of it.
        super.paint(graphics);
        if(hasFocus()){
            Rectangle outline = getBounds().getCopy(); 
            // Shrinking by one pixel keeps the outline's right and bottom edges inside the label's
            // bounds.
            outline.width--; 
            outline.height--;
            graphics.drawFocus(outline);
        }
    }

    public FocusableLabel() {
        super();
        addFocusListener(new FocusRepainter());
        setFocusTraversable(true);
    }

    public FocusableLabel(String text) {
        super(text);
        addFocusListener(new FocusRepainter());
        setFocusTraversable(true);
    }

    public FocusableLabel(String text, Image image) {
        super(text, image);
        addFocusListener(new FocusRepainter());
        setFocusTraversable(true);
    }

    public FocusableLabel(Image image) {
        super(image);
        addFocusListener(new FocusRepainter());
        setFocusTraversable(true);
    }

}
