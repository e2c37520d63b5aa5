package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.ui.Item;
import com.ibm.forms.processor.ui.SelectionControl;
import com.ibm.forms.processor.xformsdocument.model.UISelectionItemContainer;
import com.ibm.forms.processor.xformsdocument.model.UISelectionItemElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

/**
 * Implementation of a selection control element.
 */
public class SelectionControlImpl extends FormControlImpl implements
        SelectionControl, UISelectionItemContainer {

    /**
     * Creates a new instance of a SelectionControlImpl.
     */
    public SelectionControlImpl() {
    }

    /**
     * Integer indices into itemElements.
     */
    private Set selectedSet;

    private List itemObjects;

    private List itemElements;

    private static final String OPEN = "open";

    private static final String SELECTION = "selection";

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.forms.processor.xformsdocument.model.UISelectionItemContainer#addUISelectionItemElement(com.ibm.forms.processor.xformsdocument.model.UISelectionItemElement)
     */
    public void addUISelectionItemElement(UISelectionItemElement item) {
        // Every addition rebuilds the flattened list and selection; needs init to have created the
        // lists.
        itemObjects.add(item);
        refreshItemList();
    }

    /**
     * Deselects an item in the list.
     * 
     * @param i
     *            index of the item to deselect
     * @param valueChangeWithFocusChange
     *            true if value change is caused due to focus change false
     *            otherwise 
     */
    public void deselectItem(int i, boolean valueChangeWithFocusChange) {
        // Out-of-range indices are logged, not thrown.
        if (i >= 0 && i < itemElements.size()) {
        	// Remove from selected set data structure
            selectedSet.remove(new Integer(i));
            ItemElement item = (ItemElement) itemElements.get(i);
            item.setSelected(false, valueChangeWithFocusChange);
        } else {
            LoggerFactory
                    .getLogger()
                    .logError(
                            "SELECT CONTROL ID:" + getId() + " CANNOT DESELECT INDEX:" + i + " BECAUSE THAT IS OUT OF BOUNDS IN THE INDICES"); //$NON-NLS-1$
        }
    }

    /**
     * Returns the list of items of this control.
     * 
     * @return the items
     */
    public List getItems() {
        return itemElements;
    }

    /**
     * Returns the number of selected items.
     * 
     * @return number of selected items
     */
    public int getSelectionCount() {
        return selectedSet.size();
    }

    /**
     * Returns the indices of the selected items.
     * 
     * @return indices of the selected items
     */
    public int[] getSelectionIndices() {
        // Order follows HashSet iteration, not ascending index.
        Object[] selections = selectedSet.toArray();
        int[] indices = new int[selectedSet.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = ((Integer) selections[i]).intValue();
        }
        return indices;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.forms.processor.xformsdocument.service.pojoimpl.FormControlImpl#init(org.w3c.dom.Element)
     */
    public void init(Element e) {
        super.init(e);

        // Only types 8 and 9 are accepted; the lists below exist only after init succeeds.
        if (getType() != 8
                && getType() != 9) {
            throw new IllegalStateException(
                    "A SelectionControlImpl object was created for an element, " + e.getLocalName() + ", that is not a selection control"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Create selected items data structure
        selectedSet = new HashSet();

        // Create items list
        itemObjects = new ArrayList();

        // Create items list
        itemElements = new ArrayList();
    }

    /**
     * Returns true if the control is open false otherwise.
     * 
     * @return true if the control is open false otherwise
     */
    public boolean isOpen() {
        // getAttribute returns an empty string when the attribute is absent, so only an explicit
        // "open" yields true.
        return getContext().getAttribute(SELECTION).equals(OPEN);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.forms.processor.xformsdocument.service.pojoimpl.FormControlImpl#isSelectionControl()
     */
    public boolean isSelectionControl() {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.forms.processor.xformsdocument.service.pojoimpl.UIElementImpl#refresh()
     */
    public void refresh() {
        super.refresh();
        refreshItemList();
    }

    /*
     * Rebuilds the item list and the selected set from the current value.
     */
    void refreshItemList() {
        // Clear lists
        itemElements.clear();
        // Both structures are rebuilt from localValue, so indices from before this call may point
        // at different items.
        selectedSet.clear();

        // keep track of the selected items using their values in a map
        Map selectionKeys = new HashMap();
        // For type 8 the value is split on spaces, each token a key; StringTokenizer skips empty
        // tokens, so "a  b" gives a and b. For type 9 the whole value is one key.
        if (getType() == 8) {
            // add all the selected keys separated by spaces to the list of
            // selected item values
            StringTokenizer st = new StringTokenizer(localValue, " "); //$NON-NLS-1$
            int numTokens = st.countTokens();
            for (int i = 0; i < numTokens; i++) {
                selectionKeys.put(st.nextToken(), Boolean.TRUE);
            }
        } else if (getType() == 9) {
            selectionKeys.put(localValue, Boolean.TRUE);
        }

        // Indices run across all containers: two containers of 2 and 3 items give indices 0 to 4,
        // matching positions in itemElements.
        int curIndex = 0;
        // add all the items
        for (int i = 0; i < itemObjects.size(); i++) {
            // Get the selection item element.
            UISelectionItemElement selectionItemElement = (UISelectionItemElement) itemObjects
                    .get(i);

            List selItemElements = selectionItemElement.getItems();
            // Extract each item
            for (int j = 0; j < selItemElements.size(); j++) {
                ItemElement itemElement = (ItemElement) selItemElements.get(j);
                // Add to selectedSet if necessary
                itemElement.selected = false;
                if (selectionKeys.containsKey(itemElement.getValue())) {
                    itemElement.selected = true;
                    selectedSet.add(new Integer(curIndex));
                }
                // Add item to itemElements structure
                itemElements.add(itemElement);
                curIndex++;
            }
        }
    }

    /**
     * Selects an item in the list by its index.
     * 
     * @param i
     *            the position of the item to select
     * @param valueChangeWithFocusChange
     *            true if value change is caused due to focus change false
     *            otherwise
     */
    public void selectItem(int i, boolean valueChangeWithFocusChange) {
        if (i >= 0 && i < itemElements.size()) {
            // Deselect old selected item first
            if (this.getType() == 9
                    && selectedSet.size() > 0) {
                deselectItem(this.getSelectionIndices()[0], false);
            }
            // Add item to selectedSet list
            selectedSet.add(new Integer(i));
            // Set as selected
            Item item = (Item) itemElements.get(i);
            item.setSelected(true, valueChangeWithFocusChange);
        } else {
            LoggerFactory
                    .getLogger()
                    .logError(
                            "SELECT CONTROL ID:" + getId() + " CANNOT SELECT INDEX:" + i + " BECAUSE THAT IS OUT OF BOUNDS IN THE INDICES"); //$NON-NLS-1$
        }
    }

    /**
     * Overrides inherited setValue to only set if the control is open
     */
    public void setValue(String value, boolean valueChangeWithFocusChange) {
        // When the control is not open the value is silently left unchanged.
        if ((getType() == 8 || getType() == 9)
                && isOpen()) {
            super.setValue(value, valueChangeWithFocusChange);
        }
    }
}
