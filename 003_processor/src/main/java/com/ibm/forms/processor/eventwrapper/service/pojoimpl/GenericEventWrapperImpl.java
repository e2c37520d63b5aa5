package com.ibm.forms.processor.eventwrapper.service.pojoimpl;

import com.ibm.forms.processor.eventdispatcher.model.XFormsEventContext;
import com.ibm.forms.processor.events.XFormsEvent;

import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;

/**
 * This class wraps the event and provides and access point for XFormsEvent.
 * 
 * This class is package protected.
 */
class GenericEventWrapperImpl implements XFormsEvent, Event {

    /**
     * The contained event object that this object wraps
     */
    private Event event;
    
    /**
     * XForms context read by event(). It is null when the event was raised without context.
     */
    private XFormsEventContext xformsEventContextMap;
    
    /**
     * Every Event method forwards to the wrapped event, so initEvent on this wrapper sets the
     * underlying event's type and flags.
     */
    GenericEventWrapperImpl(Event event, XFormsEventContext xformsEventContextMap)
    {
        this.event = event;
        this.xformsEventContextMap = xformsEventContextMap;
    }
    
    /**
     * Return the obtained property
     * 
     * @param attribute
     *            The attribute as defined by the set XForms events specification
     * 
     * @return A NodeList with the elements.
     */
    public NodeList event(String attribute) {
        // Without a context, every attribute lookup returns null instead of throwing.
        if (xformsEventContextMap == null) {
            return null;
        } else {
            return xformsEventContextMap.get(attribute);
        }
    }

    // Following delegators
    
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
    public void initEvent(String eventTypeArg, boolean canBubbleArg, boolean cancelableArg) {
        event.initEvent(eventTypeArg, canBubbleArg, cancelableArg);
    }
}
