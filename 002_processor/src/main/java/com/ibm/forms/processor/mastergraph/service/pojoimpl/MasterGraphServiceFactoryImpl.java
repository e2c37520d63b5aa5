/*
 * Creates graph services as plain objects, passing the given model service and dispatcher straight
 * into each new implementation.
 */
package com.ibm.forms.processor.mastergraph.service.pojoimpl;

import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService;
import com.ibm.forms.processor.mastergraph.service.MasterGraphService;
import com.ibm.forms.processor.mastergraph.service.MasterGraphServiceFactory;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelService;

public class MasterGraphServiceFactoryImpl implements MasterGraphServiceFactory {

	public MasterGraphService createMasterGraphService( 
			XFormsModelService xformsModelService,  
			EventDispatcherService eventDispatcherService) {
		// Nothing is cached, so each call yields separate graph and soiled-node state that the
		// caller must keep.
		return new MasterGraphServiceImpl( xformsModelService, eventDispatcherService);
	}
}
