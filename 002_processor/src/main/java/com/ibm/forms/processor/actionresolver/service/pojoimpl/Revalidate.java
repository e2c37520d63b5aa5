/*
 * Revalidates the resolved model, then clears the pending revalidate flag.
 */
package com.ibm.forms.processor.actionresolver.service.pojoimpl;

class Revalidate extends ModelAction {

	@Override
	public void execute() {
		if (modelElement != null) {
			modelElement.revalidate();
			setRevalidateFlag(false);
		}
	}
}
