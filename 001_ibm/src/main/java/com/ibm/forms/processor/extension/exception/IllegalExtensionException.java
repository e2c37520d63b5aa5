package com.ibm.forms.processor.extension.exception;

/**
 * Exception thrown when the extension definition is invalid.
 * 
 */
public class IllegalExtensionException extends Exception {

  /**
   * Underlying cause for this error
   */
  protected Throwable underlyingCause = null;

  /**
   * Create a IllegalExtensionException
   * 
   * @param cause
   * @param msg
   */
  public IllegalExtensionException(Throwable cause, String msg) {
    // The cause is kept only in underlyingCause, not passed to Throwable, so getCause() returns
    // null unless initCause is called.
    super(msg);
    setUnderlyingCause(cause);
  }
  
  /**
   * Create a IllegalExtensionException
   * 
   * @param cause
   */
  public IllegalExtensionException(Throwable cause) {
    // This constructor sets no message; getMessage() returns null.
    setUnderlyingCause(cause);
  }
  
  /**
   * Create a IllegalExtensionException
   * 
   * @param msg
   */
  public IllegalExtensionException(String msg) {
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
