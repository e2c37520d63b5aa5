package com.ibm.forms.processor.eventwrapper.service.pojoimpl;

import com.ibm.forms.processor.eventdispatcher.model.XFormsEventContext;
import com.ibm.forms.processor.eventwrapper.service.EventWrapperServiceFactory;

import org.apache.xerces.dom.events.EventImpl;
import org.w3c.dom.events.Event;

/**
 * Class creation factory for an XFormsEvent implementation.  This depends on the actual implementation of the org.w3c.dom.events.Event object.
 */
public class EventWrapperServiceFactoryImpl implements EventWrapperServiceFactory {

    /**
     * Factory method for creating an instance of the XFormsEvent
     */
    public Event createEventWrapper(Event event, XFormsEventContext xformsEventPropertyMap) {
        // A Xerces event is rebuilt as an EventImpl subclass so it keeps the Xerces type. Any
        // other event is wrapped and every call is delegated to it.
        if (event instanceof EventImpl) {
            return new XercesEventWrapperImpl((EventImpl) event, xformsEventPropertyMap);
        } else {
            // generic one....
            return new GenericEventWrapperImpl(event, xformsEventPropertyMap);
        }
    }
}
