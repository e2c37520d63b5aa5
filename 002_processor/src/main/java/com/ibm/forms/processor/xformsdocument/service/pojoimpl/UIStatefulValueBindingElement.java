/*
 * Tracks a bound form control's validity, read-only, required, enabled and in-range state as
 * booleans. init registers this object for ten XForms state events on its element, then seeds the
 * flags from the bound model item. After that, handleEvent flips one flag per event and refresh
 * re-reads the model item. Without a model item the flags reset to enabled, valid, writable,
 * optional and in range.
 */
package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;

/**
 * An abstract base class for XForms elements which can be bound to single
 * single nodes which use stateful properties
 * 
 * 
 */
class UIStatefulValueBindingElement
  extends UIValueBindingElement
{
  private boolean isEnabled;

  /**
   * Starts true and changes only through the range events or the no-model-item branch of
   * updateState, since the model-item branch never sets it.
   */
  private boolean isInRange = true;

  private boolean isReadonly;

  private boolean isRequired;

  private boolean isValid;

  public void handleEvent(Event evt)
  {
    super.handleEvent(evt);

    // Interned strings and String literal constants are the same instance,
    // so the event type can be compared by reference.
    String evtType = evt.getType().intern();

    // Each event pair sets one flag true or false; any other event type leaves every flag
    // unchanged.
    if (evtType == "xforms-valid")
      isValid = true;
    else if (evtType == "xforms-invalid")
      isValid = false;
    else if (evtType == "xforms-readonly")
      isReadonly = true;
    else if (evtType == "xforms-readwrite")
      isReadonly = false;
    else if (evtType == "xforms-required")
      isRequired = true;
    else if (evtType == "xforms-optional")
      isRequired = false;
    else if (evtType == "xforms-enabled")
      isEnabled = true;
    else if (evtType == "xforms-disabled")
      isEnabled = false;
    else if (evtType == "xforms-in-range")
      isInRange = true;
    else if (evtType == "xforms-out-of-range")
      isInRange = false;
  }

  public void init(Element e)
  {
    super.init(e);

    // Passing false registers non-capturing listeners, so this object receives events targeted at
    // or bubbling through this element.
    EventTarget eventTarget = (EventTarget) e;
    eventTarget.addEventListener("xforms-valid", this, false);
    eventTarget.addEventListener("xforms-invalid", this, false);

    eventTarget.addEventListener("xforms-readonly", this, false);
    eventTarget.addEventListener("xforms-readwrite", this, false);

    eventTarget.addEventListener("xforms-required", this, false);
    eventTarget.addEventListener("xforms-optional", this, false);

    eventTarget.addEventListener("xforms-enabled", this, false);
    eventTarget.addEventListener("xforms-disabled", this, false);

    eventTarget.addEventListener("xforms-in-range", this, false);
    eventTarget.addEventListener("xforms-out-of-range", this, false);

    // Runs after the listeners are added, so the flags hold model values before any event arrives.
    updateState();
  }

  public boolean isEnabled()
  {
    return isEnabled;
  }

  public boolean isInRange()
  {
    return isInRange;
  }

  public boolean isReadonly()
  {
    return isReadonly;
  }

  public boolean isRequired()
  {
    return isRequired;
  }

  public boolean isValid()
  {
    return isValid;
  }

  public void refresh()
  {
    super.refresh();
    // Re-reading the model item after the superclass refresh overrides flags that events set
    // earlier.
    updateState();
  }

  private void updateState()
  {
    if (xformsModelItem != null)
    {
      isRequired = xformsModelItem.isRequired();
      isReadonly = xformsModelItem.isReadonly();
      isEnabled = xformsModelItem.isRelevant();
      isValid = xformsModelItem.isValid();
    }
    else
    {
      isEnabled = true;
      isInRange = true;
      isReadonly = false;
      isRequired = false;
      isValid = true;
    }
  }
}
