package com.ibm.forms.processor.actionresolver.service.pojoimpl;

import com.ibm.forms.processor.action.AbstractAction;
import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentService;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelService;

import org.w3c.dom.Element;

/**
 * Class representing the close specification
 *  
 *
 */
public class Close extends AbstractAction {
	private static final String NO_MODEL = "No models associated with this document";
	private XFormsDocumentService xformsDocumentService;
	
	/**
	 * Constructor
	 * 
	 * @param xformsDocumentService
	 */
	Close(XFormsDocumentService xformsDocumentService){
		this.xformsDocumentService = xformsDocumentService;
	}
	
	/**
	 * @see com.ibm.forms.processor.action.AbstractAction#execute()
	 */
	public void execute(){

		// The empty string selects the default model; xforms-close is targeted at that model
		// element. With no model nothing is dispatched and only an error is logged.
		XFormsModelService
			defaultModel = xformsDocumentService.getXFormsModelService("");
		//If this document has no models associated with it, we can not send a close event
		if (defaultModel != null) {
			xformsDocumentService.getEventDispatcherService()
					.dispatchEvent(
							"xforms-close",
							defaultModel.getModelElement());
		}else{
			LoggerFactory.getLogger().logError(NO_MODEL);
		}
	}

	/**
	 * @see com.ibm.forms.processor.action.AbstractAction#init(Element actionElement)
	 */
	public void init(Element actionElement){
	}
	
}
