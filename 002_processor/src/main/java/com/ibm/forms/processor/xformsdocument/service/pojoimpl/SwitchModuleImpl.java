package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import com.ibm.forms.processor.ui.Case;
import com.ibm.forms.processor.ui.SwitchModule;
import com.ibm.forms.processor.xformsdocument.model.UICaseContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * @see SwitchModule
 */
public class SwitchModuleImpl
    extends SingleNodeBindingElement
    implements SwitchModule, UICaseContainer
{
  /**
   * @see UICaseContainer#addCase(Case)
   */
  public void addCase(Case caseObject) 
  { 
    idCaseMap.put(caseObject.getId(), caseObject);
	cases.add(caseObject);
    if(!foundExplicitSelectedCase) //Find the selected case only once
      if(caseObject.getContext().getAttribute(SELECTED).equals(TRUE))
      {
  	    selectedCase = caseObject;
  	    foundExplicitSelectedCase = true; 
	  }
      else //Case not explicitly selected, choose the first one in the list
  		selectedCase = (Case) cases.get(0);
  }

  private List cases;
  
  private Map idCaseMap;
	  
  /**
   * @see SwitchModule#getCases()
   */
  public List getCases() { return cases; }
  
  /**
   * @see SwitchModule#getSelectedCase()
   */
  public Case getSelectedCase() { return selectedCase; }
  
  public void init(Element e)
  {
	  super.init(e);
	  
	  cases = new ArrayList();
	  idCaseMap = new HashMap();
  	}

  /**
   * @see UIElement#isSwitchModule()
   */
  public boolean isSwitchModule()
  {
    return true;
  }

  /**
   * @see SwitchModule#setSelectedCase(Case)
   */
  public void setSelectedCase(Case value) 
  {
	if(idCaseMap.containsKey(value.getId())) //only cases registered with this switch can be selected
	  selectedCase = value;
  }

  private Case selectedCase;

  private static final String SELECTED = "selected";
  private static final String TRUE = "true";
  private boolean foundExplicitSelectedCase = false;
}
