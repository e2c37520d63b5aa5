package com.ibm.forms.processor.xmlserializer.service;

import com.ibm.forms.processor.xmlserializer.model.XMLSerializerOptions;

import org.w3c.dom.Node;

/**
 * Serializes a node to XML text.
 */
public interface XMLSerializerService {

  /**
   * Serializes a node.
   * 
   * @param options the output options
   * @param node the node
   * @return the XML text
   */
  public String serialize(XMLSerializerOptions options, Node node);
}
