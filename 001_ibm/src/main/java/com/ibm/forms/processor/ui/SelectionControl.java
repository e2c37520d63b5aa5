package com.ibm.forms.processor.ui;

import java.util.List;

/**
 * A select or select1 control.
 */
public interface SelectionControl extends FormControl {

  /**
   * Gets the items of this control.
   * 
   * @return a List of Item
   */
  public List getItems();

  public int getSelectionCount();

  public int[] getSelectionIndices();

  /**
   * valueChangeWithFocusChange has the same meaning here as in FormControl.setValue.
   */
  public void selectItem(int index, boolean valueChangeWithFocusChange);

  public void deselectItem(int index, boolean valueChangeWithFocusChange);

  /**
   * Whether the control is open to values outside its items.
   */
  public boolean isOpen();
}
