/*
 * Declares an element that exposes its selection items as an untyped List.
 */
package com.ibm.forms.processor.xformsdocument.model;

import java.util.List;

public interface UISelectionItemElement {
	
	public List getItems();
}
