/*
 * Recalculates the resolved model, then clears the pending recalculate flag.
 */
package com.ibm.forms.processor.actionresolver.service.pojoimpl;

class Recalculate extends ModelAction {
	

	@Override
	public void execute() {
		
		if (modelElement != null) { 
			modelElement.recalculate();
			setRecalculateFlag(false);
		}

	}

}
