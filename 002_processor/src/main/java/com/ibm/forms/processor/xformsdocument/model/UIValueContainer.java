/*
 * Declares a container that receives a UIValueBindingElement as its value.
 */
package com.ibm.forms.processor.xformsdocument.model;

import com.ibm.forms.processor.ui.UIValueBindingElement;

public interface UIValueContainer 
{
	public void setValue(UIValueBindingElement uiValueBindingElement);
}
