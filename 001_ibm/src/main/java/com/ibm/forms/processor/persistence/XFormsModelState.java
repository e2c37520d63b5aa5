package com.ibm.forms.processor.persistence;

import java.util.List;

import org.w3c.dom.Document;

/**
 * A copy of the instance documents of a model.
 */
public interface XFormsModelState {

  /**
   * Gets the copy of an instance document.
   * 
   * @param instanceId the id of the instance
   * @return the copy of its document, or null
   */
  public Document getInstanceDocumentClone(String instanceId);

  /**
   * Gets the copies of all instance documents of the model.
   * 
   * @return a List of Document
   */
  public List getInstanceDocumentClones();
}
