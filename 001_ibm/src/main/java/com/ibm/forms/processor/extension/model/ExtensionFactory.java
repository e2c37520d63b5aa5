package com.ibm.forms.processor.extension.model;

import com.ibm.forms.processor.servicelocator.service.ServiceLocator;

/**
 * Interface to a factory for creating various types of descriptors
 * for plugin extensions.
 * 
 */
public interface ExtensionFactory {

  /**
   * The singleton instance of the factory object
   */
  public static final ExtensionFactory INSTANCE = (ExtensionFactory) ServiceLocator.INSTANCE
                                  .locateService(ExtensionFactory.class);
  
  /**
   * Creates an action descriptor for use with the plugable framework.
   * 
   * @return Returns An action descriptor that can be registered with the plugable framework.
   */
  public ActionDescriptor createActionDescriptor();
  
  /**
   * Creates a event descriptor for use with the plugable framework.
   * 
   * @return Returns An event descriptor that can be registered with the plugable framework.
   */
  public EventDescriptor createEventDescriptor();
  
  /**
   * Creates a URI handler descriptor for use with the plugable framework.
   * 
   * @return Returns An URI handler descriptor that can be registered with the plugable framework.
   */
  public URIHandlerDescriptor createURIHandlerDescriptor();
  
  /**
   * Creates a XPath function descriptor for use with the plugable framework.
   * 
   * @return Returns An XPath function descriptor that can be registered with the plugable framework.
   */
  public XPathFunctionDescriptor createXPathFunctionDescriptor();
  
}
