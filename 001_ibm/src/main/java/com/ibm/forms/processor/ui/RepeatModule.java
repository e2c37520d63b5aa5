package com.ibm.forms.processor.ui;

import org.w3c.dom.events.EventListener;

/**
 * A repeat: one item of form elements for each node of its node set.
 */
public interface RepeatModule extends FormElement {

  /**
   * Gets the repeat index, starting at 1.
   * 
   * @return the index of the current item
   */
  public int getIndex();

  /**
   * Gets the number of items.
   * 
   * @return the size of the repeat
   */
  public int getSize();

  public int getMaxSize();

  public void setMaxSize(int maxSize);

  /**
   * Adds a listener for events of the given type on this repeat.
   */
  public void addEventListener(String eventType, EventListener eventListener);

  /**
   * Removes a listener that addEventListener added.
   */
  public void removeEventListener(String eventType, EventListener eventListener);
}
