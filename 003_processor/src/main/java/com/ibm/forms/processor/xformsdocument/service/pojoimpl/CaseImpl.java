package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import com.ibm.forms.processor.ui.Case;
import com.ibm.forms.processor.ui.Label;
import com.ibm.forms.processor.ui.SwitchModule;
import com.ibm.forms.processor.xformsdocument.model.UICaseContainer;
import com.ibm.forms.processor.xformsdocument.model.UIElement;
import com.ibm.forms.processor.xformsdocument.model.UILabelContainer;
import com.ibm.forms.processor.xformsmodel.model.XFormsModelItem;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelService;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

public class CaseImpl extends UIElementImpl implements Case, EventListener, UILabelContainer {

	private SwitchModule switchModule;
	private Label label;

	public CaseImpl() {
	}

	
	/** 
	 * @see com.ibm.forms.processor.xformsdocument.service.pojoimpl.UIElementImpl#addEventListener(java.lang.String, org.w3c.dom.events.EventListener)
	 */
	public void addEventListener(String eventType, EventListener eventListener) {
		EventTarget eventTarget = (EventTarget)getContext();
        eventTarget.addEventListener(eventType, eventListener, false);
	}
	

	/**
	 * @see com.ibm.forms.processor.xformsdocument.model.UIElement#getId()
	 */
	public String getId() {
		return getContext().getAttribute("id");
	}
	
	/**
	 * @see com.ibm.forms.processor.ui.Case#getLabel()
	 */
	public Label getLabel() {
		return label;
	}

	/**
	 * @see com.ibm.forms.processor.ui.Case#getSwitchModule()
	 */
	public SwitchModule getSwitchModule() {
		return switchModule;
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
		String evtType = evt.getType();
		if (evtType.equals("xforms-select")) {
			((UICaseContainer)switchModule).setSelectedCase(this);
		}
		else {
			if (evtType.equals("xforms-deselect")) {
				if (switchModule.getSelectedCase() == this) {
					((UICaseContainer)switchModule).setSelectedCase(null);
				}
			}
		}
	}

	/**
	 * @see com.ibm.forms.processor.xformsdocument.model.UIElement#init(org.w3c.dom.Element)
	 */
	public void init(Element e) {
		super.init(e);
		EventTarget eventTarget = (EventTarget)e;
		eventTarget.addEventListener("xforms-deselect", this, false);
		eventTarget.addEventListener("xforms-select", this, false);
		UIElement parent = getParentUIElement();
		if (parent instanceof UICaseContainer) {
			((UICaseContainer)parent).addCase(this);
		}
		if (parent.isSwitchModule()) {
			switchModule = (SwitchModule)parent;
		}
	}

	/**
	 * @see com.ibm.forms.processor.xformsdocument.model.UIElement#isCase()
	 */
	public boolean isCase() {
		return true;
	}

	/**
	 * @see com.ibm.forms.processor.xformsdocument.model.UIElement#isFormEventObserver()
	 */
	public boolean isFormEventObserver() {
		return true;
	}
	
	/** 
	 * @see com.ibm.forms.processor.xformsdocument.model.UIElement#isUILabelable()
	 */
	public boolean isUILabelable() {
		return true;
	}

	/**
	 * @see com.ibm.forms.processor.xformsdocument.model.UIElement#refresh()
	 */
	public void refresh() {
	}

	/** 
	 * @see com.ibm.forms.processor.xformsdocument.service.pojoimpl.UIElementImpl#removeEventListener(java.lang.String, org.w3c.dom.events.EventListener)
	 */
	public void removeEventListener(String eventType, EventListener eventListener) {
		EventTarget eventTarget = (EventTarget)getContext();
        eventTarget.removeEventListener(eventType, eventListener, false);
	}


	/**
	 * @see com.ibm.forms.processor.ui.Case#select()
	 */
	public void select() {
		Case selectedCase = switchModule.getSelectedCase();
		if (selectedCase != null) {
			getXFormsDocumentService().getEventDispatcherService().dispatchEvent("xforms-deselect", selectedCase.getContext());
		}
		getXFormsDocumentService().getEventDispatcherService().dispatchEvent("xforms-select", getContext());
	}


	/** 
	 * @see com.ibm.forms.processor.xformsdocument.model.UILabelContainer#setLabel(com.ibm.forms.processor.ui.Label)
	 */
	public void setLabel(Label label) {
		this.label = label;
	}

}
