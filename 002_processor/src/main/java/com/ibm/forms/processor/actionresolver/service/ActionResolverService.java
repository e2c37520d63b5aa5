package com.ibm.forms.processor.actionresolver.service;

import com.ibm.forms.processor.action.AbstractAction;

import org.w3c.dom.Element;

/**
 * Callers must handle a null result: an element that matches neither a registered extension nor a
 * standard action resolves to nothing.
 */
public interface ActionResolverService {

	/**
	 * Resolves the given element into an AbstractAction container.
	 * 
	 * @param actionElement
	 *            Element to be converted to an AbstractAction
	 * 
	 * @return The resolved AbstractAction
	 */
	AbstractAction resolveAction(Element actionElement);

}
