package com.ibm.forms.processor.xpath.model;

/**
 * The result of an XPath evaluation.
 * 
 * Result types: 0 boolean, 1 node set, 2 invalid, 3 number, 4 string.
 */
public interface XPathResult {

  public static final short BOOLEAN = 0;
  public static final short NODESET = 1;
  public static final short UNKNOWN = 2;
  public static final short NUMBER = 3;
  public static final short STRING = 4;

  /**
   * Gets the type of the result.
   * 
   * @return one of BOOLEAN, NODESET, UNKNOWN, NUMBER or STRING
   */
  public short getXFormXPathResultType();

  /**
   * Gets the value of the result as a Boolean, Double, NodeList or String.
   * 
   * @return the value converted to the most equivalent java type
   */
  public Object getXFormXPathResultValue();
}
