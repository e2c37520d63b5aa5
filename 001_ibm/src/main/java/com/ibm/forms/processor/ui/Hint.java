package com.ibm.forms.processor.ui;

/**
 * The hint of a form element.
 */
public interface Hint extends UIValueBindingElement {
}
