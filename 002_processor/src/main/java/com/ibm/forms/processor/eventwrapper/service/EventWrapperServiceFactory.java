package com.ibm.forms.processor.eventwrapper.service;

import com.ibm.forms.processor.eventdispatcher.model.XFormsEventContext;
import com.ibm.forms.processor.servicelocator.service.ServiceLocator;

import org.w3c.dom.events.Event;

/**
 * This service will create a {@link org.w3c.dom.events.Event} that wraps an existing
 * {@link org.w3c.dom.events.Event} Java object and
 * the context information about an XForms event.
 * 
 * <br><br>
 * This createEventWrapper of this service will take an object that implements the Event interface and
 * an {@link com.ibm.forms.processor.eventdispatcher.model.XFormsEventContext} that contains the details of an XForms Event and create an object that wraps the first argument and
 * the second argument and implements the {@link com.ibm.forms.processor.events.XFormsEvent}'s event(String) method
 */
public interface EventWrapperServiceFactory {

	/** EventWrapperServiceFactory.INSTANCE is the implementation of EventWrapperServiceFactory that is located through the ServiceLocator*/
	public static final EventWrapperServiceFactory INSTANCE = (EventWrapperServiceFactory)ServiceLocator.INSTANCE.locateService(EventWrapperServiceFactory.class);

	/**
	 * Create an event wrapper that wraps an existing w3c DOM event object and the context information about an XForms event
	 * @param w3cEvent - {@link org.w3c.dom.events.Event}
	 * @param xformsEventContextMap - {@link com.ibm.forms.processor.eventdispatcher.model.XFormsEventContext}
	 * @return {@link org.w3c.dom.events.Event}
	 */
	public Event createEventWrapper(final Event w3cEvent, final XFormsEventContext xformsEventContextMap);
}
