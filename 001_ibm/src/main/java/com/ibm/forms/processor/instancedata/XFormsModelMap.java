package com.ibm.forms.processor.instancedata;

import com.ibm.forms.processor.instancedata.exception.ModelNotFoundException;

/**
 * Map/factory for getting XFormsModel elements.
 * 
 */
public interface XFormsModelMap {

  /**
   * Retrieves the xforms model element for the model id that match
   * the <code>ModelID</code>.
   * 
   * @param ModelID The ID of the model for which we want the model 
   * element object for this form being processed.
   * 
   * @return Returns the XFormsModelElement for the requested id
   * @throws ModelNotFoundException
   */
  public XFormsModelElement get(String ModelID) throws ModelNotFoundException;
  
  /**
   * Returns a string[] of ids for the model elements that are 
   * registered in this model.
   * 
   * @return Returns any model element id's that are registered.
   */
  public String[] getModelElementIds();
}
