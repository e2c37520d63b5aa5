/*
 * Fires a submission. init finds, in the action's own document, the XForms submission element
 * whose id equals the submission attribute. execute dispatches xforms-submit to that element, or
 * logs an error naming the id if none matched.
 */
package com.ibm.forms.processor.actionresolver.service.pojoimpl;

import com.ibm.forms.processor.action.AbstractAction;
import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService;
import com.ibm.forms.processor.logging.LoggerFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class Send extends AbstractAction {
	
	private String submission;
	private EventDispatcherService eventDispatcherService;
	private Element submitElement;
	
	private static final String SUBMISSION = "submission";
	
	Send(EventDispatcherService eventDispatcherService) {

		this.eventDispatcherService = eventDispatcherService;
	}

	@Override
	public void execute() {
		if (submitElement != null) { 
			eventDispatcherService.dispatchEvent("xforms-submit", submitElement);
		} else 
			LoggerFactory.getLogger().logError(
					"UNABLE TO EXECUTE SUBMIT ACTION.  SUBMIT ELEMENT WITH ID:" + submission + " DOES NOT EXIST");
	}
	
	@Override
	public void init(Element actionElement) {
		submission = actionElement.getAttribute(SUBMISSION);
		
		// The lookup runs only once, at init, and the first matching element wins; a submission
		// element added to the document afterwards is not found.
		NodeList submitElements = actionElement.getOwnerDocument().getElementsByTagNameNS("http://www.w3.org/2002/xforms",
		    "submission");
		
		for (int i = 0; i < submitElements.getLength(); i++) {
			Element elem = (Element) submitElements.item(i);
			if (elem.getAttribute("id").equals(submission)) {
				submitElement = elem;
				break;
			}
		}
	}

}
