package com.ibm.forms.processor.extension.model;

/**
 * Descriptor for custom URI handling extensions that are to be registered
 * with the plugable framework.
 * 
 */
public interface URIHandlerDescriptor {
  /**
   * Gets the name of implementation that supports this URI connector.
   * 
   * @return A name of implementation that supports this URI connector.
   */
  public String getImplementation();
  
  /**
   * Sets the name of implementation that supports this URI connector.
   * 
   * @param implementation A name of implementation that supports this URI connector
   */
  public void setImplementation(String implementation);
  
  /**
   * Gets the URI prefix/scheme that this handler supports.
   * 
   * @return Returns the URI prefix/scheme that this handler supports.
   */
  public String getUriScheme();
  
  /**
   * Sets the URI prefix/scheme that this handler supports.
   * 
   * @param uriScheme The URI prefix/scheme that this handler supports.
   */
  public void setUriScheme(String uriScheme);
}
