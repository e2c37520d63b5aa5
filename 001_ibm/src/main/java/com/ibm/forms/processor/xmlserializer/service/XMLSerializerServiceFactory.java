package com.ibm.forms.processor.xmlserializer.service;

import com.ibm.forms.processor.servicelocator.service.ServiceLocator;
import com.ibm.forms.processor.xmlserializer.model.XMLSerializerOptions;

/**
 * Hands out serializer services, and option objects to pass to XMLSerializerService.serialize.
 */
public interface XMLSerializerServiceFactory {

  /**
   * Looked up once, when the interface is initialized. A locator failure surfaces as an
   * initialization error.
   */
  public static XMLSerializerServiceFactory INSTANCE =
    (XMLSerializerServiceFactory)
      ServiceLocator.
        INSTANCE.
          locateService(XMLSerializerServiceFactory.class);

  /**
   * Create an XMLSerializerService instance.
   * 
   * @return the XMLSerializerService instance
   */
  public XMLSerializerService createXMLSerializerService();

  /**
   * Create the output options of the serializer, with their defaults.
   * 
   * @return the newly created options
   */
  public XMLSerializerOptions createXMLSerializerOptions();
}
