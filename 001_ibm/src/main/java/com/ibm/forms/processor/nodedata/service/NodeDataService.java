package com.ibm.forms.processor.nodedata.service;

import org.w3c.dom.Node;

/**
 * Associates data with the nodes of a form.
 */
public interface NodeDataService {

  /**
   * Gets the data associated with a node.
   * 
   * @param node the node
   * @return the data, or null
   */
  public Object get(Node node);

  /**
   * Associates data with a node.
   * 
   * @param node the node
   * @param data the data
   */
  public void put(Node node, Object data);
}
