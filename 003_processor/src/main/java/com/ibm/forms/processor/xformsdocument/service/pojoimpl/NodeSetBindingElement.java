package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.xformsmodel.model.XFormsModelItem;
import com.ibm.forms.processor.xpath.exception.InvalidXPathExpressionException;
import com.ibm.forms.processor.xpath.model.XPathResult;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents an XForms element that is bound to potentially
 * multiple nodes via a nodeset.  It provides convenience methods to
 * help locate which model items correspond to the element's contents.
 */
abstract class NodeSetBindingElement extends UIBindingElement {

	public String nodesetAttributeName = "nodeset";
	public String nodesetAttributeNameNS;
	
	protected String nodeset;
	protected List xformsModelItems;

	private static final String NODESET = "nodeset";
	
	public NodeSetBindingElement() {
	}

	/** 
	 * @see com.ibm.forms.processor.xformsdocument.model.UIElement#getXPathContext()
	 */
	public XFormsModelItem getXPathContext() {
		
		int size = xformsModelItems.size();
		if (size > 0) {
			XFormsModelItem modelItem = (XFormsModelItem)xformsModelItems.get(size - 1);
			Node parentNode = modelItem.getInstanceNode().getParentNode();
			return (parentNode.getNodeType() == Node.ELEMENT_NODE ? modelItem.getXFormsModelService().getXFormsModelItem(parentNode) : null);
		}
		
		return (getParentUIElement() != null ? getParentUIElement().getXPathContext() : null);
	}

	/**
	 * @see com.ibm.forms.processor.xformsdocument.model.UIElement#init(org.w3c.dom.Element)
	 */
	public void init(Element e) {
		
		super.init(e);

		xformsModelItems = new ArrayList();

		if (hasBindingException()) {
			return;
		}
		
		if (getBind() == null) {
			nodeset = e.getAttributeNS(nodesetAttributeNameNS, nodesetAttributeName);
		}
		
		refreshInternal();
	}
	
	/**
	 * @see com.ibm.forms.processor.xformsdocument.model.UIElement#refresh()
	 */
	public void refresh() {

		refreshInternal();
	}
	
	/**
	 * Reloads the model items from the bind or by evaluating the nodeset.
	 */
	private void refreshInternal() {
		
		if (hasBindingException()) {
			return;
		}
		
		if (getBind() != null) {
			xformsModelItems = getBind().getXFormsModelItems();
		}
		
		else if (nodeset != null && nodeset.length() > 0) {
			
			xformsModelItems.clear();
			
			/**
			 * We need to be careful of forward references. If the UIElement being
			 * processed has no binding, it will use the nodeset attribute. But if 
			 * that nodeset attribute contains an expression with an unresolved 
			 * forward reference reference, it'll throw an InvalidXPathExpressionException. 
			 * Therefore we check to see if the element has a bound ancestor
			 * that's part of the same XFormsService. 
			 */
			Node contextNode = null;
			
			if ((getParentUIElement() != null)
			&& (getParentUIElement().getXFormsModelService() == getXFormsModelService())) {
			    XFormsModelItem parentModelItem = getParentUIElement().getXPathContext();
			    if (parentModelItem != null) {
			        contextNode = parentModelItem.getInstanceNode();
			    }
			}
			
	        XPathResult xpathResult = null;
			try {
	            if (contextNode == null) {
		 			xpathResult = getXFormsModelService().evaluate(nodeset);
	            } else {
		 			xpathResult = getXFormsModelService().evaluate(contextNode, nodeset);
	            }
	            
			 	if (xpathResult.getXFormXPathResultType() == 1) {
			 		NodeList nl = (NodeList)xpathResult.getXFormXPathResultValue();
			 		for (int i = 0; i < nl.getLength(); i++) {
			 			xformsModelItems.add(getXFormsModelService().getXFormsModelItem(nl.item(i)));
			 		}
			 		
			 		return;
			 	}
			}
			catch (InvalidXPathExpressionException e) {
					LoggerFactory.getLogger().logError("Expression:" + nodeset + " is invalid." , e);
					getXFormsDocumentService().getEventDispatcherService().dispatchEvent("xforms-binding-exception", getContext());
			}				
		}
	}
	
}
