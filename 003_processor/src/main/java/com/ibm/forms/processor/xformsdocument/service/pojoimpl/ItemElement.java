package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import com.ibm.forms.processor.ui.FormTypeInfo;
import com.ibm.forms.processor.ui.Item;
import com.ibm.forms.processor.ui.Label;
import com.ibm.forms.processor.xformsdocument.model.UIElement;
import com.ibm.forms.processor.xformsdocument.model.UILabelContainer;
import com.ibm.forms.processor.xformsdocument.model.UISelectionItemContainer;
import com.ibm.forms.processor.xformsdocument.model.UISelectionItemElement;
import com.ibm.forms.processor.xformsdocument.model.UIValueContainer;
import com.ibm.forms.processor.xformsmodel.model.XFormsModelItem;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelService;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * This class is the item part of the UIElement tree.
 */
public class ItemElement extends UIElementImpl implements UISelectionItemElement, Item, EventListener, UILabelContainer, UIValueContainer {

	/** Reference to the containing SelectControlImpl element */
	private SelectionControlImpl selectControl;

	protected Label label;
	protected com.ibm.forms.processor.ui.UIValueBindingElement value;
	protected List itemsList;
	
	/** Determines whether this item is currently "on" or not */
	protected boolean selected;
	/** Passed on to the selection control when its value is updated. */
	protected boolean valueChangeWithFocusChange;

	public ItemElement() {
	}

	public FormTypeInfo getTypeInfo() {

		// Requires setValue to have been called first, since value is read without a null check.
		return value.getTypeInfo();
	}
	/**
	 * @see com.ibm.forms.processor.xformsdocument.model.UISelectionItemElement#getItems()
	 */
	public List getItems() {

		return itemsList;
	}
	
	/** 
	 * @see com.ibm.forms.processor.ui.Item#getLabel()
	 */
	public Label getLabel() {

		return label;
	}
	
	/** 
	 * @see com.ibm.forms.processor.ui.Item#getValue()
	 */
	public String getValue() {

		// An item with no bound value reads as an empty string.
		return (value == null ? "" : value.getValue());
	}
	
	/** 
	 * @see com.ibm.forms.processor.xformsdocument.model.UIElement#getXFormsModelService()
	 */
	public XFormsModelService getXFormsModelService() {

		UIElement parent = getParentUIElement();
		return (parent != null ? parent.getXFormsModelService() : null);
	}

	/**
	 * @see com.ibm.forms.processor.xformsdocument.model.UIElement#getXPathContext()
	 */
	public XFormsModelItem getXPathContext() {

		UIElement parent = getParentUIElement();
		return (parent != null ? parent.getXPathContext() : null);
	}

	/**
	 * @see org.w3c.dom.events.EventListener#handleEvent(org.w3c.dom.events.Event)
	 */
	public void handleEvent(Event evt) {
		
		// Interning lets the == checks below match the string literals, which are interned;
		// without it they would never match.
		String type = evt.getType().intern();

		if (type == "xforms-select") {
			// Turns this item 'on'
			selected = true;
			
			// Update our owning selection control
			updateControlValue();
		}
			
		else if (type == "xforms-deselect") {
			// Turns this item 'off'
			selected = false;

			// Update the value
			updateControlValue();
		}			
	}
	
	/**
	 * @see com.ibm.forms.processor.xformsdocument.model.UIElement#init(org.w3c.dom.Element)
	 */
	public void init(Element e) {

		super.init(e);

		// The list holds only this item, so getItems always returns a one-element list.
		itemsList = new LinkedList();
		itemsList.add(this);
		selected = false;
		valueChangeWithFocusChange = true;

		// Add self as a deselect/select listener
		EventTarget eventTarget = (EventTarget)e;
		// The item listens on its own DOM element, so setSelected reaches handleEvent by
		// dispatching on that element's context.
		eventTarget.addEventListener("xforms-select", this, false);
		eventTarget.addEventListener("xforms-deselect", this, false);
		
		// Takes the nearest SelectionControlImpl ancestor, skipping any in-between elements; if
		// there is none, selectControl stays null.
		UIElement selectionControl = getParentUIElement();
		while(selectionControl	!= null && !(selectionControl instanceof SelectionControlImpl)){
			selectionControl = selectionControl.getParentUIElement();
		}
		if(selectionControl != null && selectionControl instanceof SelectionControlImpl){
			selectControl = (SelectionControlImpl)selectionControl;
		}
		
	}

	/**
	 * @see com.ibm.forms.processor.xformsdocument.model.UISelectionItemElement#isSelected()
	 */
	public boolean isSelected() {

		return selected;
	}

	/**
	 * @see com.ibm.forms.processor.ui.FormElement#isItem()
	 */
	public boolean isItem() {

		return true;
	}
	
	/** 
	 * @see com.ibm.forms.processor.xformsdocument.model.UIElement#refresh()
	 */
	public void refresh() {
	}
	
	/** 
	 * @see com.ibm.forms.processor.xformsdocument.model.UILabelContainer#setLabel(com.ibm.forms.processor.ui.Label)
	 */
	public void setLabel(Label label) {

		this.label = label;
	}

	/** 
	 * @see com.ibm.forms.processor.xformsdocument.model.UIValueContainer#setValue(com.ibm.forms.processor.ui.UIValueBindingElement)
	 */
	public void setValue(com.ibm.forms.processor.ui.UIValueBindingElement value) {

		// Registers this item with the nearest UISelectionItemContainer ancestor; if there is
		// none, only the field is set.
		this.value = value;

		// Add this value to our container
		UIElement itemContainer = getParentUIElement();
		while(itemContainer != null && !(itemContainer instanceof UISelectionItemContainer)){
			itemContainer = itemContainer.getParentUIElement();
		}
		if(itemContainer != null && itemContainer instanceof UISelectionItemContainer){	
			((UISelectionItemContainer)itemContainer).addUISelectionItemElement(this);
		}
	}

	/**
	 * Sets the element to be selected or not selected.
	 * 
	 * @param select true to set selected, false to set unselected
	 */
	public void setSelected(boolean select,boolean valueChangeWithFocusChange) {
		// Stored before dispatch so the flag is in place when handleEvent rebuilds the control
		// value.
		this.valueChangeWithFocusChange = valueChangeWithFocusChange;
		// The selected field is not set here; it changes only when the dispatched event reaches
		// handleEvent.
		if (select) {
			getXFormsDocumentService().getEventDispatcherService().dispatchEvent("xforms-select", getContext());
		} else {
			getXFormsDocumentService().getEventDispatcherService().dispatchEvent("xforms-deselect", getContext());
		}
	}
	
	/**
	 * Rebuilds the value of the owning selection control from
	 * the values of its selected items.
	 */
	private void updateControlValue() {
		
		// Iterate through each item in the list, and while we're at it, construct
		// the new string value.
		
		StringBuffer litValue = new StringBuffer();
		// Joins the values of selected items with single spaces, in the control's item order. For
		// example, with items a, b and c where a and c are selected, the result is "a c".
		Iterator i = selectControl.getItems().iterator();
		while (i.hasNext()) {
			ItemElement item = (ItemElement)i.next();

			if (item.selected) {
				if (litValue.length() > 0) {
					litValue.append(" ");
				}
				
				litValue.append(item.getValue());
			}
		}
					
		selectControl.setValueInternal(litValue.toString(), valueChangeWithFocusChange);		
		// Reset so that a false flag from setSelected applies to this one update only.
		valueChangeWithFocusChange = true;
	}
	
}
