package com.ibm.forms.processor.xpath.service;

import com.ibm.forms.processor.servicelocator.service.ServiceLocator;

import org.w3c.dom.Document;

/**
 * Each created service is bound to the one document passed at creation.
 */
public interface XPathServiceFactory {

  /**
   * Looked up once, when the interface is initialized. A locator failure surfaces as an
   * initialization error.
   */
  public static XPathServiceFactory INSTANCE =
    (XPathServiceFactory)
      ServiceLocator.
        INSTANCE.
          locateService(XPathServiceFactory.class);

  /**
   * Create an XPathService instance.
   * 
   * @param doc the document the expressions are evaluated on
   * @return the newly created XPathService instance
   */
  public XPathService createXPathService(Document doc);
}
