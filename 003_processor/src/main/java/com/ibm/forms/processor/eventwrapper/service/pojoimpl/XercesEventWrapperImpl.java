package com.ibm.forms.processor.eventwrapper.service.pojoimpl;

import com.ibm.forms.processor.eventdispatcher.model.XFormsEventContext;
import com.ibm.forms.processor.events.XFormsEvent;

import org.apache.xerces.dom.events.EventImpl;
import org.w3c.dom.NodeList;

/**
 * This class wraps the EventImpl (Xerces's implementation of an 'Event' class) and provides and access point for XFormsEvent. 
 * 
 * This class is package protected.
 */
class XercesEventWrapperImpl extends EventImpl implements XFormsEvent {
    
    
    /**
     * The XForms context properties of this event; may be null
     */
    private XFormsEventContext xformsEventContextMap;
    
    /**
    * Copies the state of the given Xerces event into this wrapper.
    */
   XercesEventWrapperImpl(EventImpl event, XFormsEventContext xformsEventContextMap) {
       // Fields are copied once. Later changes to the source event are not seen, and the
       // dispatcher's later initEvent call sets type and flags on this copy only.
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

    /**
     * Return the obtained property
     * 
     * @param attribute The attribute as defined by the set XForms events specification
     * 
     * @return A NodeList with the elements.
     */
     public NodeList event(String attribute) {
        // A null context makes every attribute lookup return null.
        if (xformsEventContextMap == null) {
            return null;
        } else {
            return xformsEventContextMap.get(attribute);
        }
    }

}
