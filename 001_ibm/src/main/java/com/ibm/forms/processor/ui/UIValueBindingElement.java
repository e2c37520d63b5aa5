package com.ibm.forms.processor.ui;

/**
 * A form element whose value comes from the instance data or from its content.
 */
public interface UIValueBindingElement extends FormElement {

  /**
   * Gets the type of the value.
   * 
   * @return the type information of the bound node
   */
  public FormTypeInfo getTypeInfo();

  /**
   * Gets the value.
   * 
   * @return the value as a string
   */
  public String getValue();
}
