/*
 * Implements the setvalue action: init captures the attributes, a literal from the element's text
 * and, when a bind id is given, the bind object. Execute finds the target model item, computes the
 * new value from the value expression or the literal, stores it, then either runs the model
 * updates or only raises flags when nested in another action.
 */
package com.ibm.forms.processor.actionresolver.service.pojoimpl;

import com.ibm.forms.processor.action.AbstractAction;
import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentService;
import com.ibm.forms.processor.xformsmodel.model.Bind;
import com.ibm.forms.processor.xformsmodel.model.XFormsModelItem;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelService;
import com.ibm.forms.processor.xpath.exception.InvalidXPathExpressionException;
import com.ibm.forms.processor.xpath.model.XPathResult;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

class SetValue extends AbstractAction {
	private String id;
	private String value;
	private String bindIdRef;
	private String ref;
	private String model;
	private String literal;
	private Bind bind;
	
	private XFormsDocumentService xformsDocumentService = null;
	/**
	 * Built in init from the action element's ancestors; supplies the enclosing group's instance
	 * node as XPath context for ref.
	 */
	private XFormsXPathContextResolver xpathContextResolver = null;
	
	private static final String VALUE = "value";
	private static final String BIND = "bind";
	private static final String REF = "ref";
	private static final String MODEL = "model";
	
	public SetValue(XFormsDocumentService xformsDocumentService) {
		this.xformsDocumentService = xformsDocumentService;
	}
	
	public void execute() {
		XFormsModelService modelService = null;
		Node contextNode = xpathContextResolver.resolveXPathContextNode();
		XFormsModelItem targetNode = null;
		
		// A bind found at init time takes precedence over ref and model, and the group context
		// node is not used; a bind with no model items leaves targetNode null, so nothing is
		// changed.
		if (bind != null) {
			modelService = bind.getXFormsModelService();
			List modelItems = bind.getXFormsModelItems();
			
			if (modelItems.size() > 0) {
				targetNode = (XFormsModelItem) modelItems.get(0);
			}
			
		} else {
			modelService = xformsDocumentService.getXFormsModelService(model);
			
			if (modelService != null) {
				if (ref.length() > 0) {					
					try {						
						XPathResult result = null;

						if (contextNode == null)
							result = modelService.evaluate(ref);
						else
							result = modelService.evaluate(contextNode, ref);

						// result type 1 is a node-set
						if (result.getXFormXPathResultType() == 1) {
							NodeList nl = (NodeList) result.getXFormXPathResultValue();
							
							if (nl.getLength() > 0) {
								// Only the first node of the node-set is targeted; an empty
								// node-set or any other result type leaves targetNode null.
								targetNode = modelService.getXFormsModelItem(nl.item(0));
							}
						}
						
					} catch (InvalidXPathExpressionException e) {
						LoggerFactory.getLogger().logError("Unable to complete resolve node bound to by setvalue." , e);
					}
				}
			} else {
				LoggerFactory.getLogger().logError("The setvalue with id:" + id + " does not reference a valid model:" + model);
			}
		}
		
		if (targetNode != null) {
			String newValue = "";

			if (value.length() > 0) {				
				try {
					XPathResult result = null;
					
					// the value is evaluated in the context of the node it is stored in
					result = modelService.evaluate(targetNode.getInstanceNode(), value);
					
		        	short type = result.getXFormXPathResultType();

		        	if (type == 2 || type == 1) {
		        		LoggerFactory.getLogger().logError("Expression:" + value + " did not return a valid result type");
		        		return;
		        	} else {
		        		newValue = result.getXFormXPathResultValue().toString();
		        	}
		        	
				} catch (InvalidXPathExpressionException e) {
					LoggerFactory.getLogger().logError("Unable to evaluate value attribute on setvalue.", e);
					return;
				}
			} else {
				// With no value attribute the element's text content is used, and when there is no
				// text an empty string is written.
				newValue = literal;
			}
			
			targetNode.getXFormsModelService().setModelItemValue(targetNode, newValue);
			
			// Inside an enclosing action only the recalculate, revalidate and refresh flags are
			// raised; a standalone setvalue runs those three steps on its resolved model at once,
			// with no rebuild.
			if (parentAction != null) {
				setRecalculateFlag(true);
				setRevalidateFlag(true);
				setRefreshFlag(true);
			} else {
				modelService.recalculate();
				modelService.revalidate();
				modelService.refresh();
			}
		}
	}
	
	public void init(Element actionElement) {
		id = actionElement.getAttribute("id");
		value = actionElement.getAttribute(VALUE);
		bindIdRef = actionElement.getAttribute(BIND);
		ref = actionElement.getAttribute(REF);
		model = actionElement.getAttribute(MODEL);
		xpathContextResolver = new XFormsXPathContextResolver(xformsDocumentService, actionElement);
		
		if (value.length() > 0) {
			// Wrapping in string() makes the expression yield its string value; for example value
			// "a + b" becomes "string(a + b)".
			value = "string(" + value + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		// Only direct text children are concatenated and text inside child elements is skipped, so
		// <setvalue>ab<x>c</x>d</setvalue> gives "abd".
		StringBuffer sbuffer = new StringBuffer();
		Node child = actionElement.getFirstChild();
		
		while (child != null) {
			if (child.getNodeType() == Node.TEXT_NODE) {
				Text text = (Text) child;
				sbuffer.append(text.getNodeValue());
			}
			child = child.getNextSibling();
		}

		literal = sbuffer.toString();
		
		if (bindIdRef.length() > 0) {
			bind = xformsDocumentService.getBind(bindIdRef);
		}
	}

}
