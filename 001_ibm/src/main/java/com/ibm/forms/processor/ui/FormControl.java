package com.ibm.forms.processor.ui;

import org.w3c.dom.events.EventListener;

/**
 * A form control: input, secret, textarea, output, upload, range, trigger,
 * submit, select or select1.
 */
public interface FormControl extends UILabelable, UICommon, UIValueBindingElement {

  /**
   * Gets the type of the control.
   * 
   * @return 0 input, 1 secret, 2 textarea, 3 output, 4 upload, 5 range, 6 trigger, 7 submit, 8 select or 9 select1
   */
  public short getType();

  /**
   * The XForms incremental attribute of the control.
   */
  public boolean getIncremental();

  /**
   * The XForms inputmode attribute of the control.
   */
  public String getInputMode();

  /**
   * Sets the value of the bound node.
   * 
   * @param value the new value
   * @param valueChangeWithFocusChange true to run the recalculation and the events that follow
   */
  public void setValue(String value, boolean valueChangeWithFocusChange);

  public void clear();

  public boolean isEnabled();

  public boolean isInRange();

  public boolean isReadonly();

  public boolean isRequired();

  public boolean isValid();

  public boolean isModified();

  /**
   * Sets the modified flag that isModified reports.
   */
  public void setModified(boolean modified);

  public boolean hasDependentControls();

  public boolean hasDynamicState();

  /**
   * Adds a listener for events of the given type on this control.
   */
  public void addEventListener(String eventType, EventListener eventListener);

  /**
   * Removes a listener that addEventListener added.
   */
  public void removeEventListener(String eventType, EventListener eventListener);

  /**
   * Dispatches an event to this control.
   * 
   * @param eventType the type of the event
   */
  public void dispatchEvent(String eventType);
}
