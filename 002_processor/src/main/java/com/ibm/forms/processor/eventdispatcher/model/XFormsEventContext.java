/*
 * Lookup of named event properties, each answered as a DOM node list.
 */
package com.ibm.forms.processor.eventdispatcher.model;

import org.w3c.dom.NodeList;

public interface XFormsEventContext
{
	public NodeList get(String property);
}
