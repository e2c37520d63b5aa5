package com.ibm.forms.processor.ui;

/**
 * A form element that has the common child elements alert, help and hint.
 */
public interface UICommon extends FormElement {

  /**
   * The alert, help and hint child elements of this form element.
   */
  public Alert getAlert();

  public Help getHelp();

  public Hint getHint();
}
