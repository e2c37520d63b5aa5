/*
 * Extends UILabelable with a setter that attaches a Label.
 */
package com.ibm.forms.processor.xformsdocument.model;

import com.ibm.forms.processor.ui.Label;
import com.ibm.forms.processor.ui.UILabelable;

public interface UILabelContainer extends UILabelable
{
	public void setLabel(Label label);
}
