/*
 * Defines one node in a tree of UI elements built from DOM elements. init takes the node's source
 * Element, and parent and child links form the tree. Each node reaches the document service, the
 * model service and an XPath context item; refresh and destroy complete its lifecycle.
 */
package com.ibm.forms.processor.xformsdocument.model;

import com.ibm.forms.processor.ui.FormElement;
import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentService;
import com.ibm.forms.processor.xformsmodel.model.XFormsModelItem;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelService;

import java.util.List;

import org.w3c.dom.Element;

public interface UIElement extends FormElement
{	
	
	public void destroy();
	
	public void init(Element element);

	public UIElement getParentUIElement();
	public void setParentUIElement(UIElement parentUIElement);
	
	public List getChildUIElements();
	public void appendUIElement(UIElement childUIElement);
	public UIElement removeUIElement(UIElement childUIElement);
	
	public void setXFormsDocumentService(XFormsDocumentService xFormsDocumentService);
	public XFormsDocumentService getXFormsDocumentService();
	public XFormsModelService getXFormsModelService();
	public XFormsModelItem getXPathContext();
	
	public void refresh();
}
