/*
 * Factory contract, looked up once through the service locator into INSTANCE, that builds an event
 * dispatcher over a given DOM document using an extension service and an XPath service.
 */
package com.ibm.forms.processor.eventdispatcher.service;

import com.ibm.forms.processor.extension.service.ExtensionService;
import com.ibm.forms.processor.servicelocator.service.ServiceLocator;
import com.ibm.forms.processor.xpath.service.XPathService;

import org.w3c.dom.Document;

public interface EventDispatcherServiceFactory
{
	public static final EventDispatcherServiceFactory INSTANCE = (EventDispatcherServiceFactory) ServiceLocator.INSTANCE
	    .locateService(EventDispatcherServiceFactory.class);

	public EventDispatcherService createEventDispatcherService(Document document, ExtensionService extensionService, XPathService xpathService) throws RuntimeException;
}
