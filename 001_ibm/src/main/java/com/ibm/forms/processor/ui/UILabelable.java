package com.ibm.forms.processor.ui;

/**
 * A form element that has a label.
 */
public interface UILabelable extends FormElement {

  /**
   * The label child element of this form element.
   */
  public Label getLabel();
}
