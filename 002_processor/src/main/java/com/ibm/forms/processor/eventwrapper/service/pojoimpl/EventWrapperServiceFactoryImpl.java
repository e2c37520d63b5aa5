package com.ibm.forms.processor.eventwrapper.service.pojoimpl;

import com.ibm.forms.processor.eventdispatcher.model.XFormsEventContext;
import com.ibm.forms.processor.eventwrapper.service.EventWrapperServiceFactory;

import org.apache.xerces.dom.events.EventImpl;
import org.w3c.dom.events.Event;

public class EventWrapperServiceFactoryImpl implements EventWrapperServiceFactory{

	public EventWrapperServiceFactoryImpl() {
		super();
	}

	public Event createEventWrapper(final Event w3cEvent, final XFormsEventContext xformsEventContextMap){
        if (w3cEvent instanceof EventImpl) {
            return new XercesEventWrapperImpl((EventImpl) w3cEvent, xformsEventContextMap);
        }
        Event ret = new GenericEventWrapperImpl(w3cEvent, xformsEventContextMap);
    	return ret;
	}

}
