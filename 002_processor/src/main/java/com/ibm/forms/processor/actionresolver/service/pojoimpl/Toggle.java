/*
 * Implements the toggle action: init stores the case id, and execute dispatches xforms-deselect to
 * the switch's currently selected case, then xforms-select to the named case.
 */
package com.ibm.forms.processor.actionresolver.service.pojoimpl;

import com.ibm.forms.processor.action.AbstractAction;
import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService;
import com.ibm.forms.processor.ui.Case;
import com.ibm.forms.processor.ui.SwitchModule;
import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentService;

import org.w3c.dom.Element;

class Toggle extends AbstractAction {

	private String caseId;
	private XFormsDocumentService xformsDocumentService;
	private EventDispatcherService eventDispatcherService;
	
	private static final String CASE = "case";
	
	public Toggle(XFormsDocumentService xformsDocumentService,
			EventDispatcherService eventDispatcherService) {
		this.xformsDocumentService = xformsDocumentService;
		this.eventDispatcherService = eventDispatcherService;
	}

	public void execute() {
		// If getCase returns null, no events are dispatched.
		Case toBeSelected = xformsDocumentService.getCase(caseId);
		
		if (toBeSelected != null) {
			SwitchModule switchModule = toBeSelected.getSwitchModule();
			Case selectedCase = switchModule.getSelectedCase();
			
			// Deselect is sent first and only when the switch has a selected case; if the named
			// case is already selected, it still receives deselect and then select.
			if (selectedCase != null) {
				eventDispatcherService.dispatchEvent("xforms-deselect"
						, selectedCase.getContext());
			}

			eventDispatcherService.dispatchEvent("xforms-select", toBeSelected.getContext());
		}
	}
	
	public void init(Element actionElement) {
		caseId = actionElement.getAttribute(CASE);
	}
}
