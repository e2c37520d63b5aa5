/*
 * Declares the document-level operations of a form: generating unique ids, looking up controls,
 * cases, binds, groups, repeats and switches by id, finding a model service by model id,
 * refreshing or revalidating against one model service, building or removing UI objects for a DOM
 * subtree, and reading or setting repeat indexes.
 */
package com.ibm.forms.processor.xformsdocument.service;

import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService;
import com.ibm.forms.processor.instancedata.XFormsModelMap;
import com.ibm.forms.processor.persistence.XFormsModelStateMap;
import com.ibm.forms.processor.ui.Case;
import com.ibm.forms.processor.ui.FormControl;
import com.ibm.forms.processor.ui.FormElement;
import com.ibm.forms.processor.ui.GroupModule;
import com.ibm.forms.processor.ui.RepeatModule;
import com.ibm.forms.processor.ui.SwitchModule;
import com.ibm.forms.processor.xformsdocument.model.UIElement;
import com.ibm.forms.processor.xformsmodel.model.Bind;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelService;

import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Internal representation of Service.
 */
public interface XFormsDocumentService
{
  public String generateUniqueId();
  public XFormsModelStateMap createXFormsModelStateMap();
  public void destruct();
  public FormControl getFormControl(String id);
  public Case getCase(String id);
  public Bind getBind(String id);
  public FormElement getFormElement(String id);
  public GroupModule getGroupModule(String id);
  public RepeatModule getRepeatModule(String id);
  public SwitchModule getSwitchModule(String id);
  public XFormsModelService getXFormsModelService(String modelId);
  /**
   * refresh and revalidate each act on one given model service, while refreshEntireForm takes no
   * model and so is the form-wide variant.
   */
  public void refresh(XFormsModelService xformsModelService);
  public void revalidate(XFormsModelService xformsModelService);
  public void init();
  public void initializeFormControls();
  /**
   * Builds UI objects for the DOM subtree under root and hangs them beneath the given UI context;
   * destructFormElements takes the same root and context pair for the reverse step.
   */
  public void initializeFormElements(Element root, UIElement context);
  public void destructFormElements(Element root, UIElement context);
  public Iterator getFormControls();
  public void refreshEntireForm();
  public XFormsModelMap getXFormsModelMap();
  public EventDispatcherService getEventDispatcherService();
  public double computeIndex(String repeatId);
  public boolean setIndex(String repeatId, double index);
}
