package com.ibm.forms.processor.actionresolver.service.pojoimpl;

import com.ibm.forms.processor.action.AbstractAction;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

/**
 * The default implementation of the action handler for the xforms:message
 * action.
 */
class Message
  extends AbstractAction
{
  /**
   * Every method is empty, so this handler accepts any element and event and performs nothing.
   */
  public Message()
  {
  }

  public void init(Element actionElement)
  {
  }

  public void execute()
  {
  }

  public void handleEvent(Event event)
  {
  }
}
