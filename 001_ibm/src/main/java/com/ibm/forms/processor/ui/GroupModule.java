/*
 * Reports a group's label and whether it is enabled, readonly, required, valid or in range.
 */
package com.ibm.forms.processor.ui;

/**
 * A group of form elements.
 */
public interface GroupModule extends UILabelable {

  public boolean isEnabled();

  public boolean isInRange();

  public boolean isReadonly();

  public boolean isRequired();

  public boolean isValid();
}
