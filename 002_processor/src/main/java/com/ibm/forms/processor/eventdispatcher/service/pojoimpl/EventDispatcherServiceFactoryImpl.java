package com.ibm.forms.processor.eventdispatcher.service.pojoimpl;

import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService;
import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherServiceFactory;
import com.ibm.forms.processor.extension.service.ExtensionService;
import com.ibm.forms.processor.xpath.service.XPathService;

import org.w3c.dom.Document;

public class EventDispatcherServiceFactoryImpl implements EventDispatcherServiceFactory
{

	public EventDispatcherService createEventDispatcherService(final Document document, final ExtensionService extensionService, final XPathService xpathService)
	    throws RuntimeException
	{
		return new EventDispatcherServiceImpl(document, extensionService, xpathService);
	}
}
