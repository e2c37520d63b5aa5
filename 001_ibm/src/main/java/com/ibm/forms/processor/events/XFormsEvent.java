package com.ibm.forms.processor.events;

import org.w3c.dom.NodeList;

/**
 * 
 * Helper interface for looking up the action handlers of XForms events.
 * 
 */
public interface XFormsEvent {
  
  /**
   * Retrieves a node list of action handlers that are assigned to
   * the XForms event with name of <code>eventName</code>
   * 
   * @param eventName The event name can be any supported xforms event
   * for example submit, xforms-ready etc
   * 
   * @return Returns node list of action handlers that are registered
   * to the event.
   */
  public NodeList event(String eventName);
}
