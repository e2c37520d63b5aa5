package com.ibm.forms.processor.action;

import com.ibm.forms.processor.instancedata.XFormsModelMap;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

/**
 * Abstract superclass for the core XForms actions as well as custom actions
 * defined through the ActionDescriptor facility.
 * 
 */
public abstract class AbstractAction implements EventListener {
  
  /**
   * These four flags are only written on the outermost action, because the setters below pass the
   * value up to the root. Nested actions keep false, so read them on the root.
   */
  public boolean rebuild = false;

  public boolean recalculate = false;

  public boolean revalidate = false;

  public boolean refresh = false;

  /**
   * Null marks the outermost action. setParent sets it; nothing here checks for cycles.
   */
  public AbstractAction parentAction;

  private XFormsModelMap xformsModelMap;

  protected AbstractAction() {
    super();
  }

  public abstract void execute();

  /**
   * Runs this action when the event it listens for is dispatched.
   */
  public void handleEvent(Event evt) {
    // The event object is ignored; every dispatch runs execute() the same way, whatever its type
    // or phase.
    execute();
  }

  public abstract void init(Element target);

  public void setParent(AbstractAction parent) {
    parentAction = parent;
  }

  /**
   * Sets the rebuild flag on the outermost action.
   * 
   * @param rebuild
   */
  protected void setRebuildFlag(boolean rebuild) {
    // Goes up one parent per call until it reaches the action with no parent, so the flag ends up
    // in one place for the whole nested tree.
    if (parentAction != null) {
      parentAction.setRebuildFlag(rebuild);
    } else {
      this.rebuild = rebuild;
    }
  }

  /**
   * @param recalculate
   */
  protected void setRecalculateFlag(boolean recalculate) {
    if (parentAction != null) {
      parentAction.setRecalculateFlag(recalculate);
    } else {
      this.recalculate = recalculate;
    }
  }

  /**
   * @param refresh
   */
  protected void setRefreshFlag(boolean refresh) {
    if (parentAction != null) {
      parentAction.setRefreshFlag(refresh);
    } else {
      this.refresh = refresh;
    }
  }

  /**
   * @param revalidate
   */
  protected void setRevalidateFlag(boolean revalidate) {
    if (parentAction != null) {
      parentAction.setRevalidateFlag(revalidate);
    } else {
      this.revalidate = revalidate;
    }
  }

  /**
   * Gets the XFormsModelMap that has been set for this action.
   * 
   * @return Returns the XFormsModelMap registered for this action.
   */
  protected XFormsModelMap getXFormsModelMap() {
    return xformsModelMap;
  }
  

  /**
   * Sets an XFormsModelMap into this action.
   * 
   * @param modelMap The XFormsModelMap associated with this action.
   */
  public final void setup(XFormsModelMap modelMap) {
    // Final so subclasses cannot change how the map is stored. getXFormsModelMap returns null
    // until this is called.
    xformsModelMap = modelMap;
  }
}
