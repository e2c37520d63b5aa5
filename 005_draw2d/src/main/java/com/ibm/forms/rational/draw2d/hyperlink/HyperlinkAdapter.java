/*
 * Provides empty bodies for all three HyperlinkListener callbacks, so subclasses override only the
 * ones they need.
 */
package com.ibm.forms.rational.draw2d.hyperlink;

/**
 * Convenience adapter for hyperlink listeners
 */
public class HyperlinkAdapter implements HyperlinkListener {

	public HyperlinkAdapter() {
	}
	
	public void linkEntered() {
	}

	public void linkExited() {
	}

	public void linkActivated() {
	}


}
