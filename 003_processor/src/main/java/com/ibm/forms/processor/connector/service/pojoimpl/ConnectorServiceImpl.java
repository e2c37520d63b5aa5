/*
 * Fetches and submits content through pluggable URI handlers chosen by URI scheme. Both public
 * operations take the text before the first colon as the scheme and look up its registered
 * URIHandlerDescriptor in the extension service. They then create a handler from that descriptor,
 * check that it implements the interface the operation needs, and delegate to it. One
 * URIHandlerContext, created in the constructor, is passed to every handler call on the same
 * instance and is also returned by getURIHandlerContext. A missing scheme, a missing descriptor, a
 * failed lookup, a wrong handler type and handler errors are all reported as ConnectionException.
 */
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

/**
 * This class represents the pojo implementation of the Connector Service.
 *
 */
class ConnectorServiceImpl extends Object implements ConnectorService
{
    /**
     * Supplies both the descriptor registered for a scheme and the handler object created from
     * that descriptor.
     */
    private ExtensionService extensionService;
    /**
     * Passed to handlers only by getResourceContent; submitContents does not use it.
     */
    private Locale locale;
    /**
     * Created once, so every fetch and submission on this service passes the same context object
     * to its handler.
     */
    private URIHandlerContext uriHandlerContext;

    ConnectorServiceImpl(ExtensionService es, Locale l)
    {
	extensionService = es;
	locale = l;
	uriHandlerContext = new URIHandlerContextImpl();
    }


    /**
     * This method returns the content from the URI.
     * The URIHandler registered for the URI scheme is used.
     *
     * @param uri - The URI
     *
     * @return The node representing the URI content.
     *
     * @throws ConnectionException
     */
    public Node getResourceContent(String uri) throws
			ConnectionException
    {
	String scheme = extractScheme(uri);

	if (scheme == null) {
	    throw new ConnectionException("Undefined URI scheme encountered during submission: " + uri);
	}

	URIHandlerDescriptor uriHandlerDescriptor = extensionService.getRegisteredURIHandlerDescriptor(scheme);

	if (uriHandlerDescriptor == null) {
	    throw new ConnectionException("Unable to locate a registered URIHandler for the scheme:" + scheme);
	}


	try {
	    // A new handler object is requested on each call rather than reused between calls.
	    Object resURIHandler = extensionService.createURIConnector(
									    uriHandlerDescriptor);

	    // Creation returns a plain Object, so this check guards the cast and turns a wrongly typed
	    // handler into a ConnectionException instead of a ClassCastException.
	    if (!(resURIHandler instanceof URIHandler)) {
		throw new ConnectionException("Unable to get resource via registered URIHandler:" +
		uriHandlerDescriptor.getImplementation() +
		" for scheme:" + scheme + " because it does not implement URIHandler interface");
	    }

	    URIHandler theUriHandler = (URIHandler)resURIHandler;

	// Handler URIExceptions are caught below and wrapped with the URI so the caller sees which
	// resource failed.
	return theUriHandler.getResourceContent(uri, locale, uriHandlerContext);
	}
	catch (ExtensionNotFoundException enfe) {
	    throw new ConnectionException(enfe, "Unable to find a URIHandler for scheme:" + scheme);
	}
	catch(URIException ue) {
	    throw new ConnectionException(ue, "Unable to retrieve content from URI:" + uri);
	}
    }


    /**
     * This method provides the implementation specific URIHandlerContext
     * in which the URIHandler gets the requested data.
     *
     * @return The URIHandlerContext.
     */
    public URIHandlerContext getURIHandlerContext()
    {
	return uriHandlerContext;
    }


    /**
     * This method submits the contents to a URI.
     *
     * @param submissionContext - The submission properties
     * @param submissionContents - The submission payload
     *
     * @return The returned document representing the response.
     *
     * @throws ConnectionException
     */
    public Document submitContents(SubmissionContext
									submissionContext,
	    Node submissionContents)
		throws ConnectionException
    {
	// The submission's action is the target URI, and its scheme selects the handler the same way
	// as in getResourceContent.
	String uri = submissionContext.getAction();
	String scheme = extractScheme(uri);

	if (scheme == null) {
	    throw new ConnectionException("Undefined URI scheme encountered during submission: " + uri);
	}

	URIHandlerDescriptor uriHandlerDescriptor = extensionService.getRegisteredURIHandlerDescriptor(scheme);

	if (uriHandlerDescriptor == null) {
	    throw new ConnectionException("Unable to locate a registered URIHandler for the scheme:" + scheme);
	}

	try {
	    Object resURIHandler = extensionService.createURIConnector(
									    uriHandlerDescriptor);
	    // Submission requires SubmissionURIHandler, which is a separate check from the URIHandler
	    // one used for fetching.
	    if (!(resURIHandler instanceof SubmissionURIHandler)) {
		throw new ConnectionException("Unable to submit via registered URIHandler:" +
		uriHandlerDescriptor.getImplementation() +
		" for scheme:" + scheme + " because it does not implement SubmissionURIHandler interface");
	    }

	    SubmissionURIHandler theUriHandler = (SubmissionURIHandler)resURIHandler;
	    return theUriHandler.submitContents(submissionContext,
											submissionContents,
											uriHandlerContext);
	}
	catch (ExtensionNotFoundException enfe) {
	throw new ConnectionException(enfe, "Unable to find a SubmissionURIHandler for scheme:" + scheme);
	}
	catch(URIException ue) {
	throw new ConnectionException(ue, "Unable to submit successfuly to URI:" + submissionContext.getAction());
	}
    }

    /**
     * Returns everything before the first colon without validating it. For example "urn:a:b" gives
     * "urn", and a leading colon gives an empty scheme rather than null.
     */
    private String extractScheme(String uri) {
	if (uri == null) {
	    return null;
	}

	int index = uri.indexOf(":");
	if (index == -1) {
	    return null;
	}

	return uri.substring(0, index);
    }
}
