package com.ibm.forms.processor.ui;

import org.w3c.dom.Element;

/**
 * An element of the user interface of a form.
 */
public interface FormElement {

  /**
   * Gets the element of the form document this form element is built from.
   * 
   * @return the element of the form document
   */
  public Element getContext();

  /**
   * Gets the id of this form element.
   * 
   * @return the id
   */
  public String getId();

  /**
   * Each test tells whether this element is of the named kind. One element may answer true to
   * several tests. For example, FormControl extends UICommon and UILabelable.
   */
  public boolean isAlert();

  public boolean isCase();

  public boolean isFormControl();

  public boolean isFormEventObserver();

  public boolean isGroupModule();

  public boolean isHelp();

  public boolean isHint();

  public boolean isItem();

  public boolean isLabel();

  public boolean isRepeatModule();

  public boolean isSelectionControl();

  public boolean isSwitchModule();

  public boolean isUICommon();

  public boolean isUILabelable();
}
