package com.ibm.forms.processor.connector.service.pojoimpl;

import com.ibm.forms.processor.connector.exception.ConnectionException;
import com.ibm.forms.processor.connector.service.ConnectorService;
import com.ibm.forms.processor.extension.exception.ExtensionNotFoundException;
import com.ibm.forms.processor.extension.model.URIHandlerDescriptor;
import com.ibm.forms.processor.extension.service.ExtensionService;
import com.ibm.forms.processor.urihandler.exception.URIException;
import com.ibm.forms.processor.urihandler.model.SubmissionContext;
import com.ibm.forms.processor.urihandler.model.URIHandlerContext;
import com.ibm.forms.processor.urihandler.service.SubmissionURIHandler;
import com.ibm.forms.processor.urihandler.service.URIHandler;

import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

class ConnectorServiceImpl implements ConnectorService
{
	private ExtensionService extensionService = null;
	private Locale locale = null;
	private URIHandlerContext uriHandlerContext = null;
	
	ConnectorServiceImpl(final ExtensionService extensionService, final Locale locale)
	{
		this.extensionService = extensionService;
		this.locale = locale;
		this.uriHandlerContext = new URIHandlerContextImpl();
	}

	public Node getResourceContent(final String uri) throws ConnectionException
	{
		String scheme = extractScheme(uri);
		if (scheme == null)
		{
			throw new ConnectionException("Undefined URI scheme encountered during submission: " + uri);
		}

		URIHandlerDescriptor descriptor = this.extensionService.getRegisteredURIHandlerDescriptor(scheme);
		if (descriptor == null)
		{
			throw new ConnectionException("Unable to locate a registered URIHandler for the scheme:" + scheme);
		}
		try
		{
			Object object = this.extensionService.createURIConnector(descriptor);
			if (object instanceof URIHandler)
			{
				URIHandler handler = (URIHandler) object;
				return handler.getResourceContent(uri, this.locale, this.uriHandlerContext);
			}
			throw new ConnectionException("Unable to get resource via registered URIHandler:" + descriptor.getImplementation()
			    + " for scheme:" + scheme + " because it does not implement URIHandler interface");
		}
		catch (ExtensionNotFoundException e)
		{
			throw new ConnectionException(e, "Unable to find a URIHandler for scheme:" + scheme);
		}
		catch (URIException e)
		{
			throw new ConnectionException(e, "Unable to retrieve content from URI:" + uri);
		}
	}
	
	public URIHandlerContext getURIHandlerContext() {
		return this.uriHandlerContext;
	}
	
	public Document submitContents(final SubmissionContext context, final Node submissionContents) throws ConnectionException
	{
		String uri = context.getAction();
		String scheme = extractScheme(uri);
		if (scheme == null)
		{
			throw new ConnectionException("Undefined URI scheme encountered during submission: " + uri);
		}

		URIHandlerDescriptor descriptor = this.extensionService.getRegisteredURIHandlerDescriptor(scheme);
		if (descriptor == null)
		{
			throw new ConnectionException("Unable to locate a registered URIHandler for the scheme:" + scheme);
		}
		try
		{
			Object object = this.extensionService.createURIConnector(descriptor);
			if (object instanceof SubmissionURIHandler)
			{
				SubmissionURIHandler handler = (SubmissionURIHandler) object;
				return handler.submitContents(context, submissionContents, this.uriHandlerContext);
			}
			throw new ConnectionException("Unable to submit via registered URIHandler:" + descriptor.getImplementation()
			    + " for scheme:" + scheme + " because it does not implement SubmissionURIHandler interface");
		}
		catch (ExtensionNotFoundException e)
		{
			throw new ConnectionException(e, "Unable to find a SubmissionURIHandler for scheme:" + scheme);
		}
		catch (URIException e)
		{
			throw new ConnectionException(e, "Unable to submit successfuly to URI:" + context.getAction());
		}
	}

	private String extractScheme(final String uri)
	{
		if (uri == null)
		{
			return null;
		}
		int index = uri.indexOf(":");
		if (index == -1)
		{
			return null;
		}

		String scheme = uri.substring(0, index);
		return scheme;
	}
}
