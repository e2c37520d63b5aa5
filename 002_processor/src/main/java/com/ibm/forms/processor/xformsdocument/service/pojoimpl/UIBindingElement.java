package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.xformsmodel.model.Bind;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelService;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * An abstract base class for all XForms elements which can be bound to a bind
 * or with a single node binding
 * 
 * 
 */
abstract class UIBindingElement
  extends UIElementImpl
  implements EventListener
{
  private Bind               bind;

  private boolean            bindingExceptionFlag = false;

  private XFormsModelService xformsModelService;

  /**
   * The 'model' attribute defines a reference to the XForms model for this
   * particular control
   */
  public String              modelAttributeName     = MODEL;

  public String              modelAttributeNameNS;

  public String              bindAttributeName   = BIND;

  public String              bindAttributeNameNS;

  private static final String MODEL = "model";
  private static final String BIND  = "bind";
  
  /**
   * Default Constructor
   */
  public UIBindingElement() {}

  public Bind getBind()
  {
    return bind;
  }
  
  /**
   * @see UIElement#getXFormsModelService()
   */
  public XFormsModelService getXFormsModelService()
  {
    return xformsModelService;
  }

  public void handleEvent(Event evt)
  {
    if (evt.getType().equals("xforms-binding-exception"))
    {
      bindingExceptionFlag = true;
      LoggerFactory.getLogger().logError(
          "ELEMENT ID:" + getId() + " RECEIVED BINDING EXCEPTION EVENT");
    }
  }

  public boolean hasBindingException()
  {
    return bindingExceptionFlag;
  }

  public void init(Element e)
  {
    super.init(e);

    EventTarget eventTarget = (EventTarget) e;
    eventTarget.addEventListener("xforms-binding-exception", this, false);

    // Check for a bind reference.
    String bindIdRef = e.getAttributeNS(bindAttributeNameNS, bindAttributeName);
    if (bindIdRef.length() > 0)
    {
      bind = getXFormsDocumentService().getBind(bindIdRef);
      if (bind == null)
      {
        getXFormsDocumentService().getEventDispatcherService()
            .dispatchEvent("xforms-binding-exception", e);
        return;
      }
    }

    if (bind != null)
    {
      xformsModelService = bind.getXFormsModelService();
    }
    else
    {
      // Check for a model reference
      String modelIdRef = e.getAttributeNS(modelAttributeNameNS, modelAttributeName);

      if (modelIdRef.length() > 0)
        xformsModelService = getXFormsDocumentService().getXFormsModelService(modelIdRef);
      else if (getParentUIElement() != null)
        xformsModelService = getParentUIElement().getXFormsModelService();
      else
        // fall back to the default model
        xformsModelService = getXFormsDocumentService().getXFormsModelService("");
    }
    
    if (xformsModelService == null)
    {
      getXFormsDocumentService().getEventDispatcherService()
          .dispatchEvent("xforms-binding-exception", e);
    }
  }

}
