package com.ibm.forms.processor.extension.exception;

/**
 * Exception thrown when an extension specific class can not be found.
 * 
 */
public class ExtensionNotFoundException extends Exception {

  /**
   * Underlying cause for this error
   */
  protected Throwable underlyingCause = null;

  /**
   * Create a ExtensionNotFoundException
   * 
   * @param cause
   * @param msg
   */
  public ExtensionNotFoundException(Throwable cause, String msg) {
    // The cause goes only into underlyingCause, not to Throwable, so getCause() stays null. Read
    // it with getUnderlyingCause().
    super(msg);
    setUnderlyingCause(cause);
  }
  
  /**
   * Create a ExtensionNotFoundException
   * 
   * @param cause
   */
  public ExtensionNotFoundException(Throwable cause) {
    // There is no message here, so getMessage() returns null.
    setUnderlyingCause(cause);
  }
  
  /**
   * Create a ExtensionNotFoundException
   * 
   * @param msg
   */
  public ExtensionNotFoundException(String msg) {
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
