/*
 * Declares the factory that creates action resolver services and exposes one shared INSTANCE
 * obtained from ServiceLocator. Each created resolver is given the document, event dispatcher and
 * extension services it needs.
 */
package com.ibm.forms.processor.actionresolver.service;

import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService;
import com.ibm.forms.processor.extension.service.ExtensionService;
import com.ibm.forms.processor.servicelocator.service.ServiceLocator;
import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentService;

public interface ActionResolverServiceFactory {
	/**
	 * The lookup runs once, when the interface is first initialized. The cast throws
	 * ClassCastException if the locator returns an object of another type.
	 */
	public static final ActionResolverServiceFactory INSTANCE = (ActionResolverServiceFactory)
		ServiceLocator.INSTANCE
			.locateService(ActionResolverServiceFactory.class);
	
	/**
	 * Creates an ActionResolverService.
	 * 
	 * @param xformsDocumentService
	 * @param eventDispatcherService
	 * @param extensionService
	 * @return ActionResolverService
	 */
	ActionResolverService createActionResolverService(XFormsDocumentService xformsDocumentService,
			EventDispatcherService eventDispatcherService, ExtensionService extensionService);
}
