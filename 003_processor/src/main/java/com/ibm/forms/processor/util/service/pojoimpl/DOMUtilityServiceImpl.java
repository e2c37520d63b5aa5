/*
 * Creates empty namespace-aware DOM documents from a shared factory and finds the first element
 * child of an element.
 */
package com.ibm.forms.processor.util.service.pojoimpl;

import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.util.service.DOMUtilityService;
import com.ibm.rational.forms.processor.api.ext.FormsDocumentBuilderFactoryImpl;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * DOM helpers. The documents it creates support DOM Level 2 events.
 * 
 * @see com.ibm.forms.processor.util.service.DOMUtilityService
 */
class DOMUtilityServiceImpl implements DOMUtilityService {

	private DocumentBuilderFactory dbf = new FormsDocumentBuilderFactoryImpl();

	DOMUtilityServiceImpl() {
		// Set before any builder exists, so every builder this factory makes is namespace-aware.
		dbf.setNamespaceAware(true);
	}

	/**
	 * @see com.ibm.forms.processor.util.service.DOMUtilityService#createDocument()
	 */
	public Document createDocument() {
		try {
			return dbf.newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			// On failure the error is logged and null returned, so callers must check for null.
			LoggerFactory.getLogger().logError("Unable to create a document builder.", e);
			return null;
		}
	}

	/**
	 * @see com.ibm.forms.processor.util.service.DOMUtilityService#getFirstChildElement(org.w3c.dom.Element)
	 */
	public Element getFirstChildElement(Element parent) {
		Node node = parent.getFirstChild();
		// Text, comment and other non-element children are skipped; with no element child the loop
		// ends on null, which is returned. The parent must not be null.
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}
}
