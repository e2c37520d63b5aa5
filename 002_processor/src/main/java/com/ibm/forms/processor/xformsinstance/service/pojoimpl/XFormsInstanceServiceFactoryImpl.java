package com.ibm.forms.processor.xformsinstance.service.pojoimpl;

import com.ibm.forms.processor.connector.service.ConnectorService;
import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService;
import com.ibm.forms.processor.xformsinstance.service.XFormsInstanceService;
import com.ibm.forms.processor.xformsinstance.service.XFormsInstanceServiceFactory;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelService;

import org.w3c.dom.Element;

public class XFormsInstanceServiceFactoryImpl implements XFormsInstanceServiceFactory{
    
    /*
     * @see com.ibm.forms.processor.xformsinstance.service.XFormsInstanceServiceFactory#createXFormsInstanceService(org.w3c.dom.Element, com.ibm.forms.processor.connector.service.ConnectorService, com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService, com.ibm.forms.processor.xformsmodel.service.XFormsModelService)
     */
    public XFormsInstanceService createXFormsInstanceService(Element instanceElement, ConnectorService connectorService, EventDispatcherService eventDispatcherService, XFormsModelService xformsModelService) {
        return new XFormsInstanceServiceImpl(instanceElement,  connectorService,  eventDispatcherService,  xformsModelService);
    }
}
