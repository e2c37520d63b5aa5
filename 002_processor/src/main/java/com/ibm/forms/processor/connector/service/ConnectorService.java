/*
 * Contract for fetching a resource by URI as a DOM node and for submitting a node under a
 * submission context to get a result document back, either of which can fail with
 * ConnectionException; it also exposes its URI handler context.
 */
package com.ibm.forms.processor.connector.service;

import com.ibm.forms.processor.connector.exception.ConnectionException;
import com.ibm.forms.processor.urihandler.model.SubmissionContext;
import com.ibm.forms.processor.urihandler.model.URIHandlerContext;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public interface ConnectorService
{
	public Node getResourceContent(String uri) throws ConnectionException;
	
	public URIHandlerContext getURIHandlerContext();
	public Document submitContents(SubmissionContext context, Node submissionContents) throws ConnectionException;
}
