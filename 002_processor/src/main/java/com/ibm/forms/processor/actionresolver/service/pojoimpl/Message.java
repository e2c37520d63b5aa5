package com.ibm.forms.processor.actionresolver.service.pojoimpl;

import com.ibm.forms.processor.action.AbstractAction;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

class Message extends AbstractAction {

	@Override
	public void execute() {
	}

	@Override
	public void init(Element actionElement) {
	}
	
	@Override
	public void handleEvent(Event evt) {
	}

}
