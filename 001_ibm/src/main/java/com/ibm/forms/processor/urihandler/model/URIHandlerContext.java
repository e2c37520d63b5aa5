package com.ibm.forms.processor.urihandler.model;

/**
 * The context a form processor hands to its URI handlers.
 */
public interface URIHandlerContext {
}
