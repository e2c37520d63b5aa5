package com.ibm.forms.processor.urihandler.service;

import com.ibm.forms.processor.urihandler.exception.URIException;
import com.ibm.forms.processor.urihandler.model.SubmissionContext;
import com.ibm.forms.processor.urihandler.model.URIHandlerContext;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Submits instance data to a URI, for one URI scheme.
 */
public interface SubmissionURIHandler {

  /**
   * Submits instance data.
   * 
   * @param context the attributes of the submission
   * @param submissionContents the instance data to submit
   * @param uriHandlerContext the context of the form processor
   * @return the document the submission answered with, or null
   * @throws URIException if the data cannot be submitted
   */
  public Document submitContents(SubmissionContext context, Node submissionContents, URIHandlerContext uriHandlerContext)
    throws URIException;
}
