package com.ibm.forms.processor.ui;

/**
 * The label of a form element.
 */
public interface Label extends UIValueBindingElement {
}
