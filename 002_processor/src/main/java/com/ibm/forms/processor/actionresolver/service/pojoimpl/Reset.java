/*
 * Dispatches xforms-reset to the resolved model's element and clears all four pending update
 * flags; when no model was resolved nothing happens.
 */
package com.ibm.forms.processor.actionresolver.service.pojoimpl;

import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService;

class Reset extends ModelAction {

	private EventDispatcherService eventDispatcherService;
	
	Reset(EventDispatcherService eventDispatcherService) {
		this.eventDispatcherService = eventDispatcherService;
	}
	
	@Override
	public void execute() {
			
		if (modelElement != null) { 
			eventDispatcherService.dispatchEvent("xforms-reset", 
		    modelElement.getModelElement());
			
			setRebuildFlag(false);
			setRecalculateFlag(false);
			setRevalidateFlag(false);
			setRefreshFlag(false);
		}
	}

}
