package com.ibm.forms.processor.xpath.service;

import com.ibm.forms.processor.xpath.exception.InvalidXPathExpressionException;

import org.w3c.dom.NodeList;

/**
 * Selects nodes of one document with plain XPath.
 */
public interface XPathService {

  /**
   * Selects the nodes of the document that an XPath expression gives.
   * 
   * @param xpath the XPath expression, evaluated from the document
   * @return the selected nodes
   * @throws InvalidXPathExpressionException if the expression is not valid
   */
  public NodeList selectNodes(String xpath) throws InvalidXPathExpressionException;
}
