package com.ibm.forms.processor.service;

import com.ibm.forms.processor.servicelocator.service.ServiceLocator;

import java.util.Locale;

import org.w3c.dom.Document;

/**
 * Builds one processor per XForms document.
 */
public interface FormProcessorFactory {

  /**
   * Looked up once, when the interface is initialized. A locator failure surfaces as an
   * initialization error.
   */
  public static FormProcessorFactory INSTANCE =
    (FormProcessorFactory)
      ServiceLocator.
        INSTANCE.
          locateService(FormProcessorFactory.class);

  /**
   * Create a FormProcessor instance.
   * 
   * @param doc the XForms document DOM tree, parsed namespace-aware
   * @param locale the locale of the form
   * @return the newly created FormProcessor instance
   */
  public FormProcessor createFormProcessor(Document doc, Locale locale);
}
