/*
 * Copies a node from the instance data under a target parent, then announces the copy and brings
 * the model up to date. init stores the raw attribute strings. execute resolves origin and before
 * through the model named by the model attribute, and the parent either through a bind (its first
 * bound node) or through ref. resolveParentNode also picks the model service that execute later
 * uses for the event lookup and the update cycle, so it must run before those steps.
 */
package com.ibm.forms.processor.actionresolver.service.pojoimpl;

import com.ibm.forms.processor.action.AbstractAction;
import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentService;
import com.ibm.forms.processor.xformsinstance.service.XFormsInstanceService;
import com.ibm.forms.processor.xformsmodel.model.Bind;
import com.ibm.forms.processor.xformsmodel.model.XFormsModelItem;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelService;
import com.ibm.forms.processor.xpath.exception.InvalidXPathExpressionException;
import com.ibm.forms.processor.xpath.model.XPathResult;

import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**************************************************************************
 
            XForms Duplicate Action
            
*/     
public class Duplicate extends AbstractAction {

	private static final String INVALID_MODEL_REFERENCE = "A load action does not reference a valid model:";

	private static final String INVALID_XPATH_EXPRESSION_NODESET = 
		"Invalid XPath expression encountered in Duplicate.";

	private static final String INVALID_DUPLICATE_TARGET = 
		"No valid target parent for duplicate action";

	private static final String INVALID_ORIGIN_NODE = 
		"No valid node to duplicate";

	private static final String ERROR_INSERTING_CLONE = 
		"Error inserting duplicated node into parent node's structure";

	private static final String ERROR_RESOLVING_INSTANCE = 
		"Error resolving target instance document";

    // Attribute Names    
	private static final String ORIGIN = "origin"; 
	private static final String BEFORE = "before";  
    private static final String MODEL = "model"; 
    private static final String REF = "ref"; 
    private static final String BIND = "bind"; 
    
    private static final String PARENT_NODE = "parentnode";
    private static final String ORIGIN_NODE = "originnode";
    private static final String BEFORE_NODE = "beforenode";
    private static final String CLONED_NODE = "clonednode";

    // Attribute Values
	private String origin = null; 
	private String before = null;  
    private String model = null; 
    private String ref = null;
    private String bindIdRef = null;
    
    /**
     * Reset and reassigned by resolveParentNode on every execute, either from the bind's model or
     * from the model attribute.
     */
    XFormsModelService modelService = null; 
    
    // Document Service      
    private XFormsDocumentService xformsDocumentService;

    Duplicate(XFormsDocumentService xformsDocumentService) {
    	this.xformsDocumentService = xformsDocumentService;
    }
        
	@Override
	public void execute() {

		// Origin and before are always resolved in the model named by the model attribute, never
		// through the bind, and each yields only the first node of its node-set.
		Node originNode = resolveNode(origin, INVALID_XPATH_EXPRESSION_NODESET);
		Node parentNode = resolveParentNode();
		Node beforeNode = resolveNode(before, INVALID_XPATH_EXPRESSION_NODESET);
		Node clonedNode = null;
		
		// The parent is checked before the origin, so when both are missing only the
		// missing-target message is logged.
		if (parentNode == null) {
			LoggerFactory.getLogger().logInfo(INVALID_DUPLICATE_TARGET);
			return;
		}
		
		if (originNode == null) {
			LoggerFactory.getLogger().logInfo(INVALID_ORIGIN_NODE);
			return;
		}
		
		try {
			// An attribute cannot be inserted as a child, so an attribute origin is set on the
			// parent instead, replacing any attribute of the same name; this branch needs the
			// parent to be an element.
			if (originNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				Element targetElement = (Element) parentNode;
				
				// importNode makes a deep copy owned by the parent's document, which lets the
				// origin come from a different document than the target.
				clonedNode = targetElement.setAttributeNode((Attr) 
						targetElement.getOwnerDocument().importNode(originNode, true)
				);
				
			} else {
				// A null before node makes insertBefore append the copy as the parent's last
				// child.
				clonedNode = parentNode.insertBefore(
						parentNode.getOwnerDocument().importNode(originNode, true), 
						beforeNode
				);
			}

			//dispatch event
			XFormsInstanceService xformsInstanceService = modelService.getXFormsInstanceService(clonedNode);
			// The event targets the instance element that holds the copy, with the before, cloned,
			// origin and parent nodes in its context.
			if (xformsInstanceService != null) {
				XFormsEventContextImpl cntx = new XFormsEventContextImpl();
				
				cntx.put(BEFORE_NODE, beforeNode);
				cntx.put(CLONED_NODE, clonedNode);
				cntx.put(ORIGIN_NODE, originNode);
				cntx.put(PARENT_NODE, parentNode);
				
				xformsDocumentService.getEventDispatcherService()
					.dispatchEvent("xforms-duplicate", 
							xformsInstanceService.getInstanceElement(), 
							cntx);
				
			} else {
				LoggerFactory.getLogger().logError(ERROR_RESOLVING_INSTANCE);
			}
			
			// Inside an enclosing action only the four update flags are raised for later; a
			// standalone duplicate runs rebuild, recalculate, revalidate and refresh at once, in
			// that order.
			if (parentAction != null) {
				setRebuildFlag(true); 
				setRecalculateFlag(true); 
				setRevalidateFlag(true); 
				setRefreshFlag(true);
			} else {
				modelService.rebuild();
				modelService.recalculate();
				modelService.revalidate();
				modelService.refresh();
			}
			
		} catch (Exception e) {
			// Catches DOM errors and cast failures from a non-element parent; when one occurs the
			// event and the update cycle are skipped.
			LoggerFactory.getLogger().logError(ERROR_INSERTING_CLONE, e);
		}
	}
    
	/**
	 * Returns the first node of a node-set result, or null for a null or empty expression, an
	 * unknown model, any other result type, an empty node-set, or an invalid expression, which is
	 * also logged with the expression appended.
	 */
	private Node resolveNode(String expr, String errorMessage) {
		
		if ((expr != null) && (expr.length() > 0)) {
			
            XFormsModelService modelSvc = 
            	xformsDocumentService.getXFormsModelService(model);
            
			if (modelSvc != null) {
				if (expr.length() > 0) {
					try {
						XPathResult result = modelSvc.evaluate(expr);
						
						// only a node-set result can be resolved to a node
						if (result.getXFormXPathResultType() != 1) 
							return null;
						  
						NodeList nl = (NodeList) result.getXFormXPathResultValue();
						
						if (nl.getLength() <= 0)
							return null;

						return nl.item(0);
						
					} catch (InvalidXPathExpressionException e) {
						LoggerFactory.getLogger().logError(errorMessage + ":" + expr, e);
						return null;
					}
				}
			} else { 
				LoggerFactory.getLogger().logError(INVALID_MODEL_REFERENCE + model);
			}
		}
		
		return null;
	}
	
	private Node resolveParentNode() {
		
		Node theNode = null;
		
		modelService = null;
		// A non-empty bind attribute takes precedence over ref; the parent is then the instance
		// node of the bind's first model item.
		if (bindIdRef.length() > 0) { 
			Bind bind = xformsDocumentService.getBind(bindIdRef);
			
			if (bind != null) {
				List modelItems = bind.getXFormsModelItems();
				modelService = bind.getXFormsModelService();
				
				if (modelItems.size() > 0) {
					XFormsModelItem modelItem = (XFormsModelItem) modelItems.get(0);
			        
			        theNode = modelItem.getInstanceNode();
				}
			}
		} else {
			// Without a bind the model service comes from the model attribute, the same model
			// resolveNode evaluates ref in.
			modelService = xformsDocumentService.getXFormsModelService(model);
			theNode = resolveNode(ref, INVALID_XPATH_EXPRESSION_NODESET);
		}
		
		return theNode;
	}
    
	@Override
	public void init(Element actionElement) {
		// Get required attributes
		origin = actionElement.getAttribute(ORIGIN);
		before = actionElement.getAttribute(BEFORE);
		model = actionElement.getAttribute(MODEL);
		ref = actionElement.getAttribute(REF);
		bindIdRef = actionElement.getAttribute(BIND);
	}
}
