/*
 * Creates one XPathService for each DOM document it is given, by wrapping that document in an
 * XPathServiceImpl that evaluates all later expressions against it.
 */
package com.ibm.forms.processor.xpath.service.pojoimpl;

import com.ibm.forms.processor.xpath.service.XPathService;
import com.ibm.forms.processor.xpath.service.XPathServiceFactory;

import org.w3c.dom.Document;

/**
 * @see com.ibm.forms.processor.xpath.service.XPathServiceFactory
 */
public class XPathServiceFactoryImpl implements XPathServiceFactory {

	/**
	 * @see com.ibm.forms.processor.xpath.service.XPathServiceFactory#createXPathService(org.w3c.dom.Document)
	 */
	public XPathService createXPathService(Document doc) {
		return new XPathServiceImpl(doc);
	}
}
