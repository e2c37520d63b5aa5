package com.ibm.forms.processor.urihandler.service;

import com.ibm.forms.processor.urihandler.exception.URIException;
import com.ibm.forms.processor.urihandler.model.URIHandlerContext;

import java.util.Locale;

import org.w3c.dom.Node;

/**
 * Reads the resource a URI names, for one URI scheme.
 */
public interface URIHandler {

  /**
   * Reads the resource a URI names.
   * 
   * @param uri the URI
   * @param locale the locale of the form
   * @param uriHandlerContext the context of the form processor
   * @return the content of the resource
   * @throws URIException if the resource cannot be read
   */
  public Node getResourceContent(String uri, Locale locale, URIHandlerContext uriHandlerContext)
    throws URIException;
}
