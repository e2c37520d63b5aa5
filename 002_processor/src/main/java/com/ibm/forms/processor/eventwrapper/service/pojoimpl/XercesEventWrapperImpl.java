package com.ibm.forms.processor.eventwrapper.service.pojoimpl;

import com.ibm.forms.processor.eventdispatcher.model.XFormsEventContext;
import com.ibm.forms.processor.events.XFormsEvent;

import org.apache.xerces.dom.events.EventImpl;
import org.w3c.dom.NodeList;

/**
 *  This class copies the state of an existing Xerces event into a new
 *  event that is also an instance of <code>XFormsEvent</code> and adds
 *  the <code>event()</code> method required by XForms clients.
 */
class XercesEventWrapperImpl extends EventImpl implements XFormsEvent {


	private XFormsEventContext xformsEventContextMap;
	
	XercesEventWrapperImpl(EventImpl event, XFormsEventContext xformsEventContextMap){
		this.bubbles = event.getBubbles();
		this.cancelable = event.getCancelable();
		this.currentTarget = event.getCurrentTarget();
		this.eventPhase = event.getEventPhase();
		this.initialized = event.initialized;
		this.preventDefault = event.preventDefault;
		this.stopPropagation = event.stopPropagation;
		this.target = event.target;
		this.type = event.type;
		
		this.xformsEventContextMap = xformsEventContextMap;
	}
	
	public NodeList event(final String methodName){
		if(xformsEventContextMap == null) return null;
		return xformsEventContextMap.get(methodName);
	}
	
}
