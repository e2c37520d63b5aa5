package com.ibm.forms.processor.nodedata.service;

import com.ibm.forms.processor.servicelocator.service.ServiceLocator;

public interface NodeDataServiceFactory {

  /**
   * Looked up once, when the interface is initialized. A failure from locateService makes that
   * initialization fail.
   */
  public static NodeDataServiceFactory INSTANCE =
    (NodeDataServiceFactory)
      ServiceLocator.
        INSTANCE.
          locateService(NodeDataServiceFactory.class);

  /**
   * Create a NodeDataService instance.
   * 
   * @return the newly created NodeDataService instance
   */
  public NodeDataService createNodeDataService();
}
