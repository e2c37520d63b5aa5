package com.ibm.forms.processor.eventdispatcher.service.pojoimpl;

import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService;
import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherServiceFactory;
import com.ibm.forms.processor.extension.service.ExtensionService;
import com.ibm.forms.processor.xpath.service.XPathService;

import org.w3c.dom.Document;

/**
 * This class is the factory for the Event Dispatcher Service.
 */
public class EventDispatcherServiceFactoryImpl implements EventDispatcherServiceFactory {
    
    /**
     * This method will create a new Event Dispatcher service implementation. 
     * 
     * @throws RuntimeException
     */
    public EventDispatcherService createEventDispatcherService(Document document, ExtensionService extensionService, XPathService xpathService) 
        throws RuntimeException{
        // Each call builds a new dispatcher, so its exception flag starts clear and is never
        // shared with dispatchers made for other documents.
        return new EventDispatcherServiceImpl(document, extensionService, xpathService);
    }
}
