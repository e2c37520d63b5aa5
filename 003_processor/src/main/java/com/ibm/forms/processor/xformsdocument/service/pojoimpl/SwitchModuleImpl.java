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
 * <p>
 *  The <code>SwitchModuleImpl</code> implements the 'switch' UI module. 
 * </p>
 * 
 */
public class SwitchModuleImpl extends SingleNodeBindingElement implements SwitchModule, UICaseContainer 
{
    /**
	 * <p>
	 * The collection of all UI Cases that belong to this UI Switch. 
	 * </p>
	 * 
	 */
	private List cases;

	/**
	 * <p>
	 * The map of all UI Cases that belong to this UI Switch. 
	 * </p>
	 * 
	 */
	private Map idCaseMap;

	/**
	 * <p>
	 * The selected Case in this UI Switch.
	 * </p>
	 * 
	 */
	private Case selectedCase;
   
	/**
	 * <p>
	 * The name of the selected attribute on the UI Case.
	 * </p>
	 */
	private static final String SELECTED = "selected";

	/**
	 * <p>
	 * The true value of the selected attribute on the UI Case.
	 * </p>
	 */
	private static final String TRUE = "true";
	
	/**
	 * <p>
	 * A flag which indicates if the UI Switch Module has an explicitly selected Case.
	 * </p>
	 */
	private boolean foundExplicitSelectedCase = false;
	
	/**
	 * <p>
	 * Adds a Case to this Switch.  
	 * </p>
	 * 
	 * @param caseObject
	 * 					The Case that is to be added to this Switch.
	 */
	public void addCase(Case caseObject) 
	{
		// Add this UI Case object to this UI Switch object.
		
		this.idCaseMap.put(caseObject.getId(), caseObject);
		// The list and map are created in init, so addCase before init throws
		// NullPointerException. Two cases with the same id share one map entry but both stay in
		// the list.
		this.cases.add(caseObject);
		
		// Check if there is no explicitly selected case so far.
	
		if (this.foundExplicitSelectedCase == false) 
		{
			// If explicitly selected case has not been found, select the first case in the UI Switch object.
						
			if (caseObject.getContext().getAttribute(SELECTED).equals(TRUE) ) 
			{
				// The first case whose 'selected' attribute is exactly "true" wins, and later
				// cases never replace it. Until such a case appears, the first added case stays
				// selected.
				this.selectedCase = caseObject;
				
				// Set the flag which indicates that an explicitly selected case has been found.
				
				this.foundExplicitSelectedCase=true;
			}	
			else 
			{
				// Otherwise, select the first case added to the UI switch.
				
				this.selectedCase = (Case) this.cases.get(0);
			}	
		}		
	}

	/**
	 * <p>
	 * Gets the collection of all UI Cases that belong to this UI Switch.
	 * </p>
	 * 
	 * @return 
	 * 			The collection of all UI Cases that belong to this UI Switch.
	 * 
	 */
	public List getCases() 
	{
		// This is the internal list itself, not a copy or a read-only view.
		return this.cases;
	}
 
	/**
	 * <p>
	 * Gets the selected Case in this UI Switch.
	 * </p>
	 * 
	 * @return 
	 * 			The selected Case in this UI Switch
	 * 
	 */	
	public Case getSelectedCase() 
	{
		// This is null until the first case is added.
		return this.selectedCase;
	}

	/**
	 * <p>
	 *  Initialize the UI Switch Module.  
	 * </p>
	 * 
	 * @param context
	 * 			The DOM element that represent this element.
	 * 
	 */
	public void init(Element context) 
	{
		// The superclass may return early on a binding exception, but the collections below are
		// still created, so cases can be added to a switch with a broken binding.
		super.init(context);	
		
	    // Create the ArrayList and the HashMap for child UI Case modules.
		
		this.cases = new ArrayList();
		// The map lets setSelectedCase ignore a case from another switch by its id; a null
		// argument throws there.
		this.idCaseMap = new HashMap();
	}
	
	/**
	 * <p>
	 *  Returns a flag which indicates whether this UI Module is a 'switch' module. 
	 * </p>
	 * 
	 * @return boolean 
	 * 			If the UI Module is a 'switch' module, the result is <code>true</code>, 
	 * 			otherwise the result is <code>false</code>.
	 * 			
	 */
	public boolean isSwitchModule() 
	{
		return true;
	}
	
	/**
	 * <p>
	 *  Sets an explicitly selected Case in this UI Switch.  
	 * </p>
	 * 
	 * @param value
	 * 			The explicitly selected Case in this UI Switch.  
	 * 			
	 */
	public void setSelectedCase(Case value) 
	{
	   // Check if the selected Case is a member of this particular Switch.
		
		if (this.idCaseMap.containsKey(value.getId()))
		{
	       // If the given Case belongs to this particular Switch, set it as selected. 
			
			this.selectedCase = value;
		}		
	}
}
