package com.ibm.forms.processor.ui;

/**
 * The schema type of a value.
 */
public interface FormTypeInfo {

  /**
   * The local name of the schema type. getTypeNamespace gives its namespace URI.
   */
  public String getTypeName();

  public String getTypeNamespace();
}
