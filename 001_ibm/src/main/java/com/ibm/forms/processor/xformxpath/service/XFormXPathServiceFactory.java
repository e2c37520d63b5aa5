package com.ibm.forms.processor.xformxpath.service;

import com.ibm.forms.processor.extension.service.ExtensionService;
import com.ibm.forms.processor.servicelocator.service.ServiceLocator;

public interface XFormXPathServiceFactory {

  /**
   * Looked up once, when the interface is initialized. A failure from locateService surfaces then
   * as an initialization error.
   */
  public static XFormXPathServiceFactory INSTANCE =
    (XFormXPathServiceFactory)
      ServiceLocator.
        INSTANCE.
          locateService(XFormXPathServiceFactory.class);

  /**
   * Create an XFormXPathService instance.
   * 
   * @param extensionService the extension service holding the registered XPath functions
   * @return the newly created XFormXPathService instance
   */
  public XFormXPathService createXFormXPathService(ExtensionService extensionService);
}
