/*
 * Rebuilds the resolved model, then clears the pending rebuild flag.
 */
package com.ibm.forms.processor.actionresolver.service.pojoimpl;

class Rebuild extends ModelAction {
	

	@Override
	public void execute() {


		if (modelElement != null) { 
			modelElement.rebuild();
			setRebuildFlag(false);
		}

	}
}
