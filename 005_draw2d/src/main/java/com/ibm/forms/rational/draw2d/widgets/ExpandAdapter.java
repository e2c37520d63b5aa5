/*
 * Makes no-op IExpandListener so subclasses override only expanded or collapsed.
 */
package com.ibm.forms.rational.draw2d.widgets;

public class ExpandAdapter implements IExpandListener {

	public void expanded(ExpandEvent e) {
	}

	public void collapsed(ExpandEvent e) {
	}
}
