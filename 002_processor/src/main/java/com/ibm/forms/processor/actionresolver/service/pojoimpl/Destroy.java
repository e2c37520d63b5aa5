/*
 * Removes one instance-data node, chosen by a bind id or a ref XPath, then dispatches
 * xforms-destroy and updates the model. init must run before execute, because init reads the bind,
 * ref and model attributes and builds the context resolver that the ref path uses. When the action
 * is nested in another action, it sets the rebuild, recalculate, revalidate and refresh flags
 * instead of updating the model at once.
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

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Destroy extends AbstractAction {
	private static final String BIND = "bind";
	private static final String REF = "ref";
	private static final String MODEL = "model";
	//running contextInfo variables
	private static final String PARENTNODE = "parentnode";
	private static final String DELETEDNODE = "deletednode";
	
	//Attribute variables
	private String bindIdRef = null;
	private String ref = null;
	private String model = null;
	private XFormsDocumentService xformsDocumentService;
	private XFormsXPathContextResolver xpathContextResolver;
	
	Destroy(XFormsDocumentService xformsDocumentService){
		this.xformsDocumentService = xformsDocumentService;
	}

	/**
	 * @see com.ibm.forms.processor.action.AbstractAction#execute()
	 */
	public void execute() {
		XFormsModelService modelService = null;
		Node resolvedNode = null;
		Node parentNode = null;
		
		// getAttribute returns an empty string for an absent attribute, so these length checks
		// test whether the attribute is present. When both bind and ref are given, ref is ignored.
		if (bindIdRef.length() > 0) { // Bind attribute value is specified
			Bind bind = xformsDocumentService.getBind(bindIdRef);
			if (bind != null) {
				modelService = bind.getXFormsModelService();
				List modelItems = bind.getXFormsModelItems();
				if (modelItems.size() > 0) {
					// Only the first item of the bind's nodeset is destroyed. An empty nodeset
					// leaves resolvedNode null, so nothing happens.
					resolvedNode = ((XFormsModelItem)modelItems.get(0)).getInstanceNode();
				}
			}
		} else if (ref.length() > 0) { // ref attribute value is specified
			modelService = xformsDocumentService.getXFormsModelService(model);
			if(modelService != null) {
				try {
					// When there is no context node, ref is evaluated against the model's default
					// context.
					Node contextNode = xpathContextResolver.resolveXPathContextNode();
					XPathResult result;
					if (contextNode == null) {
						result = modelService.evaluate(ref);
					} else {
						result = modelService.evaluate(contextNode, ref);
					}
					// 1 is the node-set result type
					if (result.getXFormXPathResultType() == 1 ) {
						NodeList nl = (NodeList) result.getXFormXPathResultValue();
						// item(0) returns null on an empty NodeList, and then nothing is
						// destroyed.
						resolvedNode = nl == null ? null : nl.item(0);
					}
				} catch (InvalidXPathExpressionException e) {
					LoggerFactory.getLogger().logWarning("Invalid XPath Expression: " + ref);
				}
			} else {
				LoggerFactory.getLogger().logInfo("Unable to find modelService for model: {" + model + "}");
			}
		}
		
		if (resolvedNode != null) {
			parentNode = resolvedNode.getParentNode();
			XFormsInstanceService instanceService = modelService.getXFormsInstanceService(resolvedNode);
			// A node with no parent, or one that belongs to no instance of this model, is left in
			// place, and no event is sent.
			if (parentNode != null && instanceService != null) {
				// 1. Delete the underlying node in instance data
				parentNode.removeChild(resolvedNode);
				// 2. Dispatch xforms-destroy with the parent and deleted nodes
				XFormsEventContextImpl cntx = new XFormsEventContextImpl();
				// Both nodes are passed along because, once removeChild has run, the deleted node
				// no longer reports its parent.
				cntx.put(PARENTNODE, parentNode);
				cntx.put(DELETEDNODE, resolvedNode);
				// The event goes out after the node is removed but before the model update below.
				xformsDocumentService.getEventDispatcherService().dispatchEvent(
						"xforms-destroy",
						instanceService.getInstanceElement(), cntx);
				// 3. Update the model, or defer it if nested inside another action
				if (parentAction != null) {
					this.setRebuildFlag(true);
					this.setRecalculateFlag(true);
					this.setRevalidateFlag(true);
					this.setRefreshFlag(true);
				}else{
					modelService.rebuild();
					modelService.recalculate();
					modelService.revalidate();
					modelService.refresh();
				}				
			}
		}
		modelService = null;
	}

	/**
	 * @see com.ibm.forms.processor.action.AbstractAction#init(Element actionElement)
	 */
	public void init(Element actionElement) {
		// Initialize variables
		bindIdRef = actionElement.getAttribute(BIND);
		ref = actionElement.getAttribute(REF);			
		model = actionElement.getAttribute(MODEL);
		// Only the ref path uses this resolver, which is rebuilt from this element on every init.
		xpathContextResolver = new XFormsXPathContextResolver(xformsDocumentService, actionElement);
	}

}
