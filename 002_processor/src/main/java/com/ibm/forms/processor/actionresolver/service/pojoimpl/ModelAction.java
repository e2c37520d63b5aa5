/*
 * Base for actions that act on one model: init resolves the model attribute to a model element
 * that subclasses use in execute.
 */
package com.ibm.forms.processor.actionresolver.service.pojoimpl;

import com.ibm.forms.processor.action.AbstractAction;
import com.ibm.forms.processor.instancedata.XFormsModelElement;
import com.ibm.forms.processor.instancedata.XFormsModelMap;
import com.ibm.forms.processor.instancedata.exception.ModelNotFoundException;
import com.ibm.forms.processor.logging.LoggerFactory;

import org.w3c.dom.Element;

abstract class ModelAction extends AbstractAction {

	/**
	 * Stays null when the lookup fails, and each subclass then does nothing in execute.
	 */
	XFormsModelElement modelElement;
	
	private static final String MODEL = "model";

    @Override
    public void init(Element actionElement) {
    	
    	// an empty model attribute means the default model
    	String modelIdRef = actionElement.getAttribute(MODEL);
		// An empty model attribute is turned into null before the map lookup.
		if ( modelIdRef.length() == 0)
			modelIdRef = null;
		
    	XFormsModelMap modelMap = getXFormsModelMap();
    	try {
    		modelElement = modelMap.get(modelIdRef);
    	}
    	catch (ModelNotFoundException e)
    	{
    		LoggerFactory.getLogger().logError("Unable to resolve a model with the id:" + modelIdRef + " when initializing action:" + actionElement.getLocalName());
    	}
    }
    
}
