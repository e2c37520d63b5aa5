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
 * An XForms form control bound to a model item. Its type code comes from the element's local name
 * at init and decides binding rules, write handling and submit behaviour.
 */
public class FormControlImpl extends UIStatefulValueBindingElement implements FormControl,
                                                                              UILabelContainer,
                                                                              UICommonContainer {
  /*
   * Control type codes: 0 input, 1 secret, 2 textarea, 3 output, 4 upload,
   * 5 range, 6 trigger, 7 submit, 8 select, 9 select1
   */
  private short type = -1;
  private Alert alert;
  private Help help;
  private Hint hint;
  private Label label;
  private boolean modified = false;
  private static final String SUBMISSION = "submission";
  private static final String VALUE = "value";
  
  public void addEventListener(String type, EventListener listener){
    EventTarget e = (EventTarget)getContext();
    e.addEventListener(type, listener, false);
  }
  
  /*
   * @see com.ibm.forms.processor.xformsdocument.service.pojoimpl.UIElementImpl#init()
   */
  public void init(Element e){
    super.init(e);
    // Interning lets the == comparisons below match the string literals. A local name not listed
    // leaves type at -1.
    String localName = e.getLocalName().intern();
    if(localName == "input"){
        type = 0;
      }
    else if(localName == "output"){
        type = 3;
      }
    else if(localName == "range"){
        type = 5;
      }
    else if(localName == "secret"){
        type = 1;
      }
    else if(localName == "select"){
        type = 8;
      }
    else if(localName == "select1"){
        type = 9;
      }
    else if(localName == "submit"){
        type = 7;
      }
    else if(localName == "textarea"){
        type = 2;
      }
    else if(localName == "trigger"){
        type = 6;
      }
    else if(localName == "upload"){
        type = 4;
      }

    // submit, trigger and output need no binding
    if((type != 7) && (type != 6) && (type != 3)){
        if((getBind() == null) && (ref != null) && (ref.length() == 0)){
        getXFormsDocumentService().
          getEventDispatcherService().
            dispatchEvent("xforms-binding-exception", e);
        }
      }

    /*
     * Note that the "xforms-value-changed" is not added. This is because this
     * event is only dispatched when there is a change to the value of the 
     * control along with an "xforms-recalculate", "xforms-revalidate", and 
     * "xforms-refresh" event.
     */
    EventTarget eventTarget = (EventTarget)getContext();
    // previous, next and focus are registered for the capture phase; the other events are
    // registered for bubbling.
    eventTarget.addEventListener("xforms-previous", 
                                 this, 
                                 true);
    eventTarget.addEventListener("xforms-next", 
                                 this, 
                                 true);
    eventTarget.addEventListener("xforms-focus", 
                                 this, 
                                 true);
    eventTarget.addEventListener("xforms-help", 
                                 this, 
                                 false);
    eventTarget.addEventListener("xforms-hint", 
                                 this, 
                                 false);

    eventTarget.addEventListener("DOMActivate", 
                                 this, 
                                 false);

    eventTarget.addEventListener("DOMFocusIn", 
                                 this, 
                                 false);
    
    eventTarget.addEventListener("DOMFocusOut", 
                                 this, 
                                 false);
    
    // Handle unbound OutputControls
    if(type == 3){
        if((getBind() == null) && ((ref == null) || (ref.length() == 0))){
            computeOutputControlValueViaValueAttribute();
          }
      }       
  }

  /**
   * Compute the value of OutputControls that have no instance data binding via
   * a value attribute, evaluated as an XPath expression.
   */
  void computeOutputControlValueViaValueAttribute(){
    String value = getContext().getAttribute(VALUE);
    // An absent value attribute reads as "" in DOM, so the displayed value becomes empty.
    if(value.length() > 0){
        // Wrapping forces a string result, e.g. value "a + 1" is evaluated as "string(a + 1)".
        value = "string(" + value + ")";
        try {
            XPathResult xpathResult = getXFormsModelService().
                evaluate(getXPathContext().getInstanceNode(),
                         value);
            // Result types 1 and 2 display as empty; any other result is shown through toString.
            if((xpathResult.getXFormXPathResultType() == 2) || 
               (xpathResult.getXFormXPathResultType() == 1)){
                localValue = "";
              }
            else{
                localValue = xpathResult.
                    getXFormXPathResultValue().
                      toString();
              }
          }
        catch(InvalidXPathExpressionException ex){
            // An invalid expression is reported on this control, and localValue keeps its previous
            // content.
            getXFormsDocumentService().
              getEventDispatcherService().
                dispatchEvent("xforms-binding-exception", 
                              getContext());
          }    
      }
    else{
        localValue = "";
      }
  }
    
  /**
   * Dispatch event with this element as the target.
   */
  public void dispatchEvent(String type){
    getXFormsDocumentService().
      getEventDispatcherService().
        dispatchEvent(type, getContext());
  }
  
  /**
   * Dispatch an xforms-submit event to the submission element whose ID
   * matches the submission attribute of this element, if that attribute
   * has content and such a submission is found.
   */
  private void dispatchSubmitEvent(){
    String submission = getContext().getAttribute(SUBMISSION);
    // Nothing is dispatched when the attribute is empty or no matching element exists. Only the
    // first match in document order receives xforms-submit.
    if(submission.length() > 0){
        NodeList nodeList = getContext().
          getOwnerDocument().
            getElementsByTagNameNS("http://www.w3.org/2002/xforms", 
                                   SUBMISSION);
        // The whole owner document is searched, limited to elements in the XForms namespace.
        for(int i = 0;i < nodeList.getLength();++i){
            Element node = (Element)nodeList.item(i);
            if(node.getAttribute("id").equals(submission)){
                getXFormsDocumentService().
                  getEventDispatcherService().
                    dispatchEvent("xforms-submit", node);
                return;
              }
          }
      }
  }
  
  /*
   * @see com.ibm.forms.processor.ui.FormControl#getAlert()
   */
  public Alert getAlert(){
    return alert;
  }
  
  /* 
   * @see com.ibm.forms.processor.ui.FormControl#getHelp()
   */
  public Help getHelp(){
    return help;
  }

  /*
   * @see com.ibm.forms.processor.ui.FormControl#getHint()
   */
  public Hint getHint(){
    return hint;
  }
  
  /**
   * @return whether the incremental attribute is "true"
   */
  public boolean getIncremental(){
    // Only the exact string "true" counts; an absent attribute reads as "" and gives false.
    return getContext().getAttribute("incremental").equals("true");
  }

  /*
   * @see com.ibm.forms.processor.ui.FormControl#getInputMode()
   */
  public String getInputMode(){
    return getContext().getAttribute("inputmode");
  }

  /*
   * @see com.ibm.forms.processor.ui.FormControl#getLabel()
   */
  public Label getLabel(){
    return label;
  }
  
  /*
   * @see com.ibm.forms.processor.ui.FormControl#getType()
   */
  public short getType(){
    return type;
  }
  
  /*
   * @see com.ibm.forms.processor.xformsdocument.service.pojoimpl.UIElementImpl#handleEvent(org.w3c.dom.events.Event)
   */
  public void handleEvent(Event evt){
    // Call through to base class handleEvent method
    super.handleEvent(evt);
    // This local shadows the type field, so the control type is read below as this.type.
    String type = evt.getType().intern();
    if((type == "xforms-previous") ||
       (type == "xforms-next") ||
       (type == "xforms-focus") ||
       (type == "xforms-help") ||
       (type == "xforms-hint")){
        
    }
    else if(type == "DOMActivate"){
      // Activating a submit control triggers its submission
      if(this.type == 7){
          dispatchSubmitEvent();
      }
    }
  }
  
  /*
   * @see com.ibm.forms.processor.xformsdocument.service.pojoimpl.UIStatefulElementImpl#hasDependentControls()
   */
  public boolean hasDependentControls(){
    return false;
  }
  
  /*
   * @see com.ibm.forms.processor.xformsdocument.service.pojoimpl.UIStatefulElementImpl#hasDynamicState()
   */
  public boolean hasDynamicState(){
    return false;
  }
  
  /*
   * @see com.ibm.forms.processor.ui.FormElement#isFormControl()
   */
  public boolean isFormControl(){
    return true;
  }
  
  /*
   * @see com.ibm.forms.processor.ui.FormElement#isFormEventObserver()
   */
  public boolean isFormEventObserver() {
    return true;
  }
  
  public boolean isUICommon(){
    return true;
  }
  
  public boolean isUILabelable(){
    return true;
  }
  
  /*
   * @see com.ibm.forms.processor.xformsdocument.service.pojoimpl.UIElementImpl#refresh()
   */
  public void refresh(){
    super.refresh();
    // Handle unbound OutputControls
    if(type == 3){
        if((getBind() == null) && ((ref == null) || (ref.length() == 0))){
            computeOutputControlValueViaValueAttribute();
          }
      }        
  }
  
  public void removeEventListener(String type, EventListener listener){
    EventTarget e = (EventTarget)getContext();
    e.removeEventListener(type, listener, false);
  }
  
  public void setAlert(Alert alert){
    this.alert = alert;
  }
  
  public void setHelp(Help help){
    this.help = help;
  }
  
  public void setHint(Hint hint){
    this.hint = hint;
  }
  
  public void setLabel(Label label){
    this.label = label;
  }
  
  /**
   * Certain FormControls are write-only and are NOPs:
   * 
   *   TRIGGER
   *   SUBMIT
   *   OUTPUT
   * 
   * else set value of local cache and model if different. Note that the
   * value passed in is a literal string value; no type coercion is attempted.
   */
  public void setValue(String value, boolean valueChangeWithFocusChange){
    // TRIGGER, SUBMIT and OUTPUT are NOPs
    if((type == 6) || 
       (type == 7) || 
       (type == 3)){
        return;
      }
    
    setValueInternal(value, valueChangeWithFocusChange);
  }
  
  void setValueInternal(String value, boolean valueChangeWithFocusChange){
    // Writes to read-only or disabled controls are dropped silently.
    if(isReadonly() || !isEnabled()){
        return;
      }

    // An unbound control has no model item, so setValue changes nothing.
    if(xformsModelItem != null){
        // An unchanged value causes no model write and no events.
        if(!value.equals(localValue)){
            // In the focus-change path the cached value is left untouched here; only the model
            // item is written.
            if(!valueChangeWithFocusChange){
              localValue = value;
            }
            xformsModelItem.
              getXFormsModelService().
                setModelItemValue(xformsModelItem, value);
            if(valueChangeWithFocusChange){
                EventDispatcherService e = getXFormsDocumentService().
                  getEventDispatcherService();
                Element modelElement = getXFormsModelService().getModelElement();
                // The order is recalculate, revalidate, value-changed, refresh. This way
                // value-changed listeners see recalculated, revalidated data, and the refresh
                // comes last.
                e.dispatchEvent("xforms-recalculate", modelElement);
                e.dispatchEvent("xforms-revalidate", modelElement);
                e.dispatchEvent("xforms-value-changed", getContext());
                e.dispatchEvent("xforms-refresh", modelElement);
              }
          }
      }
  }
  
  /**
   * Clear the local value and set the bound model item value to the
   * empty string.
   */
  public void clear()
  {
    // Unlike setValue, clear does not check read-only or enabled state and dispatches no events;
    // an unbound control is left unchanged.
    if (xformsModelItem != null)
    {
      localValue = "";
      xformsModelItem.getXFormsModelService().setModelItemValue(xformsModelItem,"");
    }
  }
  
  /**
   * This flag is only stored; nothing in this class sets or reads it.
   */
  public void setModified(boolean modified)
  {
    this.modified = modified;
  }

  public boolean isModified()
  {
    return this.modified;
  }
}
