package com.ibm.forms.processor.ui;

/**
 * An item of a selection control.
 */
public interface Item extends UILabelable, UIValueBindingElement {

  public boolean isSelected();

  /**
   * valueChangeWithFocusChange has the same meaning here as in FormControl.setValue.
   */
  public void setSelected(boolean select, boolean valueChangeWithFocusChange);
}
