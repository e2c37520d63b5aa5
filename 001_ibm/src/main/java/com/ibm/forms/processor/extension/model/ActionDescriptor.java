package com.ibm.forms.processor.extension.model;

/**
 * Descriptor for custom action extensions that are to be registered
 * with the plugable framework.
 * 
 */
public interface ActionDescriptor {
  /**
   * Gets the name of the implementation that supports this custom action.
   * 
   * @return The name of the implementation that supports this custom action
   */
  public String getImplementation();
  
  /**
   * Sets the name of the implementation that supports this custom action.
   * 
   * @param implementation The name of the implementation that supports 
   * this custom action
   */
  public void setImplementation(String implementation);
  
  /**
   * Gets the name of the handler that supports this custom action.
   * 
   * @return The name of the handler that supports this custom action
   */
  public String getActionHandlerURI();
  
  /**
   * Sets the name of the handler that supports this custom action.
   * 
   * @param uri The name of the handler that supports this custom action
   */
  public void setActionHandlerURI(String uri);
  
  /**
   * Gets the name of this action.  Corresponds to the element name.
   * 
   * @return The name of action. Corresponds to the element name
   */
  public String getActionName();
  
  /**
   * Sets the name of this action.  Corresponds to the element name.
   * 
   * @param name The name of the action. Corresponds to the element name
   */
  public void setActionName(String name);
  
  /**
   * Gets the namespace uri for this action. Corresponds to element namespace.
   * 
   * @return The namespace uri for this action. Corresponds to element namespace.
   */
  public String getActionNamespace();
  
  /**
   * Sets the namespace uri for this action.  Corresponds to element namespace.
   * 
   * @param namespace The namespace uri for this action.  Corresponds to element namespace.
   */
  public void setActionNamespace(String namespace);
}
