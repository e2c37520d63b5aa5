package com.ibm.forms.processor.xpath.model;

/**
 * The result of an XPath evaluation.
 * 
 * Result types: 0 boolean, 1 node set, 2 invalid, 3 number, 4 string.
 */
public interface XPathResult {

  /**
   * Gets the type of the result.
   * 
   * @return 0 boolean, 1 node set, 2 invalid, 3 number or 4 string
   */
  public short getXFormXPathResultType();

  /**
   * Gets the value of the result as a Boolean, Double, NodeList or String.
   * 
   * @return the value converted to the most equivalent java type
   */
  public Object getXFormXPathResultValue();
}
