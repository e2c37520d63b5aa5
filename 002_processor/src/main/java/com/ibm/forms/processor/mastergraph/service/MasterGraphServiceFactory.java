/*
 * Defines how graph services are created, each bound to one XForms model service and one event
 * dispatcher, and exposes a shared factory resolved through the service locator.
 */
package com.ibm.forms.processor.mastergraph.service;

import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService;
import com.ibm.forms.processor.servicelocator.service.ServiceLocator;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelService;

public interface MasterGraphServiceFactory {
	
	/**
	 * Resolved once, when the interface is initialised; the cast throws ClassCastException if the
	 * located object is not a factory.
	 */
	static final MasterGraphServiceFactory INSTANCE 
		= (MasterGraphServiceFactory) ServiceLocator.INSTANCE.locateService(MasterGraphServiceFactory.class);

	public MasterGraphService createMasterGraphService( 
			XFormsModelService xformsModelService, 
			EventDispatcherService eventDispatcherService) ;
}
