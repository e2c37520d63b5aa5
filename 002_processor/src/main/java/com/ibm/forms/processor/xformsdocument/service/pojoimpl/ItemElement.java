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

public class ItemElement extends UIElementImpl implements UISelectionItemElement, Item, EventListener, UILabelContainer,
        UIValueContainer {

    private SelectionControlImpl selectControl;

    protected Label label;

    protected com.ibm.forms.processor.ui.UIValueBindingElement value;

    protected List itemsList;

    protected boolean selected;

    // passed on to the selection control with the next value update
    protected boolean valueChangeWithFocusChange;

    @Override
    public FormTypeInfo getTypeInfo() {
        return value.getTypeInfo();
    }

    @Override
    public List getItems() {
        return itemsList;
    }

    public Label getLabel() {
        return label;
    }

    @Override
    public String getValue() {
        return value == null ? "" : value.getValue();
    }

    @Override
    public XFormsModelService getXFormsModelService() {
        UIElement parent = getParentUIElement();
        return parent != null ? parent.getXFormsModelService() : null;
    }

    @Override
    public XFormsModelItem getXPathContext() {
        UIElement parent = getParentUIElement();
        return parent != null ? parent.getXPathContext() : null;
    }

    @Override
    public void handleEvent(Event evt) {
        String type = evt.getType().intern();
        if (type == "xforms-select") {
            selected = true;
            updateControlValue();
        } else if (type == "xforms-deselect") {
            selected = false;
            updateControlValue();
        }
    }

    @Override
    public void init(Element e) {
        super.init(e);

        itemsList = new LinkedList();
        itemsList.add(this);
        selected = false;
        valueChangeWithFocusChange = true;

        EventTarget eventTarget = (EventTarget) e;
        eventTarget.addEventListener("xforms-select", this, false);
        eventTarget.addEventListener("xforms-deselect", this, false);

        UIElement selectionControl = getParentUIElement();
        while (selectionControl != null && !(selectionControl instanceof SelectionControlImpl)) {
            selectionControl = selectionControl.getParentUIElement();
        }
        if (selectionControl != null && selectionControl instanceof SelectionControlImpl) {
            selectControl = (SelectionControlImpl) selectionControl;
        }

    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void setLabel(Label label) {
        this.label = label;
    }

    @Override
    public void setSelected(boolean select, boolean valueChangeWithFocusChange) {
        this.valueChangeWithFocusChange = valueChangeWithFocusChange;
        if (select) {
            getXFormsDocumentService().getEventDispatcherService().dispatchEvent("xforms-select",
                    getContext());
        } else {
            getXFormsDocumentService().getEventDispatcherService().dispatchEvent("xforms-deselect",
                    getContext());
        }
    }

    @Override
    public void setValue(com.ibm.forms.processor.ui.UIValueBindingElement value) {
        this.value = value;
        UIElement parent = getParentUIElement();
        UIElement itemContainer = parent;
        while (itemContainer != null && !(itemContainer instanceof UISelectionItemContainer)) {
            itemContainer = itemContainer.getParentUIElement();
        }
        if (itemContainer != null && itemContainer instanceof UISelectionItemContainer) {
            ((UISelectionItemContainer) itemContainer).addUISelectionItemElement(this);
        }
    }

    private void updateControlValue() {
        // ensure control's value is updated to reflect item's selection
        // status
        StringBuffer litValue = new StringBuffer();
        for (Iterator i = selectControl.getItems().iterator(); i.hasNext();) {
            ItemElement item = (ItemElement) i.next();
            if (item.selected) {
                if (litValue.length() > 0)
                    litValue.append(" ");
                litValue.append(item.getValue());
            }
        }

        selectControl.setValueInternal(litValue.toString(), valueChangeWithFocusChange);

        // reset the change flag for next call
        this.valueChangeWithFocusChange = true;
    }
}
