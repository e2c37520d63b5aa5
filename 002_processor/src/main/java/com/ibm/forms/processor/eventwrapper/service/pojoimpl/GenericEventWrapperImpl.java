package com.ibm.forms.processor.eventwrapper.service.pojoimpl;

import com.ibm.forms.processor.eventdispatcher.model.XFormsEventContext;
import com.ibm.forms.processor.events.XFormsEvent;

import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;

class GenericEventWrapperImpl implements XFormsEvent, Event {

    private Event event;
    private XFormsEventContext xformsEventContextMap;
    
    GenericEventWrapperImpl(Event event, XFormsEventContext xformsEventContextMap){
        this.event = event; 
        this.xformsEventContextMap = xformsEventContextMap;
    }
    
	public NodeList event(final String methodName) {
		if(xformsEventContextMap == null) return null;
		return xformsEventContextMap.get(methodName);
	}

    public String getType() {
        return event.getType();
    }

    public EventTarget getTarget() {
        return event.getTarget();
    }

    public EventTarget getCurrentTarget() {
        return event.getCurrentTarget();
    }

    public short getEventPhase() {
        return event.getEventPhase();
    }

    public boolean getBubbles() {
        return event.getBubbles();
    }

    public boolean getCancelable() {
        return event.getCancelable();
    }

    public long getTimeStamp() {
        return event.getTimeStamp();
    }

    public void stopPropagation() {
        event.stopPropagation();
    }

    public void preventDefault() {
        event.preventDefault();
    }

    public void initEvent(String eventTypeArg, boolean canBubbleArg,
            boolean cancelableArg) {
        event.initEvent(eventTypeArg,canBubbleArg,cancelableArg);
    }

}
