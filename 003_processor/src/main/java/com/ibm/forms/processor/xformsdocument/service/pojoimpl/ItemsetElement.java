package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import com.ibm.forms.processor.xformsdocument.model.UIElement;
import com.ibm.forms.processor.xformsdocument.model.UISelectionItemContainer;
import com.ibm.forms.processor.xformsdocument.model.UISelectionItemElement;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class is the itemset part of the UIElement tree.
 */
public class ItemsetElement extends NodeSetBindingElement implements UISelectionItemElement, UISelectionItemContainer {

	/** Reference to the master SelectControl */
	private SelectionControlImpl selectControl;

	private Element itemsetTemplate;
	private String resolvedNodeset;

	private List items;

	private static final String ITEM = "item";
	private static final String REF = "ref";

	private boolean constructDone = false;
	private int numItems = 0;

	public ItemsetElement() {
	}

	/**
	 * @see com.ibm.forms.processor.xformsdocument.model.UISelectionItemContainer#addUISelectionItemElement(com.ibm.forms.processor.xformsdocument.model.UISelectionItemElement)
	 */
	public void addUISelectionItemElement(UISelectionItemElement item) {

		items.add(item);
		
		if (!constructDone) {			
			selectControl.refreshItemList();
		}
	}

	/**
	 * Appends a copy of the template whose relative refs point at the next node of the nodeset.
	 */
	private void addTemplate(boolean initializeFlag) {

		// Add template DOM
		int curIndex = numItems + 1;

		Element itemRoot = (Element)itemsetTemplate.cloneNode(true);
		for (Node child = itemRoot.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				
				Element childElem = (Element)child;
				String ref = childElem.getAttribute(REF);
				if (ref.length() > 0 && ref.indexOf('/') != 0 && ref.indexOf("instance(") == -1) {
					ref = resolvedNodeset + "[" + curIndex + "]/" + ref;
					childElem.setAttribute(REF, ref);
				}
			}
		}

		getContext().appendChild(itemRoot);

		if (initializeFlag) {
			getXFormsDocumentService().initializeFormElements(itemRoot, this);
		}
	}
	
	/**
	 * @see com.ibm.forms.processor.xformsdocument.model.UISelectionItemContainer#getItems()
	 */
	public List getItems() {

		return items;
	}
	
	/**
	 * @see com.ibm.forms.processor.xformsdocument.model.UISelectionItemElement#getSelectionControl()
	 */
	public SelectionControlImpl getSelectionControl() {

		return selectControl;
	}
	
	/**
	 * @see com.ibm.forms.processor.xformsdocument.model.UIElement#init(org.w3c.dom.Element)
	 */
	public void init(Element e) {

		super.init(e);

		resolvedNodeset = (getBind() != null ? getBind().getNodeset() : nodeset);
		items = new ArrayList();
		
		// Move the children into a template item that is copied each time
		// the contents are unrolled.

		itemsetTemplate = e.getOwnerDocument().createElementNS("http://www.w3.org/2002/xforms", ITEM);
		Node sibling;
		for (Node child = e.getFirstChild(); child != null; child = sibling) {
			sibling = child.getNextSibling();
			child = e.removeChild(child);
			itemsetTemplate.appendChild(child);
		}

		// Register with the enclosing item container and find the owning selection control.

		UIElement parent = getParentUIElement();
		UIElement itemContainer = parent;
		while(itemContainer != null && !(itemContainer instanceof UISelectionItemContainer)){
			itemContainer = itemContainer.getParentUIElement();
		}
		if (itemContainer != null && itemContainer instanceof UISelectionItemContainer){	
			((UISelectionItemContainer)itemContainer).addUISelectionItemElement(this);
		}
				
		UIElement selectionControl = parent;
        while(selectionControl != null && !(selectionControl instanceof SelectionControlImpl)){
        	selectionControl	= selectionControl.getParentUIElement();
		}
		if(selectionControl != null && selectionControl instanceof SelectionControlImpl){
			selectControl = (SelectionControlImpl)selectionControl;
		}
		
		unrollItemset(false);

		constructDone = false;
	}
	
	/** 
	 * @see com.ibm.forms.processor.xformsdocument.service.pojoimpl.NodeSetBindingElement#refresh()
	 */
	public void refresh() {

		super.refresh();
		
		unrollItemset(true);
	}

	/**
	 * Removes the last unrolled item.
	 */
	private void removeTemplate() {

		if (numItems > 0) {
		
			// Remove the last template
			int index = numItems - 1;
			
			ItemElement itemElement = (ItemElement)items.remove(index);
			
			getXFormsDocumentService().destructFormElements(itemElement.getContext(), itemElement);
		}
	}
	
	/**
	 * Adds or removes items until their number matches the size of the nodeset.
	 */
	private void unrollItemset(boolean initializeFlag) {

		int newLength = xformsModelItems.size();
		int delta = newLength - numItems;
		
		if (delta > 0) {
			for (int i = 0; i < delta; i++) {
				addTemplate(initializeFlag);
				numItems++;
			}
		}
		
		else {
			for (int i = 0; i < -delta; i++) {
				removeTemplate();
				numItems--;
			}
		}
		
		if (delta != 0 && initializeFlag) {			
			selectControl.refreshItemList();
		}
	}
	
}
