package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import com.ibm.forms.processor.ui.FormTypeInfo;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;

/**
 * An abstract base class for XForm Elements bound to a single node value
 * 
 * 
 */
public abstract class UIValueBindingElement
    extends SingleNodeBindingElement
{
  protected String localValue;

  protected String computeValue()
  {
    if (xformsModelItem != null)
    {
      Node node = xformsModelItem.getInstanceNode();
  	  short nodeType = node.getNodeType();
  
      if (nodeType == Node.ELEMENT_NODE)
      {
        Text text = (Text) node.getFirstChild();
        if (text != null)
          return text.getData();
      }
      else if (nodeType == Node.ATTRIBUTE_NODE || nodeType == Node.TEXT_NODE)
      {
        return node.getNodeValue();
      }
    }
    return "";
  }

  public FormTypeInfo getTypeInfo()
  {
    return xformsModelItem != null ? xformsModelItem.getTypeProperty() : null;
  }

  public String getValue()
  {
    return localValue;
  }

  public void handleEvent(Event evt)
  {
    super.handleEvent(evt);

    // Interned strings and String literal constants are the same instance,
    // so the event type can be compared by reference.
    String evtType = evt.getType().intern();

    if (evtType == "xforms-value-changed")
      localValue = computeValue();

  }

  public void init(Element e)
  {
    super.init(e);

    EventTarget eventTarget = (EventTarget) getContext();
    eventTarget.addEventListener("xforms-value-changed", this, false);

    updateValue();
  }

  public void refresh()
  {
    super.refresh();
    updateValue();
  }

  private void updateValue()
  {
    localValue = computeValue();
  }

}
