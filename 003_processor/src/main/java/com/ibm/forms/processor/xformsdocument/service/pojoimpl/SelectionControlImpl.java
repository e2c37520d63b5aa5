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

public class SelectionControlImpl extends FormControlImpl implements SelectionControl, UISelectionItemContainer
{
    private Set selectedSet;

    private List itemObjects;

    private List itemElements;

    private static final String OPEN = "open";

    private static final String SELECTION = "selection";

    // control type whose value is a space separated list of selected values
    private static final int MULTIPLE_SELECTION = 8;

    // control type whose value is a single selected value
    private static final int SINGLE_SELECTION = 9;

    public void addUISelectionItemElement(UISelectionItemElement item)
    {
        itemObjects.add(item);

        refreshItemList();
    }

    public void deselectItem(int i, boolean valueChangeWithFocusChange)
    {
        if (i < 0 || i >= itemElements.size())
        {
            LoggerFactory.getLogger().logError("SELECT CONTROL ID:" + getId() + " CANNOT DESELECT INDEX:" + i + " BECAUSE THAT IS OUT OF BOUNDS IN THE INDICES");

            return;
        }

        selectedSet.remove(new Integer(i));

        ItemElement item = (ItemElement) itemElements.get(i);

        item.setSelected(false, valueChangeWithFocusChange);
    }

    public List getItems()
    {
        return itemElements;
    }

    public int getSelectionCount()
    {
        return selectedSet.size();
    }

    public int[] getSelectionIndices()
    {
        Object[] selections = selectedSet.toArray();

        int[] indices = new int[selectedSet.size()];

        for (int i = 0; i < indices.length; i++)
        {
            indices[i] = ((Integer) selections[i]).intValue();
        }

        return indices;
    }

    public void init(Element e)
    {
        super.init(e);

        if (getType() != MULTIPLE_SELECTION && getType() != SINGLE_SELECTION)
        {
            throw new IllegalStateException("A SelectionControlImpl object was created for an element, " + e.getLocalName() + ", that is not a selection control");
        }

        selectedSet = new HashSet();

        itemObjects = new ArrayList();

        itemElements = new ArrayList();
    }

    public boolean isOpen()
    {
        return getContext().getAttribute(SELECTION).equals(OPEN);
    }

    public boolean isSelectionControl()
    {
        return true;
    }

    public void refresh()
    {
        super.refresh();

        refreshItemList();
    }

    void refreshItemList()
    {
        itemElements.clear();

        selectedSet.clear();

        Map selectionKeys = new HashMap();

        if (getType() == MULTIPLE_SELECTION)
        {
            StringTokenizer st = new StringTokenizer(localValue, " ");

            int numTokens = st.countTokens();

            for (int i = 0; i < numTokens; i++)
            {
                selectionKeys.put(st.nextToken(), Boolean.TRUE);
            }
        }
        else if (getType() == SINGLE_SELECTION)
        {
            selectionKeys.put(localValue, Boolean.TRUE);
        }

        int curIndex = 0;

        for (int i = 0; i < itemObjects.size(); i++)
        {
            UISelectionItemElement selectionItemElement = (UISelectionItemElement) itemObjects.get(i);

            List selItemElements = selectionItemElement.getItems();

            for (int j = 0; j < selItemElements.size(); j++)
            {
                ItemElement itemElement = (ItemElement) selItemElements.get(j);

                if (selectionKeys.containsKey(itemElement.getValue()))
                {
                    itemElement.selected = true;

                    selectedSet.add(new Integer(curIndex));
                }

                itemElements.add(itemElement);

                curIndex++;
            }
        }
    }

    public void selectItem(int i, boolean valueChangeWithFocusChange)
    {
        if (i < 0 || i >= itemElements.size())
        {
            LoggerFactory.getLogger().logError("SELECT CONTROL ID:" + getId() + " CANNOT SELECT INDEX:" + i + " BECAUSE THAT IS OUT OF BOUNDS IN THE INDICES");

            return;
        }

        if (getType() == SINGLE_SELECTION && selectedSet.size() > 0)
        {
            deselectItem(getSelectionIndices()[0], false); // if an item is already selected, deselect that one first
        }

        selectedSet.add(new Integer(i));

        Item item = (Item) itemElements.get(i);

        item.setSelected(true, valueChangeWithFocusChange);
    }

    public void setValue(String value, boolean valueChangeWithFocusChange)
    {
        if ((getType() == MULTIPLE_SELECTION || getType() == SINGLE_SELECTION) && isOpen())
        {
            super.setValue(value, valueChangeWithFocusChange);
        }
    }

}
