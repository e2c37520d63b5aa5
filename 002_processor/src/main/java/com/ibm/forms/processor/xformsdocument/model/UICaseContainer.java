/*
 * Declares a container that takes UI Case objects and marks one of them as selected.
 */
package com.ibm.forms.processor.xformsdocument.model;

import com.ibm.forms.processor.ui.Case;

public interface UICaseContainer 
{
	public void addCase(Case uiCaseToBeAdded);
	
	public void setSelectedCase(Case uiCaseToBeSelected);
}
