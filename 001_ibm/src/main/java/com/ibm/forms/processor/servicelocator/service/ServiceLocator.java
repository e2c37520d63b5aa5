package com.ibm.forms.processor.servicelocator.service;

import com.ibm.forms.processor.servicelocator.exception.ServiceLocatorException;
import com.ibm.forms.processor.servicelocator.service.pojoimpl.ServiceLocatorImpl;

/**
 * Locates the implementation of a service interface from the service registry.
 */
public abstract class ServiceLocator {

  /**
   * The singleton instance of the service locator
   */
  public static final ServiceLocator INSTANCE = new ServiceLocatorImpl();

  /**
   * Locates the implementation of a service interface.
   * 
   * @param serviceInterfaceClass the service interface
   * @return the implementation object of the service
   * @throws ServiceLocatorException if no implementation can be found or created
   */
  public abstract Object locateService(Class serviceInterfaceClass) throws ServiceLocatorException;
}
