/*
 * Exposes one shared factory for DOM utility services, looked up through the service locator when
 * this interface is initialized.
 */
package com.ibm.forms.processor.util.service;

import com.ibm.forms.processor.servicelocator.service.ServiceLocator;

public interface UtilityServiceFactory 
{
	public static final UtilityServiceFactory INSTANCE = (UtilityServiceFactory)ServiceLocator.INSTANCE.locateService(UtilityServiceFactory.class);
	
	public DOMUtilityService createDOMUtilityService();
}
