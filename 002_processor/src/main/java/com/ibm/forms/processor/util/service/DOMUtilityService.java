/*
 * Declares two DOM helpers: creating a Document and getting a parent element's first child
 * element.
 */
package com.ibm.forms.processor.util.service;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface DOMUtilityService 
{
	public Document createDocument();
	public Element getFirstChildElement(Element parent);
}
