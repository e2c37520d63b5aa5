package com.ibm.forms.processor.persistence;

import java.util.List;

/**
 * The model states of a form, by model id.
 */
public interface XFormsModelStateMap {

  /**
   * Gets the state of a model.
   * 
   * @param modelId the id of the model
   * @return its state, or null
   */
  public XFormsModelState get(String modelId);

  /**
   * Gets the states of all models.
   * 
   * @return a List of XFormsModelState
   */
  public List getXFormsModelStates();
}
