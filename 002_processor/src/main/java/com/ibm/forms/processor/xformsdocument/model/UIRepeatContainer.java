/*
 * Combines RepeatModule and UIElement for repeat containers that can nest, keep a double index for
 * each repeat ID, report children added or removed by repeat ID and expose a template ID.
 */
package com.ibm.forms.processor.xformsdocument.model;

import com.ibm.forms.processor.ui.RepeatModule;

public interface UIRepeatContainer extends RepeatModule, UIElement
{
	public void childAddedUIRepeatContainer(String repeatID);
	public void childRemovedUIRepeatContainer(String repeatID);
	
	public void appendUIRepeatContainer(UIRepeatContainer uiRepeatContainer);
	public void removeUIRepeatContainer(UIRepeatContainer uiRepeatContainer);
	
	public double getIndex(String xformsRepeatID);
	public boolean setIndex(String xformsRepeatID, double index);
	
	public UIRepeatContainer getParentUIRepeatContainer();
	public boolean hasNestedUIRepeatContainer(String xformsRepeatID);
	
	public String getTemplateId();
}
