package com.ibm.forms.processor.connector.service.pojoimpl;

import com.ibm.forms.processor.connector.service.ConnectorService;
import com.ibm.forms.processor.connector.service.ConnectorServiceFactory;
import com.ibm.forms.processor.extension.service.ExtensionService;

import java.util.Locale;

public class ConnectorServiceFactoryImpl implements ConnectorServiceFactory
{

	public ConnectorService createConnectorService(final ExtensionService extensionService, final Locale locale)
	{
		return new ConnectorServiceImpl(extensionService, locale);
	}

}
