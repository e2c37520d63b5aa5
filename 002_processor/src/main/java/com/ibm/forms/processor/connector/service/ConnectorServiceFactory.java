/*
 * Factory contract that builds connector services bound to an extension service and a locale.
 */
package com.ibm.forms.processor.connector.service;

import com.ibm.forms.processor.extension.service.ExtensionService;
import com.ibm.forms.processor.servicelocator.service.ServiceLocator;

import java.util.Locale;

public interface ConnectorServiceFactory
{
	/**
	 * Resolved once through the service locator when this interface is initialized, so every
	 * caller shares the same factory object.
	 */
	public static final ConnectorServiceFactory INSTANCE = (ConnectorServiceFactory) ServiceLocator.INSTANCE
	    .locateService(ConnectorServiceFactory.class);
	public ConnectorService createConnectorService(ExtensionService extensionService, Locale locale);
}
