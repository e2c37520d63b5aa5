/*
 * Provides the factory that hands out instance services: each request wraps the given instance
 * element and the connector, event-dispatch and model services in a new XFormsInstanceServiceImpl,
 * whose constructor does all the loading work.
 */
package com.ibm.forms.processor.xformsinstance.service.pojoimpl;

import com.ibm.forms.processor.connector.service.ConnectorService;
import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService;
import com.ibm.forms.processor.xformsinstance.service.XFormsInstanceService;
import com.ibm.forms.processor.xformsinstance.service.XFormsInstanceServiceFactory;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelService;

import org.w3c.dom.Element;

/**
 * Local Factory implementation class that must be used to 
 * obtain a new instance of an object that implements the XFormsInstanceService interface.
 * 
 */
public class XFormsInstanceServiceFactoryImpl implements
        XFormsInstanceServiceFactory {

    /**
     * Holds no state, so one factory object can serve any number of instance elements.
     */
    public XFormsInstanceServiceFactoryImpl() {
        super();
    }

    
    /* (non-Javadoc)
     * @see com.ibm.forms.processor.xformsinstance.service.XFormsInstanceServiceFactory#createXFormsInstanceService(org.w3c.dom.Element, com.ibm.forms.processor.connector.service.ConnectorService, com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService, com.ibm.forms.processor.xformsmodel.service.XFormsModelService)
     */
    public XFormsInstanceService createXFormsInstanceService( final Element instanceElement, 
                                                            final ConnectorService connectorService,
                                                            final EventDispatcherService eventDispatcherService,
                                                            final XFormsModelService xformsModelService){

        // Each call builds a fresh service; its constructor moves the inline root element out of
        // instanceElement into the new document, so a second call for the same inline element
        // finds no child to import.
        return new XFormsInstanceServiceImpl(instanceElement, 
                                             connectorService,
                                             eventDispatcherService,
                                             xformsModelService);

    }

}
