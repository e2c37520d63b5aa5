/*
 * Implements the setfocus action: init reads the target control id from the action element, and
 * execute looks that control up and dispatches xforms-focus to its context.
 */
package com.ibm.forms.processor.actionresolver.service.pojoimpl;

import com.ibm.forms.processor.action.AbstractAction;
import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService;
import com.ibm.forms.processor.ui.FormControl;
import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentService;

import org.w3c.dom.Element;

class SetFocus extends AbstractAction {

	private String control;
	private XFormsDocumentService xformsDocumentService = null;
	
	private static final String CONTROL = "control";
	
	public SetFocus(XFormsDocumentService xformsDocumentService) {
		this.xformsDocumentService = xformsDocumentService;
	}
	
	public void execute() {
		// If the lookup returns null, the action does nothing and raises no error; init must have
		// run first so that control is set.
		FormControl fc = xformsDocumentService.getFormControl(control);
		if (fc != null) {
			EventDispatcherService eventDispatcherService = xformsDocumentService.getEventDispatcherService();
			eventDispatcherService.dispatchEvent("xforms-focus", fc.getContext());
		}
	}
	
	public void init(Element actionElement) {
		control = actionElement.getAttribute(CONTROL);
	}

}
