/*
 * Models a labelled group in the UI element tree, with value binding and state inherited from
 * UIStatefulValueBindingElement. Its flag methods report it as both a group module and labelable,
 * so code checking those flags can hand it a label.
 */
package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import com.ibm.forms.processor.ui.GroupModule;
import com.ibm.forms.processor.ui.Label;
import com.ibm.forms.processor.xformsdocument.model.UILabelContainer;

/**
 * Represents a group module in the UIModule. 
 */
public class GroupModuleImpl extends UIStatefulValueBindingElement implements UILabelContainer, GroupModule {
	
	/**
	 * Stays null until setLabel is called, so getLabel returns null before then.
	 */
	private Label label;

	public GroupModuleImpl() {
	}
	
	/** 
	 * @see com.ibm.forms.processor.ui.GroupModule#getLabel()
	 */
	public Label getLabel() {
		return label;
	}

	/** 
	 * @see com.ibm.forms.processor.xformsdocument.model.UIElement#isGroupModule()
	 */
	public boolean isGroupModule() {
		return true;
	}

	/** 
	 * @see com.ibm.forms.processor.xformsdocument.model.UIElement#isUILabelable()
	 */
	public boolean isUILabelable() {
		return true;
	}
	
	/** 
	 * @see com.ibm.forms.processor.xformsdocument.model.UILabelContainer#setLabel(com.ibm.forms.processor.ui.Label)
	 */
	public void setLabel(Label label) {
		// Replaces any earlier label; passing null clears it.
		this.label = label;
	}

}
