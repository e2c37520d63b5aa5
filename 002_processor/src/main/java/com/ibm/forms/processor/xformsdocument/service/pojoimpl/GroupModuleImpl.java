package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import com.ibm.forms.processor.ui.GroupModule;
import com.ibm.forms.processor.ui.Label;
import com.ibm.forms.processor.xformsdocument.model.UILabelContainer;

public class GroupModuleImpl extends UIStatefulValueBindingElement implements UILabelContainer,
                                                                             GroupModule {
  private Label label;

  /*
   * (non-Javadoc)
   * @see com.ibm.forms.processor.ui.GroupModule#getLabel()
   */
  public Label getLabel() {
    return label;
  }
  
  /*
   * @see com.ibm.forms.processor.ui.FormElement#isGroupModule()
   */
  public boolean isGroupModule() {
    return true;
  }
  
  public boolean isUILabelable() {
      return true;
    }
  
  public void setLabel(Label label) {
    this.label = label;
  }
}
