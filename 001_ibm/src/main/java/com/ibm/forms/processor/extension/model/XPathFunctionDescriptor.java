package com.ibm.forms.processor.extension.model;

/**
 * Descriptor for custom XPath function extensions that are to be registered
 * with the plugable framework.
 * 
 */
public interface XPathFunctionDescriptor {
  
  /**
   * Gets the name of the implementation that supports this custom XPath function.
   * 
   * @return The name of the implementation that supports this custom XPath function
   */
  public String getImplementation();

  /**
   * Sets the name of the implementation that supports this custom XPath function.
   * 
   * @param implementation The name of the implementation that supports this custom XPath function
   */
  public void setImplementation(String implementation);
  
  /**
   * Gets the method name for this XPath function.
   * 
   * @return The method name for this XPath function.
   */
  public String getJavaMethodName();

  /**
   * Sets the method name for this XPath function.
   * 
   * @param methodName The method name for this XPath function
   */
  public void setJavaMethodName(String methodName);

  /**
   * Gets the namespace uri for this custom XPath function.
   * 
   * @return Returns the namespace uri for this custom XPath function.
   */
  public String getNamespaceURI();

  /**
   * Sets the namespace uri for this custom XPath function.
   * 
   * @param namespaceURI The namespace uri for this custom XPath function
   */
  public void setNamespaceURI(String namespaceURI);

  /**
   * Gets the XPath function name for this custom XPath function. Function name
   * should not include a namespace prefix.
   * 
   * @return Returns the XPath function name for this custom XPath function
   */
  public String getXPathFunctionName();

  /**
   * Sets the XPath function name for this custom XPath function. Function
   * name should not include a namespace prefix.
   * 
   * @param functionName The XPath function name for this custom XPath function
   */
  public void setXPathFunctionName(String functionName);
}
