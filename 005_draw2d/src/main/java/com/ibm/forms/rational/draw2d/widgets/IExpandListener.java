package com.ibm.forms.rational.draw2d.widgets;

/**
 * Notifies listeners that an expandable figure has expanded or collapsed.
 * 
 */
public interface IExpandListener {
    /**
     * Notifies listeners that the figure has expanded.
     * 
     * @param e
     */
    public void expanded(ExpandEvent e);

    /**
     * Notifies listeners that the figure has collapsed.
     * 
     * @param e
     */
    public void collapsed(ExpandEvent e);
}
