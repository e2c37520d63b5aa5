package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import com.ibm.forms.processor.xformsdocument.model.UIElement;
import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * <p>
 *  The <code>UIElementImpl</code> is the base class for all POJO objects 
 *  implemented in this package.  The base class has functionality common
 *  to all UI Elements as defined by the UIElement interface.
 * </p>
 * 
 */
abstract class UIElementImpl implements UIElement 
{
	/**
	 * <p>
	 * The XFormsDocumentService used for this instance.
	 * </p>
	 * 
	 */
	private XFormsDocumentService xformsDocumentService;

	/**
	 * <p>
	 * The DOM element being used as the context of this instance.
	 * </p>
	 * 
	 */
	private Element element;

	/**
	 * <p>
	 * A reference to the parent UI element.
	 * </p>
	 * 
	 */
	private UIElement parent;

	/**
	 * <p>
	 * A list of this UI element's children.
	 * </p>
	 * 
	 */
	private List childUIElements;

	/**
	 * <p>
	 * An unmodifiable view of the list of this element's children.
	 * </p>
	 * 
	 */
	private List unmodifiableUIElements;

	/**
	 * <p>
	 * Appends a UIElement as a child of this element.
	 * </p>
	 * 
	 * @param uiElement
	 * 			The new element to append to this element.
	 * 
	 */
	public void appendUIElement(UIElement uiElement) 
	{		
	   // Check if that UI element is a child of some other UI element and remove it
	   // from that list.
	   
		UIElement currentParent = uiElement.getParentUIElement();
		// Moving an element detaches it from its old parent first. Appending an element that is
		// already a child of this one removes it and re-adds it at the end of the list.
		if (currentParent != null) 
		{			
			// removeUIElement in this class returns its argument unchanged, so the same element is
			// appended.
			uiElement = currentParent.removeUIElement(uiElement);
		}
		
		// Add the UI Element to this UI element's list of children.
		
		this.childUIElements.add(uiElement);
		
		// Set this UI element as the new UI element's 
		// parent.
		
		uiElement.setParentUIElement(this);		
	}
	
	/**
	 * <p>
	 * Destroy this UI element. Child elements are not
	 * destroyed.
	 * </p>
	 */
	public void destroy()
	{
		// No operation
	}
	
	/**
	 * <p>
	 * Returns the list of this element's children. This list is an
	 * unmodifiable view of the real list.
	 * </p>
	 * 
	 * @return List
	 * 		A List of UIElements in the order they appear as children.
	 * 
	 */
	public List getChildUIElements() 
	{
		// This read-only view follows later appends and removals. It is null before init.
		return this.unmodifiableUIElements;
	}
		
	/**
	 * <p>
	 * Returns the node used as the context for this UI element.
	 * </p>
	 * 
	 * @return Element
	 *  	The DOM element used as the context of this UI element.
	 * 
	 */
	public Element getContext() 
	{
		// This is null before init is called.
		return this.element;
	}

	/**
	 * <p>
	 * Returns the ID of the UI element.
	 * </p>
	 * 
	 * @return String
	 * 		The ID of the UI element or the empty string.
	 * 
	 */
	public String getId() 
	{
		// DOM getAttribute gives an empty string for a missing 'id', so elements without an id and
		// elements not yet initialized both return "".
		return (this.element != null) ? this.element.getAttribute("id") : "";
	}

	/**
	 * <p>
	 * Returns a reference to the parent UI element.
	 * </p>
	 * 
	 * @return UIElement
	 * 		The parent of this UI element or <code>null</code>.
	 * 
	 */
	public UIElement getParentUIElement() 
	{		
		return this.parent;
	}

	/**
	 * <p>
	 * Gets the XFormsDocumentService used when this UI element was created.
	 * </p>
	 * 
	 * @return XFormsDocumentService
	 * 			Returns the entire XFormsDocumentService used
	 * 			when creating this UI element.
	 * 
	 */
	public XFormsDocumentService getXFormsDocumentService() 
	{
		return this.xformsDocumentService;
	}

	/**
	 * <p>
	 * Initialize the UI element.
	 * </p>
	 * 
	 * @param context
	 * 			The DOM element used as the context of this UI element.
	 * 
	 */
	public void init(Element context) 
	{
		// Calling init again starts a new, empty child list. Children appended earlier still point
		// to this element as their parent but no longer appear in getChildUIElements().
		this.element = context;

		// Create the internal list holding the children of this UIElement.

		this.childUIElements = new ArrayList();

		// Create the unmodifiable List view for the list of children UI 
		// elements of this UI element.

		this.unmodifiableUIElements = Collections.unmodifiableList(this.childUIElements);
	}

	/**
	 * <p>
	 * Indicates whether this UI element is an alert element.
	 * </p>
	 * 
	 * @return boolean
	 * 			The <code>boolean</code> value of <code>true</code> if this UI element
	 * 			is a 'alert' element, and <code>false</code> if
	 * 			it's not.
	 * 
	 */
	public boolean isAlert() 
	{
		// Each isXxx predicate returns false here; a subclass overrides the one that matches its
		// kind, as SwitchModuleImpl does for isSwitchModule.
		return false;
	}

	/**
	 * <p>
	 * Indicates whether this UI element is case module.
	 * </p>
	 * 
	 * @return boolean
	 * 			The <code>boolean</code> value of <code>true</code> if this UI element
	 * 			is a Case module, and <code>false</code> if
	 * 			it's not.
	 * 
	 */
	public boolean isCase() 
	{
		return false;
	}

	/**
	 * <p>
	 * Indicates whether this UI element is a form control.
	 * </p>
	 * 
	 * @return boolean
	 * 			The <code>boolean</code> value of <code>true</code> if this UI element
	 * 			is a 'form control', and <code>false</code> if
	 * 			it's not.
	 * 
	 */
	public boolean isFormControl() 
	{
		return false;
	}

	/**
	 * <p>
	 * Indicates whether this UI element is observer element.
	 * </p>
	 * 
	 * @return boolean
	 * 			The <code>boolean</code> value of <code>true</code> if this UI element
	 * 			is an 'observer' element, and <code>false</code> if
	 * 			it's not.
	 * 
	 */
	public boolean isFormEventObserver() 
	{
		return false;
	}

	/**
	 * <p>
	 * Indicates whether this UI element is group module.
	 * </p>
	 * 
	 * @return boolean
	 * 			The <code>boolean</code> value of <code>true</code> if this UI element
	 * 			is a group module, and <code>false</code> if
	 * 			it's not.
	 * 
	 */
	public boolean isGroupModule() 
	{
		return false;
	}

	/**
	 * <p>
	 * Indicates whether this UI element is help a element.
	 * </p >
	 * 
	 * @return boolean
	 * 			The <code>boolean</code> value of <code>true</code> if this UI element
	 * 			is a 'help' element, and <code>false</code> if
	 * 			it's not.
	 * 
	 */
	public boolean isHelp() 
	{
		return false;
	}

	/**
	 * <p>
	 *  Indicates whether this UI element is a 'hint' element.
	 * </p >
	 * 
	 * @return boolean 
	 *  		The <code>boolean</code> value of <code>true</code> if this UI element is
	 *  		a hint element, and <code>false</code> if 
	 *  		it's not.
	 *  
	 */
	public boolean isHint() 
	{
		return false;
	}

	/**
	 * <p>
	 * Indicates whether this UI element is an item element.
	 * </p>
	 * 
	 * @return boolean
	 * 			The <code>boolean</code> value of <code>true</code> if this UI element
	 * 			is an Item element, and <code>false</code> if it's not.
	 * 
	 */
	public boolean isItem() 
	{
		return false;
	}
	
	/**
	 * <p>
	 * Indicates whether this UI element is a 'label' element.
	 * </p>
	 * 
	 * @return boolean
	 * 			The <code>boolean</code> value of <code>true</code> if this UI element
	 * 			is a 'label' element, and <code>false</code> if
	 * 			it's not.
	 * 
	 */
	public boolean isLabel() 
	{
		return false;
	}

	/**
	 * <p>
	 * Indicates whether this UI element is repeat module.
	 * </p>
	 * 
	 * @return boolean
	 * 			The <code>boolean</code> value of <code>true</code> if this UI element
	 * 			is a repeat module, and <code>false</code> if it's not.
	 * 
	 */
	public boolean isRepeatModule() 
	{
		return false;
	}
	
	/**
	 * <p>
	 * Indicates whether this UI element is an 'selection control' element.
	 * </p>
	 * 
	 * @return boolean
	 * 			The <code>boolean</code> value of <code>true</code> if this UI element
	 * 			is an 'selection control' element, and <code>false</code> if
	 * 			it's not.
	 * 
	 */
	public boolean isSelectionControl() 
	{
		return false;
	}
	
	/**
	 * <p>
	 * Indicates whether this UI element is an 'switch' module element.
	 * </p>
	 * 
	 * @return boolean
	 * 			The <code>boolean</code> value of <code>true</code> if this UI element
	 * 			is an 'switch' module element, and <code>false</code> if
	 * 			it's not.
	 * 
	 */
	public boolean isSwitchModule() 
	{		
		return false;
	}
    	
	/**
	 * <p>
	 * Indicates whether this UI element is an 'UI common' element.
	 * </p>
	 * 
	 * @return boolean
	 * 			The <code>boolean</code> value of <code>true</code> if this UI element
	 * 			is an 'UI common' element, and <code>false</code> if
	 * 			it's not.
	 * 
	 */
	public boolean isUICommon() 
	{
		return false;
	}
	
	/**
	 * <p>
	 * Indicates whether this UI element is an 'UI labelable' element.
	 * </p>
	 * 
	 * @return boolean
	 * 			The <code>boolean</code> value of <code>true</code> if this UI element
	 * 			is an 'UI labelable' element, and <code>false</code> if
	 * 			it's not.
	 * 
	 */
	public boolean isUILabelable() 
	{
		return false;
	}
	
	/**
	 * <p>
	 * Sets the parent UI element of this UI element.
	 * </p>
	 * 
	 * @param newParent
	 * 			The new parent of this element.
	 * 
	 */
	public void setParentUIElement(UIElement newParent) 
	{	
		// This sets only the back reference. appendUIElement and removeUIElement keep the child
		// list and the parent pointer in step.
		this.parent = newParent;		
	}

	/**
	 * <p>
	 * Set the reference to the XFormsDocumentService used when this UI element was created.
	 * </p>
	 * 
	 * @param newService
	 * 			The XFormsDocumentService used when creating this UI element
	 * 
	 */
	public void setXFormsDocumentService(XFormsDocumentService newService) 
	{
		this.xformsDocumentService = newService;
	}

	/**
	 * <p>
	 * Removes a child UIElement.
	 * </p>
	 * 
	 * @param uiElement
	 * 			The child UIElement to be removed.
	 * 
	 * @return UIElement
	 * 			Returns the UIElement that has been removed.  This same
	 * 			value that was passed into the method.
	 * 
	 */
	public UIElement removeUIElement(UIElement uiElement) 
	{		
		// Check if the provided UI element is the child of this UI element.
		
		if (uiElement.getParentUIElement() == this) 
		{
			// If the provided UI element is the UI child element of this UI element,
			// remove the child element from the list of this element's children,
			// and then remove the reference to this parent element from the child element.
			
			this.childUIElements.remove(uiElement);
			// Both sides are cleared together, so the removed element can be appended elsewhere
			// without a stale parent.
			uiElement.setParentUIElement(null);			
		}
		
		// The argument is returned even when it was not a child of this element, so callers can
		// pass the result straight on.
		return uiElement;
	}

	
}
