package com.ibm.forms.processor.ui;

import org.w3c.dom.events.EventListener;

/**
 * A case of a switch.
 */
public interface Case extends UILabelable {

  /**
   * Gets the switch this case belongs to.
   * 
   * @return the switch
   */
  public SwitchModule getSwitchModule();

  /**
   * Selects this case in its switch.
   */
  public void select();

  /**
   * Adds a listener for events of the given type on this case.
   */
  public void addEventListener(String eventType, EventListener eventListener);

  /**
   * Removes a listener that addEventListener added.
   */
  public void removeEventListener(String eventType, EventListener eventListener);
}
