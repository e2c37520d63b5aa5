package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService;
import com.ibm.forms.processor.ui.Alert;
import com.ibm.forms.processor.ui.FormControl;
import com.ibm.forms.processor.ui.Help;
import com.ibm.forms.processor.ui.Hint;
import com.ibm.forms.processor.ui.Label;
import com.ibm.forms.processor.xformsdocument.model.UICommonContainer;
import com.ibm.forms.processor.xformsdocument.model.UILabelContainer;
import com.ibm.forms.processor.xpath.exception.InvalidXPathExpressionException;
import com.ibm.forms.processor.xpath.model.XPathResult;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * This class is the form controls part of the UIElement tree.
 */
public class FormControlImpl extends UIStatefulValueBindingElement implements FormControl, UILabelContainer, UICommonContainer {

	private short type;
	private Alert alert;
	private Help help;
	private Hint hint;
	private Label label;
	// False by default.
	private boolean modified;
	
	private static final String SUBMISSION = "submission";
	private static final String VALUE = "value";

	public FormControlImpl() {
		super();
		type = -1;
		modified = false;
	}

	/** 
	 * @see com.ibm.forms.processor.xformsdocument.service.pojoimpl.UIElementImpl#addEventListener(java.lang.String, org.w3c.dom.events.EventListener)
	 */
	public void addEventListener(String eventType, EventListener eventListener) {
		EventTarget eventTarget = (EventTarget)getContext();
        eventTarget.addEventListener(eventType, eventListener, false);
	}
	
	/** 
	 * @see com.ibm.forms.processor.xformsdocument.model.UIElement#init(org.w3c.dom.Element)
	 */
	public void init(Element e) {
		super.init(e);
		String localName = e.getLocalName().intern(); // interned so that literals compare by identity
    	if (localName == "input") {
			type = 0;
		}
	    else if (localName == "output") {
			type = 3;
		}
	    else if (localName == "range") {
			type = 5;
		}
	    else if (localName == "secret") {
			type = 1;
		}
	    else if (localName == "select") {
			type = 8;
		}
	    else if (localName == "select1") {
			type = 9;
		}
	    else if (localName == "submit") {
			type = 7;
		}
	    else if (localName == "textarea") {
			type = 2;
		}
	    else if (localName == "trigger") {
			type = 6;
		}
	    else if (localName == "upload") {
			type = 4;
		}
	    
	    if (type != 7 && type != 6 && type != 3) {
	    	if (getBind() == null && ref != null && ref.length() == 0) {
	    		getXFormsDocumentService().getEventDispatcherService().dispatchEvent("xforms-binding-exception", e);
	    	}
	    }
	    
		EventTarget eventTarget = (EventTarget)getContext();
		eventTarget.addEventListener("xforms-previous", this, true);
		eventTarget.addEventListener("xforms-next", this, true);
		eventTarget.addEventListener("xforms-focus", this, true);
		eventTarget.addEventListener("xforms-help", this, false);
		eventTarget.addEventListener("xforms-hint", this, false);
		eventTarget.addEventListener("DOMActivate", this, false);
		eventTarget.addEventListener("DOMFocusIn", this, false);
		eventTarget.addEventListener("DOMFocusOut", this, false);
		
		if (type == 3 && getBind() == null) {
			if (ref == null || ref.length() == 0) {		// no binding -- generate value from value attribute
				computeOutputControlValueViaValueAttribute();
			}
		}
	}

	void computeOutputControlValueViaValueAttribute() {
		String valueAttr = this.getContext().getAttribute(VALUE);
		if (valueAttr.length() > 0) {
			valueAttr = "string(" + valueAttr + ")";
			try {
				XPathResult xpathResult = getXFormsModelService().evaluate(getXPathContext().getInstanceNode(), valueAttr);
				if (xpathResult.getXFormXPathResultType() == 2
					&& xpathResult.getXFormXPathResultType() == 1) {
					localValue = "";
				} else {
					localValue = xpathResult.getXFormXPathResultValue().toString();
				}
			} catch (InvalidXPathExpressionException e) {
				getXFormsDocumentService().getEventDispatcherService().dispatchEvent("xforms-binding-exception", getContext());
			}
		} else {
			localValue = "";
		}
	}

	/**
	 * Dispatches the given event type to this control's element.
	 * @param eventType
	 */
	public void dispatchEvent(String eventType) {
		getXFormsDocumentService().getEventDispatcherService().dispatchEvent(eventType, getContext());
	}

	/**
	 * Dispatches an xforms-submit event to the submission element whose
	 * id equals this trigger's submission attribute value.
	 * If this trigger has no submission attribute, then no event is dispatched.
	 */
	private void dispatchSubmitEvent() {
		String submissionAttr = getContext().getAttribute(SUBMISSION);
		if (submissionAttr.length() > 0) {
			NodeList submissions = getContext().getOwnerDocument().getElementsByTagNameNS("http://www.w3.org/2002/xforms", SUBMISSION);
			for (int i = 0; i < submissions.getLength(); i++) {
				Element submission = (Element) submissions.item(i);
				if (submission.getAttribute("id").equals(submissionAttr)) {
					getXFormsDocumentService().getEventDispatcherService().dispatchEvent("xforms-submit", submission);
					return;
				}
			}
		}
	}
	
	public Alert getAlert() {
		return alert;
	}

	/**
	 * @see com.ibm.forms.processor.ui.FormControl#getHelp()
	 */
	public Help getHelp() {
		return help;
	}

	/**
	 * @see com.ibm.forms.processor.ui.FormControl#getHint()
	 */
	public Hint getHint() {
		return hint;
	}
	
	/** 
	 * @see com.ibm.forms.processor.ui.FormControl#getIncremental()
	 */
	public boolean getIncremental() {
		return getContext().getAttribute("incremental").equals("true");
	}
	
	/** 
	 * @see com.ibm.forms.processor.ui.InputMode#getInputMode()
	 */
	public String getInputMode() {
		return getContext().getAttribute("inputmode");
	}

	public Label getLabel() {
		return label;
	}
	
	/** 
	 * @see com.ibm.forms.processor.ui.FormControl#getType()
	 */
	public short getType() {
		return type;
	}

	/**
	 * @see org.w3c.dom.events.EventListener#handleEvent(org.w3c.dom.events.Event)
	 */
	public void handleEvent(Event evt) {
		super.handleEvent(evt);
		String evtType = evt.getType().intern(); // interned so that literals compare by identity
		if (evtType == "DOMActivate" && type == 7) {
			dispatchSubmitEvent();
		}
	}

	/**
	 * @see com.ibm.forms.processor.xformsdocument.model.UIElement#hasDependentControls()
	 */
	public boolean hasDependentControls() {
		return false;
	}

	/**
	 * @see com.ibm.forms.processor.xformsdocument.model.UIElement#hasDynamicState()
	 */
	public boolean hasDynamicState() {
		return false;
	}

	/**
	 * @see com.ibm.forms.processor.xformsdocument.model.UIElement#isFormControl()
	 */
	public boolean isFormControl() {
		return true;
	}
	
	/**
	 * @see com.ibm.forms.processor.xformsdocument.model.UIElement#isFormEventObserver()
	 */
	public boolean isFormEventObserver() {
		return true;
	}
	
	/** 
	 * @see com.ibm.forms.processor.xformsdocument.model.UIElement#isUICommon()
	 */
	public boolean isUICommon() {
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
		super.refresh();
		if (type == 3 && getBind() == null && (ref == null || ref.length() == 0)) {		// no binding -- generate value from value attribute
			computeOutputControlValueViaValueAttribute();
		}
	}

	/** 
	 * @see com.ibm.forms.processor.xformsdocument.service.pojoimpl.UIElementImpl#removeEventListener(java.lang.String, org.w3c.dom.events.EventListener)
	 */
	public void removeEventListener(String eventType, EventListener eventListener) {
		EventTarget eventTarget = (EventTarget)getContext();
        eventTarget.removeEventListener(eventType, eventListener, false);
	}

	public void setAlert(Alert alert) {
		this.alert = alert;
	}

	public void setHelp(Help help) {
		this.help = help;
	}

	public void setHint(Hint hint) {
		this.hint = hint;
	}

	public void setLabel(Label label) {
		this.label = label;
	}
	
	/** 
	 * @see com.ibm.forms.processor.ui.FormControl#setValue(java.lang.String, boolean)
	 */
	public void setValue(String value, boolean valueChangeWithFocusChange) {
		
		if (type == 6 || type == 7 || type == 3) {
			return;
		}
		
		setValueInternal(value, valueChangeWithFocusChange);
	}
	
	void setValueInternal(String value, boolean valueChangeWithFocusChange) {
		
		if (isReadonly() || !isEnabled()) {
			return;
		}
		
		if (xformsModelItem != null && !value.equals(localValue)) {
			if (!valueChangeWithFocusChange) {
				localValue = value;
			}
			xformsModelItem.getXFormsModelService().setModelItemValue(xformsModelItem, value);
			
			if (valueChangeWithFocusChange) {
				EventDispatcherService e = getXFormsDocumentService().getEventDispatcherService();
				Element targetElement = getXFormsModelService().getModelElement();
				e.dispatchEvent("xforms-recalculate", targetElement);
				e.dispatchEvent("xforms-revalidate", targetElement);
				e.dispatchEvent("xforms-value-changed", getContext());
				e.dispatchEvent("xforms-refresh", targetElement);
			}
		}
	}
	
	/**
	 * Clear value and underlying instance node.
	 */
	public void clear() {
		if (xformsModelItem != null) {
			localValue = "";
			xformsModelItem.getXFormsModelService().setModelItemValue(xformsModelItem, "");
		}
	}
	
	/**
	 * Sets the status of the modified flag
	 * @param modified
	 */
	public void setModified(boolean modified) {
		this.modified = modified;
	}
	
	/**
	 * Returns true if the formcontrol has been modified
	 * @return boolean
	 */
	public boolean isModified() {
		return modified;
	}
}
