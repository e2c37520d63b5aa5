/*
 * Extends UICommon with setters that attach an Alert, a Help and a Hint to the container.
 */
package com.ibm.forms.processor.xformsdocument.model;

import com.ibm.forms.processor.ui.Alert;
import com.ibm.forms.processor.ui.Help;
import com.ibm.forms.processor.ui.Hint;
import com.ibm.forms.processor.ui.UICommon;

public interface UICommonContainer extends UICommon 
{
	
	public void setAlert(Alert label);
	
	public void setHelp(Help label);
	
	public void setHint(Hint label);
	
}
