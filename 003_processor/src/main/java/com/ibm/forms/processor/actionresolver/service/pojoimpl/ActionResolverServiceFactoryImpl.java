/*
 * Creates action resolver services: each call builds a new ActionResolverServiceImpl from the
 * given document, event dispatcher and extension services.
 */
package com.ibm.forms.processor.actionresolver.service.pojoimpl;

import com.ibm.forms.processor.actionresolver.service.ActionResolverService;
import com.ibm.forms.processor.actionresolver.service.ActionResolverServiceFactory;
import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService;
import com.ibm.forms.processor.extension.service.ExtensionService;
import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentService;

public class ActionResolverServiceFactoryImpl extends Object implements
	ActionResolverServiceFactory
{
    public ActionResolverService createActionResolverService
	(XFormsDocumentService xfds,
	 EventDispatcherService eds,
	 ExtensionService es)
    {
	// Nothing is cached, so every call returns a separate resolver, and callers must keep the
	// instance they get.
	return new ActionResolverServiceImpl(xfds,
					     eds,
					     es);
    }
}
