package com.ibm.forms.processor.ui;

import java.util.List;

/**
 * A switch: one of its cases is selected at a time.
 */
public interface SwitchModule extends FormElement {

  /**
   * Gets the cases of this switch.
   * 
   * @return a List of Case
   */
  public List getCases();

  /**
   * The one case of getCases that is selected at this time.
   */
  public Case getSelectedCase();

  public void setSelectedCase(Case selectedCase);
}
