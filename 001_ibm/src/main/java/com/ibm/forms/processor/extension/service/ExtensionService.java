package com.ibm.forms.processor.extension.service;

import com.ibm.forms.processor.action.AbstractAction;
import com.ibm.forms.processor.extension.exception.ExtensionNotFoundException;
import com.ibm.forms.processor.extension.exception.IllegalExtensionException;
import com.ibm.forms.processor.extension.model.ActionDescriptor;
import com.ibm.forms.processor.extension.model.EventDescriptor;
import com.ibm.forms.processor.extension.model.ExtensionFactory;
import com.ibm.forms.processor.extension.model.URIHandlerDescriptor;
import com.ibm.forms.processor.extension.model.XPathFunctionDescriptor;

import java.util.List;

/**
 * Interface to extension management component.  This service 
 * maintains registration information about custom extensions that
 * can be used to extend the core capability of the form processor.  
 * It can instantiate these extensions and provide references to
 * them to the consumer of the service.
 * 
 */
public interface ExtensionService {

  /**
   * The default location of the extension registry file
   */
  public static final String DEFAULT_EXTENSION_REGISTRY_LOCATION = "/com/ibm/forms/processor/extension/service/extensions-registry.xml";

  /**
   * Registers a new extended action with the plugable service.  Once registered, this
   * action will be maintained by the service.
   * 
   * @param extension The new extension to register.
   */
  public void registerAction(ActionDescriptor extension) throws IllegalExtensionException;

  /**
   * Registers a new extended event with the plugable service.  Once registered, this
   * event will be maintained by the service.
   * 
   * @param extension The new extension to register.
   */
  public void registerEvent(EventDescriptor extension) throws IllegalExtensionException;

  /**
   * Registers a new URI handler with the plugable service.  Once registered, this
   * handler will be maintained by the service.
   * 
   * @param extension The new extension to register.
   */
  public void registerURIHandler(URIHandlerDescriptor extension) throws IllegalExtensionException;

  /**
   * Registers a new XPath function with the plugable service.  Once registered, this
   * function will be maintained by the service.
   * 
   * @param extension The new extension to register.
   */
  public void registerXPathFunction(XPathFunctionDescriptor extension) throws IllegalExtensionException;
  
  /**
   * Returns the action descriptor for the action defined by <code>actionName</code>.
   * Optional parameters may be used if a specific handler or namespace is applicable
   * for the search.
   * 
   * @param actionNamespace Optional field for namespace of the action to search for.
   * @param actionName Required name of the action to search for
   * @param actionHandlerID Optional field for specifying a certain action handler that
   * should be used to load the action
   * @return Returns an action descriptor for the specified action
   */
  public ActionDescriptor getRegisteredActionDescriptor(String actionNamespace, 
                                            String actionName, String actionHandlerID);
  
  /**
   * Returns the event descriptor for the event defined by <code>eventType</code>. 
   * 
   * @param eventType Required name of the event to search for
   * @return Returns an event descriptor for the specified event
   */
  public EventDescriptor getRegisteredEventDescriptor(String eventType);
  
  /**
   * Returns the URI handler descriptor for the URI handler defined by <code>uriScheme</code>. 
   * 
   * @param uriScheme Required name of the URI scheme to search for
   * @return Returns an URI handler descriptor for the specified handler
   */
  public URIHandlerDescriptor getRegisteredURIHandlerDescriptor(String uriScheme);
  
  /**
   * Returns the registered XPath function descriptors in a list
   * 
   * @return Returns a List containing XPath function descriptors defined for use in this VM.
   */
  public List getRegisteredXPathFunctionDescriptors();
  
  /**
   * Creates a new instance of an action class for the specified action descriptor.
   * This instance is new and will not be reused by the service.
   * 
   * @param actionDescriptor The descriptor for the action that is to be created
   * @return Returns an instance of the specified action.
   * 
   * @throws ExtensionNotFoundException Thrown if the action class can not be located.
   */
  public AbstractAction createAction(ActionDescriptor actionDescriptor) 
            throws ExtensionNotFoundException;
  
  /**
   * Creates a new instance of an URI handler class for the specified URI connector
   * descriptor. This instance is new and will not be reused by the service.
   * 
   * @param uriHandler The descriptor for the URI connector class that is to be created
   * 
   * @return Returns an instance of the specified URI connector/handler
   * 
   * @throws ExtensionNotFoundException Thrown if the URI connector class can not be located.
   */
  public Object createURIConnector(URIHandlerDescriptor uriHandler) 
              throws ExtensionNotFoundException;
  
  /**
   * Returns the extension factory implementation that this service will use when
   * creating data elements.
   * 
   * @return Returns the factory being used to create various extension elements.
   */
  public ExtensionFactory getExtensionFactory();
  
}
