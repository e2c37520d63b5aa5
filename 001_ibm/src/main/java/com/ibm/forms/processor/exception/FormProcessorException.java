package com.ibm.forms.processor.exception;

/**
 * <p>
 * FormProcessorException is generic exception that is defined
 * by the form processor as a generic exception object that
 * other exceptions can be caught in and tracked to
 * </p>
 */
public class FormProcessorException extends Exception {
  
  public FormProcessorException() {
    super();
  }
  
  public FormProcessorException(String s) {
    super(s);
  }
  
  /**
   * Passes the cause to Throwable, so getCause() returns it.
   */
  public FormProcessorException(String s, Throwable t) {
    super(s, t);
  }
  
  public FormProcessorException(Throwable t) {
    super(t);
  }
}
