/*
 * Finds the XPath context for an action from the nearest enclosing group element: the constructor
 * walks up the action element's ancestors once, and resolveXPathContextNode returns that group's
 * instance node on each call, or null when no group was found.
 */
package com.ibm.forms.processor.actionresolver.service.pojoimpl;

import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentService;
import com.ibm.forms.processor.xformsdocument.service.pojoimpl.UIValueBindingElement;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XFormsXPathContextResolver {

	private static String GROUP = "group";
	private static String ID = "id";
	private UIValueBindingElement contextUIElement = null; 
	private XFormsDocumentService xfDocumentSvc;
	
	public XFormsXPathContextResolver(XFormsDocumentService xfDocumentSvc, Element actionElement){
		this.xfDocumentSvc = xfDocumentSvc;
		if (xfDocumentSvc!=null){
			Node parentNode;
			parentNode = actionElement.getParentNode();
			// The walk stops at the document node or at the first ancestor named group, so with
			// nested groups the innermost wins; setting parentNode to null ends the loop.
			while (parentNode!=null && parentNode.getNodeType()!=Node.DOCUMENT_NODE){
				if (parentNode.getLocalName().equals(GROUP)){
					contextUIElement = (UIValueBindingElement)xfDocumentSvc.getGroupModule(((Element)parentNode).getAttribute(ID));
					parentNode = null;
				}
				else{
					parentNode = parentNode.getParentNode();
				}
			}
		}
	}

	public Node resolveXPathContextNode(){
		if (contextUIElement!=null){
			return contextUIElement.getXPathContext().getInstanceNode();
		}
		return null;
	}
}
