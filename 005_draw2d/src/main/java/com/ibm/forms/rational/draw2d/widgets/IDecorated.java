package com.ibm.forms.rational.draw2d.widgets;

import org.eclipse.swt.graphics.Color;

/**
 * Indicates the ability to associate and display a color. If the figure to
 * which this color is set does not implement this interface, then it will
 * set its foreground color.
 *
 */
public interface IDecorated {
    /**
     * Set the color associated with this figure.
     * @param color
     */
    void setDecorationColor(Color color);
    /**
     * Set the color to be displayed when the mouse hovers over the decoration.
     * @param color
     */
    void setHoverDecorationColor(Color color);
}
