package com.ibm.forms.processor.ui;

import org.w3c.dom.events.EventListener;

/**
 * A form control: input, secret, textarea, output, upload, range, trigger,
 * submit, select or select1.
 */
public interface FormControl extends UILabelable, UICommon, UIValueBindingElement {

  public static final short INPUT = 0;
  public static final short SECRET = 1;
  public static final short TEXTAREA = 2;
  public static final short OUTPUT = 3;
  public static final short UPLOAD = 4;
  public static final short RANGE = 5;
  public static final short TRIGGER = 6;
  public static final short SUBMIT = 7;
  public static final short SELECT = 8;
  public static final short SELECT1 = 9;

  /**
   * Gets the type of the control.
   * 
   * @return one of INPUT, SECRET, TEXTAREA, OUTPUT, UPLOAD, RANGE, TRIGGER, SUBMIT, SELECT or SELECT1
   */
  public short getType();

  public boolean getIncremental();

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

  public void setModified(boolean modified);

  public boolean hasDependentControls();

  public boolean hasDynamicState();

  public void addEventListener(String eventType, EventListener eventListener);

  public void removeEventListener(String eventType, EventListener eventListener);

  /**
   * Dispatches an event to this control.
   * 
   * @param eventType the type of the event
   */
  public void dispatchEvent(String eventType);
}
