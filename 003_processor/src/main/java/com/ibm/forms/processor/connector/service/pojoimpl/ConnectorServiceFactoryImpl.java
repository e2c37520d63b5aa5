/*
 * Creates connector services, building a new ConnectorServiceImpl on each call from the extension
 * service and locale passed in.
 */
package com.ibm.forms.processor.connector.service.pojoimpl;

import com.ibm.forms.processor.connector.service.ConnectorService;
import com.ibm.forms.processor.connector.service.ConnectorServiceFactory;
import com.ibm.forms.processor.extension.service.ExtensionService;

import java.util.Locale;

public class ConnectorServiceFactoryImpl extends Object implements
	ConnectorServiceFactory
{
    public ConnectorService createConnectorService(ExtensionService es,
						   Locale l)
    {
	// Each returned instance holds its own URIHandlerContext.
	return new ConnectorServiceImpl(es, l);
    }
}
