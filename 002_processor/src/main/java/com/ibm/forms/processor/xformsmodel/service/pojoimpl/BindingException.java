package com.ibm.forms.processor.xformsmodel.service.pojoimpl;

/**
 *  Some process or user initiated process has violated a property (constraint, type) set on the document. The appropriate
 *  xforms event xforms-binding-exception is then dispatch by a listener.
 */
public class BindingException extends Exception {
}
