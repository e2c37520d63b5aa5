/*
 * Callbacks a Hyperlink fires on pointer enter, pointer exit and activation.
 */
package com.ibm.forms.rational.draw2d.hyperlink;

public interface HyperlinkListener {

	public void linkEntered();
	public void linkExited();
	public void linkActivated();
}
