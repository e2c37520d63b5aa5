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

/** Handle processing for XForms &lt;delete&gt;
 *  
 *
 */
class Delete extends AbstractAction {
	
	// Constant Strings
	private static final String AT = "at";
	private static final String BIND = "bind";
	private static final String NODESET = "nodeset";
	private static final String MODEL = "model";
	
	// Static Message Strings
	private static final String INVALID_XPATH_EXPRESSION_AT = "Invalid XPath expression encountered in delete at expression.";

	private XFormsDocumentService xformsDocumentService;
	
	/**
	 * DOM getAttribute returns an empty string for an absent attribute, so these are never null
	 * after init and execute tests their length instead.
	 */
	private String at;
	private String bindIdRef;
	private String nodeset;
	private String model;
	private Bind bind;
	
	public Delete(XFormsDocumentService xformsDocumentService){
		this.xformsDocumentService = xformsDocumentService;
	}

	public void execute(){
		// With no at attribute nothing is deleted and nothing is logged.
		if (at.length() == 0){
			return;
		}

		// Evaluate the at expression to get the XForms index value.
		int index = -1;

		XFormsModelService modelService = null;
		// A bind decides the model; otherwise the model attribute names it.
		if (bind != null){
			modelService = bind.getXFormsModelService();
		}else{
			modelService = xformsDocumentService.getXFormsModelService(model);
		}
		if (modelService == null) {
			LoggerFactory.getLogger().logError("Delete action does not resolve to a valid model.");
			return;
		}
		
		try{
			XPathResult result = modelService.evaluate(at);
			// 3 is the number result type
			if (result.getXFormXPathResultType() == 3 ) {
				Double value = (Double) result
						.getXFormXPathResultValue();
				// Only positive numbers are kept and the fraction is dropped, so at="2.7" deletes
				// the second node. Zero, negative and non-numeric results leave index at -1.
				if (value.doubleValue() > 0 && value.doubleValue() != Double.NaN) {
					// XForms node collections are 1 indexed, this operation is
					// 0 indexed, so we will adjust for this afterwards
					index = value.intValue();
				}
			}
		}
		catch (InvalidXPathExpressionException e) {
			LoggerFactory.getLogger().logError(INVALID_XPATH_EXPRESSION_AT, e);
		}

		if (index > 0){
			Node toBeDeleted = null;

			if (bind != null){
				List modelItems = bind.getXFormsModelItems();				
				// An index past the end of the bind's items deletes nothing.
				if (modelItems.size() >= index){
					// Get the instanceNode from the nth model item in the bind nodeset (xforms is 1-indexed)
					toBeDeleted = ((XFormsModelItem)modelItems.get(index-1)).getInstanceNode();
				}
			}else if (nodeset.length() > 0){
				try{
					XPathResult result = modelService.evaluate(nodeset);
					
					// If our XPath expression evaluated to a node-set (result type 1).
					if (result.getXFormXPathResultType() == 1 ){
						// Cast the result in order to extract the value
						NodeList nl = (NodeList) result.getXFormXPathResultValue();
						
						// If there are enough results to satisfy our search, pick the node to delete.
						if (nl.getLength() >= index){
							// at is 1-based: at="1" picks item(0).
							toBeDeleted = nl.item(index-1);
						}
					}
				}catch(InvalidXPathExpressionException e){
					// Record the exception condition in the log.
					LoggerFactory.getLogger()
									.logError(
										"Invalid XPath Expression in delete"
												+ " nodeset attribute.");
				}
			}

			if (toBeDeleted != null){
				XFormsInstanceService xformsInstanceService =
					modelService.getXFormsInstanceService(toBeDeleted);
				
				// A node outside every instance of this model is left in place and no event is
				// sent.
				if (xformsInstanceService != null){
					toBeDeleted.getParentNode().removeChild(toBeDeleted);
					
					// When nested, only flags are set, so the outermost container updates all
					// models once after every child has run.
					if (parentAction != null) {

						// Defer execution if this action container is nested
						// inside another
						this.setRebuildFlag(true);
						this.setRecalculateFlag(true);
						this.setRevalidateFlag(true);
						this.setRefreshFlag(true);
					}else{						
						// Standalone, this model is updated at once, in rebuild, recalculate,
						// revalidate, refresh order.
						modelService.rebuild();
						modelService.recalculate();
						modelService.revalidate();
						modelService.refresh();
					}
					// Send a xforms-delete event
					xformsDocumentService.getEventDispatcherService().dispatchEvent(
							"xforms-delete",
							xformsInstanceService.getInstanceElement());

				}
			}else{
				LoggerFactory.getLogger().logInfo("Could not find a node to delete in executing delete action");
			}
		}else{
			LoggerFactory.getLogger().logInfo("Invalid index value in delete action");
		}
		
	}
	
	public void init(Element actionElement){
		this.at = actionElement.getAttribute(AT);
		this.bindIdRef = actionElement.getAttribute(BIND);
		this.nodeset = actionElement.getAttribute(NODESET);
		this.model = actionElement.getAttribute(MODEL);
		// The bind is looked up once here; execute uses this reference instead of a fresh lookup.
		if (bindIdRef.length() > 0){
			this.bind = xformsDocumentService.getBind(bindIdRef);
		}
	}
	
}
