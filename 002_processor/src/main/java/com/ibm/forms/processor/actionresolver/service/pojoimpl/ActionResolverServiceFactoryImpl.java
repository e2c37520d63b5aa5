package com.ibm.forms.processor.actionresolver.service.pojoimpl;

import com.ibm.forms.processor.actionresolver.service.ActionResolverService;
import com.ibm.forms.processor.actionresolver.service.ActionResolverServiceFactory;
import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService;
import com.ibm.forms.processor.extension.service.ExtensionService;
import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentService;

/**
 * The POJO Impl of the ActionResolverService factory
 */
public class ActionResolverServiceFactoryImpl implements ActionResolverServiceFactory {

	/**
     * @see ActionResolverServiceFactory#createActionResolverService
     */
	public ActionResolverService createActionResolverService(XFormsDocumentService xformsDocumentService,
			EventDispatcherService eventDispatcherService, ExtensionService extensionService) {
		
			return new ActionResolverServiceImpl(xformsDocumentService, eventDispatcherService,
					extensionService);
	}

}
