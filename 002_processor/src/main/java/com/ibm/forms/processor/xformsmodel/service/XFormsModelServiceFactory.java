/*
 * Declares the factory that builds one XFormsModelService for each model element. The shared
 * INSTANCE is looked up through ServiceLocator when the interface is first initialised, so callers
 * use INSTANCE.createXFormsModelService and never pick an implementation themselves.
 */
package com.ibm.forms.processor.xformsmodel.service;

import com.ibm.forms.processor.connector.service.ConnectorService;
import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService;
import com.ibm.forms.processor.extension.service.ExtensionService;
import com.ibm.forms.processor.nodedata.service.NodeDataService;
import com.ibm.forms.processor.servicelocator.service.ServiceLocator;
import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentService;

import org.w3c.dom.Element;

/**
 * Creates an instance of a XFormsModelService. Only the processor should consume this interface.
 */
public interface XFormsModelServiceFactory {
 	/**
 	 * The lookup result is cast to this interface, so the located service must implement it.
 	 */
 	static final XFormsModelServiceFactory INSTANCE = (XFormsModelServiceFactory)ServiceLocator.INSTANCE.locateService(XFormsModelServiceFactory.class);

	public XFormsModelService createXFormsModelService(Element modelNode, XFormsDocumentService parent, NodeDataService dataService,
	    EventDispatcherService eventDispatcher, ExtensionService extensionService, ConnectorService connectorService)
	    throws IllegalArgumentException;
}
