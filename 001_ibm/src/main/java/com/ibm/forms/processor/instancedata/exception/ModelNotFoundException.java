package com.ibm.forms.processor.instancedata.exception;

/**
 * Exception thrown when a model requested does not exist
 * in a document
 * 
 */
public class ModelNotFoundException extends Exception {

  /**
   * Underlying cause for this error
   */
  protected Throwable underlyingCause = null;

  /**
   * Create a ModelNotFoundException
   * 
   * @param cause
   * @param msg
   */
  public ModelNotFoundException(Throwable cause, String msg) {
    // The cause is stored only in underlyingCause; Throwable's own getCause() remains null.
    super(msg);
    setUnderlyingCause(cause);
  }
  
  /**
   * Create a ModelNotFoundException
   * 
   * @param cause
   */
  public ModelNotFoundException(Throwable cause) {
    // This constructor sets no message; getMessage() returns null.
    setUnderlyingCause(cause);
  }
  
  /**
   * Create a ModelNotFoundException
   * 
   * @param msg
   */
  public ModelNotFoundException(String msg) {
    super(msg);
  }
  
  /**
   * Return the originating cause of this exception.
   * 
   * @return
   */
  public Throwable getUnderlyingCause() {
    return underlyingCause;
  }

  /**
   * Set the underlying cause of this exception.
   * 
   * @param exception
   */
  public void setUnderlyingCause(Throwable exception) {
    this.underlyingCause = exception;
  }

}
