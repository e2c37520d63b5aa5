package com.ibm.forms.processor.ui;

/**
 * The alert of a form element.
 */
public interface Alert extends UIValueBindingElement {
}
