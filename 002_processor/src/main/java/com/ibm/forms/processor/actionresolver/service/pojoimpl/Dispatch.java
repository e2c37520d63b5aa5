package com.ibm.forms.processor.actionresolver.service.pojoimpl;

import com.ibm.forms.processor.action.AbstractAction;
import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService;
import com.ibm.forms.processor.logging.LoggerFactory;

import org.w3c.dom.Element;

/** Handle processing for the XForms dispatch element
 *  
 *
 */

class Dispatch extends AbstractAction {

	private static final String NAME = "name";
	private static final String TARGET = "target";
	
	// The id of this Actions target
	private String target;
	private String name;
	
	// The target element that the action will fire its event to
	private Element targetElement;
	
	//Handle to the event dispatcher service
	private EventDispatcherService eventDispatcherService;
	
	//Constructor
	Dispatch(EventDispatcherService eventDispatcherService){
		this.eventDispatcherService = eventDispatcherService;
	}

	/**
	 * @see com.ibm.forms.processor.action.AbstractAction#execute()
	 */
	public void execute(){
		if (targetElement != null){
			eventDispatcherService.dispatchEvent(name, targetElement);
		}else{
			LoggerFactory.getLogger().logError("Unable to resolve the element with id:" + target + " in order to dispatch the event:" + name);
		}
	}

	/**
	 * @see com.ibm.forms.processor.action.AbstractAction#init(Element actionElement)
	 */
	public void init(Element actionElement){

		this.name = actionElement.getAttribute(NAME);
		this.target = actionElement.getAttribute(TARGET);
		// The target is looked up once at init by ID; DOM getElementById only finds ID-typed
		// attributes, and a null result makes execute log instead of dispatch.
		this.targetElement = actionElement.getOwnerDocument().getElementById(target);
	}
	
}
