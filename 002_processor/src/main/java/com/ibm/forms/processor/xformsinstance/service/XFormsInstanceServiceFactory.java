/*
 * Declares the factory that builds an XFormsInstanceService for one instance element, given the
 * connector, event dispatcher and model services it works with; callers reach the implementation
 * through a single shared constant.
 */
package com.ibm.forms.processor.xformsinstance.service;

import com.ibm.forms.processor.connector.service.ConnectorService;
import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService;
import com.ibm.forms.processor.servicelocator.service.ServiceLocator;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelService;

import org.w3c.dom.Element;

/**
 * Factory for XFormsInstanceService instances.
 */
public interface XFormsInstanceServiceFactory {
    
    /**
     * Resolved through the service locator once, when this interface is first initialized, and
     * cast to the factory type.
     */
    public static final XFormsInstanceServiceFactory INSTANCE  = (XFormsInstanceServiceFactory)  ServiceLocator.INSTANCE.locateService(XFormsInstanceServiceFactory.class);
    
    /**
     * Creates a XFormsInstanceService instance.
     */
    public XFormsInstanceService createXFormsInstanceService(Element instanceElement, ConnectorService connectorService, EventDispatcherService eventDispatcherService, XFormsModelService xformsModelService);
}
