/*
 * Declares a container to which selection item elements are added one at a time.
 */
package com.ibm.forms.processor.xformsdocument.model;

public interface UISelectionItemContainer 
{
	public void addUISelectionItemElement(UISelectionItemElement uiSelectionItemElement);
}
