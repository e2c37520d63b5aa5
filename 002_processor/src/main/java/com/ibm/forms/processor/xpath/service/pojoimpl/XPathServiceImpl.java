/*
 * Wraps Xalan's CachedXPathAPI around a single DOM document fixed at construction. Each
 * selectNodes call uses the document node as its context. A TransformerException from an
 * expression Xalan cannot evaluate is turned into an InvalidXPathExpressionException that carries
 * the expression text.
 */
package com.ibm.forms.processor.xpath.service.pojoimpl;

import com.ibm.forms.processor.xpath.exception.InvalidXPathExpressionException;
import com.ibm.forms.processor.xpath.service.XPathService;

import javax.xml.transform.TransformerException;

import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Selects nodes of one document with Xalan. Prefixes are resolved
 * against the document element.
 * 
 * @see com.ibm.forms.processor.xpath.service.XPathService
 */
class XPathServiceImpl implements XPathService {

	private Document document;
	private CachedXPathAPI xpathAPI = new CachedXPathAPI();

	XPathServiceImpl(Document document) {
		this.document = document;
	}

	/**
	 * @see com.ibm.forms.processor.xpath.service.XPathService#selectNodes(java.lang.String)
	 */
	public NodeList selectNodes(String xpath) throws InvalidXPathExpressionException {
		try {
			// The third argument is the namespace node, so a prefix such as xf resolves only when
			// the root element declares it.
			return xpathAPI.selectNodeList(document, xpath, document.getDocumentElement());
		} catch (TransformerException e) {
			throw new InvalidXPathExpressionException(e, "Invalid xpath expression encountered:" + xpath);
		}
	}
}
