/*
 * Turns a resource URI, given directly or read from instance data, into a load request dispatched
 * as an event on a model element. init stores the attribute strings. Each execute resolves the
 * single node binding through resolveNodeResource, either the last node of a bind or the first
 * result of ref, and then decides which source wins. If both the resource attribute and the
 * binding give text, nothing is dispatched and an info message is logged. The event carries
 * resource and show in its context, keyed by the model element it is sent to.
 */
package com.ibm.forms.processor.actionresolver.service.pojoimpl;

import com.ibm.forms.processor.action.AbstractAction;
import com.ibm.forms.processor.instancedata.XFormsModelElement;
import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentService;
import com.ibm.forms.processor.xformsmodel.model.Bind;
import com.ibm.forms.processor.xformsmodel.model.XFormsModelItem;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelService;
import com.ibm.forms.processor.xpath.exception.InvalidXPathExpressionException;
import com.ibm.forms.processor.xpath.model.XPathResult;

import java.util.List;

import org.apache.xalan.lib.ExsltBase;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**************************************************************************
 
            XForms Load Action
            
*/   
public class Load extends AbstractAction {

	private static final String INVALID_XPATH_EXPRESSION_NODESET = 
	    "Invalid XPath expression encountered in load ref.";
	
	private static final String INVALID_MODEL_REFERENCE = "A load action does not reference a valid model:";
	
	// no models associated
	private static final String NO_MODEL = "No models associated with this document";
	
	private static final String RESOURCE_DOUBLE_DEFINED = 
		"Load action will do nothing as both a resource attribute and a single node binding are present";

    // Attribute Names
	private static final String RESOURCE = "resource";
	
	private static final String SHOW = "show";
	
	private final static String NEW = "new";
	
	private final static String REPLACE = "replace";
	
	private static final String BIND = "bind";
	
    private static final String REF = "ref";
    
    private static final String MODEL = "model";
	
	
    // Attribute values
	private String resource = null;
    private String show = null;  
    private String model = null;
    private String ref = null;
    private String bindIdRef = null;
    /**
     * Looked up again on each resolve when the bind attribute is non-empty; otherwise it stays
     * null.
     */
    private Bind bind = null;
    
	// Document Service
    private XFormsDocumentService xformsDocumentService;
    
    Load(XFormsDocumentService xformsDocumentService) {
    	this.xformsDocumentService = xformsDocumentService;
    }
        
	@Override
	public void execute() { 
		
		String resolvedResource = resolveNodeResource();
		String resource = this.resource; // the attribute stays as it is for the next run
		
		// With no resource attribute the bound text becomes the resource; if that is null or empty
		// too, nothing happens.
		if (nonNull(resource) == false) {
			resource = resolvedResource;
		} else if ((resolvedResource != null) && (resolvedResource.length() > 0)) {
			resource = null;
		    LoggerFactory.getLogger().logInfo(RESOURCE_DOUBLE_DEFINED);
		} 
		
		if (nonNull(resource)) {
			
			// The model is looked up with an empty id, not with the model attribute, and the event
			// goes to that model's element.
			XFormsModelElement defaultModel = xformsDocumentService.getXFormsModelService("");
			
			if (defaultModel!= null) {
				XFormsEventContextImpl cntx = new XFormsEventContextImpl();
				// show is passed exactly as init read it, an empty string when the attribute is
				// absent.
				cntx.put(defaultModel.getModelElement(), RESOURCE, resource);
				cntx.put(defaultModel.getModelElement(), SHOW, show);
				
				xformsDocumentService.getEventDispatcherService()
				.dispatchEvent("ibm-xforms-load", 
						       defaultModel.getModelElement(), 
						       cntx);				
			} else {
				LoggerFactory.getLogger().logError(NO_MODEL);
			}
		}
	}
	
	/**
	 * Exposes the inherited static toString(Node) of Xalan's EXSLT base class so a node can be
	 * turned into its text.
	 */
	private static class LoadUtil extends ExsltBase {
		static String node2String(Node n) {
			return toString(n);
		}
	}

	@Override
	public void init(Element actionElement) {
		// get required Attributes
		resource = actionElement.getAttribute(RESOURCE); 
        show = actionElement.getAttribute(SHOW); 
        model = actionElement.getAttribute(MODEL);
        ref = actionElement.getAttribute(REF);
        bindIdRef = actionElement.getAttribute(BIND);
	}
	
	/**
	 * Returns null when neither a bind nor a non-empty ref is given, the model is unknown, the
	 * node-set is empty, the result is neither a node-set nor a string, or the expression is
	 * invalid.
	 */
	private String resolveNodeResource() {
		
		String resolvedResource = null;
		XFormsModelService modelService = null;
		
		if (nonNull(bindIdRef)) 
			bind = xformsDocumentService.getBind(bindIdRef);
		
		if (bind != null) {
			List modelItems = bind.getXFormsModelItems();
			modelService = bind.getXFormsModelService();
			
			if (modelItems.size() > 0) {
				// The bind's last model item supplies the text, whereas ref uses the first node of
				// its node-set.
				XFormsModelItem modelItem = (XFormsModelItem) modelItems.get(modelItems.size() - 1);
		        
		        resolvedResource = LoadUtil.node2String(modelItem.getInstanceNode());
			}
		} else if (ref.length() > 0) {
            modelService = xformsDocumentService.getXFormsModelService(model);
			
			if (modelService != null) {    
	            if (ref.length() > 0) {
				
					try { 
						XPathResult result = modelService.evaluate(ref);
						
						// node-set result
						if (result.getXFormXPathResultType() == 1) {
							NodeList nl = (NodeList)result.getXFormXPathResultValue();
							
							if (nl.getLength() > 0) { 
								resolvedResource = LoadUtil.node2String(nl.item(0));
							}
						// string result
						} else if (result.getXFormXPathResultType() == 4) {
						    resolvedResource = (String) result.getXFormXPathResultValue();
						}
						
					} catch (InvalidXPathExpressionException e) {
						LoggerFactory.getLogger().logError(INVALID_XPATH_EXPRESSION_NODESET, e);
					}
		         }
			} else { 
				LoggerFactory.getLogger().logError(INVALID_MODEL_REFERENCE + model);
			 }	
		}
		
		return resolvedResource;
	}	
	
	/**
	 * True only for a string that is neither null nor empty.
	 */
	private boolean nonNull(String str) {
		if (str != null && str.length() != 0)
			return true;
		
		return false;
	}
}
