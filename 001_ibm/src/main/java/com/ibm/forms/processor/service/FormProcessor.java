package com.ibm.forms.processor.service;

import com.ibm.forms.processor.exception.FormProcessorException;
import com.ibm.forms.processor.extension.service.ExtensionService;
import com.ibm.forms.processor.persistence.XFormsModelStateMap;
import com.ibm.forms.processor.ui.FormControl;
import com.ibm.forms.processor.ui.FormElement;
import com.ibm.forms.processor.ui.GroupModule;
import com.ibm.forms.processor.ui.RepeatModule;
import com.ibm.forms.processor.ui.SwitchModule;
import com.ibm.forms.processor.urihandler.model.URIHandlerContext;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.events.EventListener;

/**
 * The processor of one XForms document: the entry point of a caller.
 */
public interface FormProcessor {

  /**
   * Initializes the form: builds its models and its user interface.
   */
  public void init();

  /**
   * Ends the form: sends xforms-model-destruct to its models.
   */
  public void destruct();

  /**
   * Brings every form element up to date with the instance data.
   */
  public void refreshEntireForm();

  /**
   * The XForms document of this form.
   */
  public Document getDocument();

  /**
   * The extension service of this form.
   */
  public ExtensionService getExtensionService();

  /**
   * The context this processor hands to its URI handlers when it reads or submits.
   */
  public URIHandlerContext getURIHandlerContext();

  /**
   * Creates a copy of the instance data of every model.
   * 
   * @return the model states by model id
   */
  public XFormsModelStateMap createXFormsModelStateMap();

  /**
   * Gets the form control with the given id.
   */
  public FormControl getFormControl(String id);

  /**
   * Gets the form controls of the form.
   * 
   * @return an Iterator of FormControl
   */
  public Iterator getFormControls();

  /**
   * Gets the form element with the given id, of any kind.
   */
  public FormElement getFormElement(String id);

  /**
   * Gets the group with the given id.
   */
  public GroupModule getGroupModule(String groupId);

  /**
   * Gets the repeat with the given id.
   */
  public RepeatModule getRepeatModule(String id);

  /**
   * Gets the switch with the given id.
   */
  public SwitchModule getSwitchModule(String id);

  /**
   * Adds a listener for instance events.
   * 
   * @param instanceId the id of the instance, or null for all instances
   * @param eventType the event type
   * @param listener the listener
   * @throws FormProcessorException if the event type is not an instance event or the instance is not found
   */
  public void addInstanceEventListener(String instanceId, String eventType, EventListener listener)
    throws FormProcessorException;

  /**
   * Counterpart of addInstanceEventListener; the arguments have the same meaning there.
   */
  public void removeInstanceEventListener(String instanceId, String eventType, EventListener listener)
    throws FormProcessorException;

  /**
   * Adds a listener for model events.
   * 
   * @param modelId the id of the model, or null for all models
   * @param eventType the event type
   * @param listener the listener
   * @throws FormProcessorException if the event type is not a model event or the model is not found
   */
  public void addModelEventListener(String modelId, String eventType, EventListener listener)
    throws FormProcessorException;

  /**
   * Counterpart of addModelEventListener; the arguments have the same meaning there.
   */
  public void removeModelEventListener(String modelId, String eventType, EventListener listener)
    throws FormProcessorException;

  /**
   * Adds a listener for submission events.
   * 
   * @param submissionId the id of the submission, or null for all submissions
   * @param eventType the event type
   * @param listener the listener
   * @throws FormProcessorException if the event type is not a submission event or the submission is not found
   */
  public void addSubmissionEventListener(String submissionId, String eventType, EventListener listener)
    throws FormProcessorException;

  /**
   * Counterpart of addSubmissionEventListener; the arguments have the same meaning there.
   */
  public void removeSubmissionEventListener(String submissionId, String eventType, EventListener listener)
    throws FormProcessorException;

  /**
   * Adds a listener for events on the document element.
   * 
   * @param eventType the event type
   * @param listener the listener
   * @throws FormProcessorException if the event type is not a root event
   */
  public void addRootEventListener(String eventType, EventListener listener)
    throws FormProcessorException;

  /**
   * Counterpart of addRootEventListener; the arguments have the same meaning there.
   */
  public void removeRootEventListener(String eventType, EventListener listener)
    throws FormProcessorException;
}
