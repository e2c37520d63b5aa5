package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import com.ibm.forms.processor.xformsdocument.model.UIElement;
import com.ibm.forms.processor.xformsdocument.model.UISelectionItemContainer;
import com.ibm.forms.processor.xformsdocument.model.UISelectionItemElement;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This UIElement instantiates n Items based on a model nodeset. On each
 * refresh it adds or removes items so that their number matches the number
 * of nodes bound by the nodeset.
 */
public class ItemsetElement extends NodeSetBindingElement implements UISelectionItemElement, UISelectionItemContainer {

    private SelectionControlImpl selectControl;

    // the itemset template to recreate items as model changes
    private Element itemsetTemplate;

    // nodeset value after it has been resolved relatively to a parent
    // context
    private String resolvedNodeset;

    private List items;

    private static final String ITEM = "item";

    private static final String REF = "ref";

    // defines whether the construction is finished
    private boolean constructDone = false;

    // keeps the current nb of items created, the value is updated in
    // "unrollItemset"
    private int numItems = 0;

    @Override
    public void addUISelectionItemElement(UISelectionItemElement item) {
        items.add(item);
        // Until the first refresh, each registration refreshes the select control's list. After
        // that, unrollItemset refreshes it once per change.
        if (!constructDone) {
            selectControl.refreshItemList();
        }
    }

    private void addTemplate(boolean initializeFlag) {
        // create a new current itemset
        int curIndex = numItems + 1;
        Element itemRoot = (Element) itemsetTemplate.cloneNode(true);
        // replace relative references with indexed parent reference
        Element childElem;
        // Only direct children of the clone are rewritten; refs nested deeper stay as written in
        // the template.
        for (Node child = itemRoot.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                childElem = (Element) child;
                String ref = childElem.getAttribute(REF);
                // Rewrites only relative refs. Refs starting with '/' or using instance() stay as
                // they are. Example: resolvedNodeset "choices/choice", curIndex 2 and ref "label"
                // give "choices/choice[2]/label".
                if (ref.length() > 0 && ref.indexOf('/') != 0 && ref.indexOf("instance(") == -1) {
                    ref = resolvedNodeset + "[" + curIndex + "]/" + ref;
                    childElem.setAttribute(REF, ref);
                }
            }
        }
        // append the cloned items to the UI tree
        getContext().appendChild(itemRoot);
        // When false, the clone is appended to the UI tree but not passed to
        // initializeFormElements.
        if (initializeFlag) {
            // initialize through the document service
            getXFormsDocumentService().initializeFormElements(itemRoot, this);
        }
    }

    @Override
    public List getItems() {
        return items;
    }

    public SelectionControlImpl getSelectionControl() {
        return selectControl;
    }

    @Override
    public void init(Element e) {
        super.init(e);

        resolvedNodeset = getBind() != null ? getBind().getNodeset() : nodeset;
        items = new ArrayList();

        // 'itemsetTemplate' contains a non-processed copy of the template
        // used to initialize/remove selection-items at run-time
        itemsetTemplate = e.getOwnerDocument().createElementNS("http://www.w3.org/2002/xforms", ITEM);
        // Moves the original children into the template, leaving e empty. The next sibling is read
        // before removeChild, which clears the node's sibling links.
        Node child = e.getFirstChild();
        Node nextSibling;
        while (child != null) {
            nextSibling = child.getNextSibling();
            child = e.removeChild(child);
            itemsetTemplate.appendChild(child);
            child = nextSibling;
        }

        UIElement parent = getParentUIElement();
        UIElement itemContainer = parent;
        // Registers with the nearest ancestor container, which need not be the direct parent.
        while (itemContainer != null && !(itemContainer instanceof UISelectionItemContainer)) {
            itemContainer = itemContainer.getParentUIElement();
        }
        if (itemContainer != null && itemContainer instanceof UISelectionItemContainer) {
            ((UISelectionItemContainer) itemContainer).addUISelectionItemElement(this);
        }

        // look for the parent selection control
        UIElement selectionControl = parent;
        while (selectionControl != null && !(selectionControl instanceof SelectionControlImpl)) {
            selectionControl = selectionControl.getParentUIElement();
        }
        if (selectionControl != null && selectionControl instanceof SelectionControlImpl) {
            selectControl = (SelectionControlImpl) selectionControl;
        }

        // Builds one clone per bound node. Without initialization this does not call
        // refreshItemList, so selectControl may still be null here.
        unrollItemset(false);

        constructDone = false;
    }

    @Override
    public void refresh() {
        super.refresh();

        // Set before unrolling so that items registering during the unroll no longer refresh the
        // list one by one.
        constructDone = true;
        unrollItemset(true);
    }

    private void removeTemplate() {
        if (numItems > 0) {
            int index = numItems - 1;
            // Drops the last entry of items, assumed to be the item created most recently.
            ItemElement itemElement = (ItemElement) items.remove(index);
            getXFormsDocumentService().destructFormElements(itemElement.getContext(), itemElement);
        }
    }

    private void unrollItemset(boolean initializeFlag) {
        // recreate items' UI based on model
        int newLength = xformsModelItems.size();
        // Example: 5 bound nodes and 3 items give delta 2, so clones with indices 4 and 5 are
        // added. With 1 bound node, the last two items are removed.
        int delta = newLength - numItems;

        if (delta > 0) {
            for (int i = 0; i < delta; i++) {
                addTemplate(initializeFlag);
                numItems++;
            }
        } else {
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
