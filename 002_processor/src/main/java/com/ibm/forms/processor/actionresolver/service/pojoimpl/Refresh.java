/*
 * Refreshes the resolved model, then clears the pending refresh flag.
 */
package com.ibm.forms.processor.actionresolver.service.pojoimpl;

class Refresh extends ModelAction {

	@Override
	public void execute() {
		
		if (modelElement != null) { 
			modelElement.refresh();
			setRefreshFlag(false);
		}
		
	}
}
