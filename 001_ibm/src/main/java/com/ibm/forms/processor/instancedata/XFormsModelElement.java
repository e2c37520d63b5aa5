package com.ibm.forms.processor.instancedata;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Interface to the objects that a processor will
 * use to manipulate and work with XForms model 
 * elements from a document being processed.
 * 
 */
public interface XFormsModelElement {

  /**
   * Returns the model element that is being represented
   * by this object.
   * 
   * @return Returns the model element represented by this object.
   */
  public Element getModelElement();
  
  /**
   * Returns the document that is needed for an instance
   * defined in this model element.
   * 
   * @param instanceId The ID of the instance to use.
   * 
   * @return Returns the document created for the appropriate instance
   * data called for using the instance id that is supplied.
   * @throws DOMException
   */
  public Document getInstanceDocument(String instanceId) 
					throws DOMException;
  
  /**
   * Invokes the rebuild processor on this model
   */
  public void rebuild();
  
  /**
   * Invokes the recalculate processor on this model
   */
  public void recalculate();
  
  /**
   * Invokes the revalidate processor on this model
   */
  public void revalidate();
  
  /**
   * Invokes the refresh processor on this model
   */
  public void refresh();
  
}
