/*
 * Represents one case of a switch, tied to its DOM element. init listens for xforms-select and
 * xforms-deselect on that element, registers the case with a case-container parent and keeps a
 * switch parent for later use. select() dispatches deselect to the switch's current case and then
 * select to this one, and handleEvent turns those events into updates of the switch's selected
 * case. A case has no binding of its own, so its model service and XPath context come from its
 * parent UI element.
 */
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

public class CaseImpl extends UIElementImpl implements Case,
                                                       EventListener,
                                                       UILabelContainer {
  private Label label;
  /**
   * Set only in init, and only when the parent UI element is a switch module; select and
   * handleEvent read it, so init must run before either.
   */
  private SwitchModule switchModule;
  
  /**
   * Listeners go on the case's own DOM element in the bubbling phase, and removeEventListener
   * passes the same false flag so it can remove them.
   */
  public void addEventListener(String type, EventListener listener){
    EventTarget e = (EventTarget)getContext();
    e.addEventListener(type, listener, false);
  }
  
  /*
   * @see com.ibm.forms.processor.ui.Case#getId()
   */
  public String getId(){
    // InitializeBehavior writes a generated id onto the element before init whenever the attribute
    // is empty, so a case built there has a nonempty id.
    return getContext().getAttribute("id");
  }
  
  public Label getLabel(){
    return label;
  }
  
  /*
   * @see com.ibm.forms.processor.ui.Case#getSwitchModule()
   */
  public SwitchModule getSwitchModule(){
    return switchModule;
  }
  /**
   * @return the associated XFormsModelService
   */
  public XFormsModelService getXFormsModelService(){
    // Delegates to the parent, and returns null when the case has no parent UI element.
    UIElement parent = getParentUIElement();
    return (parent != null)? parent.getXFormsModelService(): null;
  }
  
  /**
   * @return XFormsModelItem or null
   */
  public XFormsModelItem getXPathContext(){
    UIElement parent = getParentUIElement();
    return (parent != null)? parent.getXPathContext(): null;
  }
  
  /*
   * @see org.w3c.dom.events.EventListener#handleEvent(org.w3c.dom.events.Event)
   */
  public void handleEvent(Event evt){
    String evtType = evt.getType();
    // Selecting makes this case the switch's selected case; a deselect clears the selection only
    // while this case still holds it, so a deselect for an older case cannot erase a newer choice.
    if(evtType.equals("xforms-select")){
        ((UICaseContainer)switchModule).setSelectedCase(this);
    }
    else if(evtType.equals("xforms-deselect")){
        if(switchModule.getSelectedCase() == this){
            ((UICaseContainer)switchModule).setSelectedCase(null);
          }
      }
  }
  
  /*
   * @see com.ibm.forms.processor.xformsdocument.service.pojoimpl.UIElementImpl#init()
   */
  public void init(Element e){
    super.init(e);

    // Add event listeners to Case element
    EventTarget eventTarget = (EventTarget)e;
    // Both events are registered on the case's own element because select() dispatches them with
    // that element as the target.
    eventTarget.addEventListener("xforms-deselect", 
                                 this, 
                                 false);
    eventTarget.addEventListener("xforms-select", 
                                 this, 
                                 false);
    
    UIElement parentUIElement = getParentUIElement();
    /*
     * If the parent is a CaseContainer (i.e., a SwitchModule), then add
     * (this) Case.
     */
    if(parentUIElement instanceof UICaseContainer){
        // Registering with the container lets the switch track all of its cases, not only the
        // selected one.
        UICaseContainer switchCase = (UICaseContainer)parentUIElement;
        switchCase.addCase(this);
      }
    /*
     * If parent is a SwitchModule, then associate the switch.
     */
    if(parentUIElement.isSwitchModule()){
        switchModule = (SwitchModule)parentUIElement;
      }
  }
  
  /*
   * @see com.ibm.forms.processor.ui.FormElement#isCase()
   */
  public boolean isCase() {
    return true;
  }
  
  /*
   * @see com.ibm.forms.processor.ui.FormElement#isFormEventObserver()
   */
  public boolean isFormEventObserver() {
    return true;
  }

  public boolean isUILabelable(){
    return true;
  }
  
  /*
   * @see com.ibm.forms.processor.xformsdocument.service.pojoimpl.UIElementImpl#refresh()
   */
  public void refresh(){}
  
  public void removeEventListener(String type, EventListener listener){
    EventTarget e = (EventTarget)getContext();
    e.removeEventListener(type, listener, false);
  }
  
  /*
   * @see com.ibm.forms.processor.ui.Case#select()
   */
  public void select(){
    /*
     * If there is a currently selected Case, then dispatch a deselect event
     * to that Case
     */
    Case _case = switchModule.getSelectedCase();
    // Deselect goes first so the old case's handler clears the selection before the select event
    // records this case. If this case is already selected, it gets a deselect and then a select,
    // and it ends up selected again.
    if(_case != null){
        getXFormsDocumentService().
          getEventDispatcherService().
            dispatchEvent("xforms-deselect", _case.getContext());
      }
    getXFormsDocumentService().
      getEventDispatcherService().
        dispatchEvent("xforms-select", getContext());
  }
  
  public void setLabel(Label label){
    this.label = label;
  }
}
