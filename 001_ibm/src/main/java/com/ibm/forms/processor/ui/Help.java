package com.ibm.forms.processor.ui;

/**
 * The help of a form element.
 */
public interface Help extends UIValueBindingElement {
}
