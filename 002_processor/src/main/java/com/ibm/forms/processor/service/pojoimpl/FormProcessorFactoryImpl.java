/*
 * Implements FormProcessorFactory by constructing a FormProcessorImpl from the form document and
 * locale.
 */
package com.ibm.forms.processor.service.pojoimpl;

import com.ibm.forms.processor.service.FormProcessor;
import com.ibm.forms.processor.service.FormProcessorFactory;

import java.util.Locale;

import org.w3c.dom.Document;

/**
 * @see com.ibm.forms.processor.service.FormProcessorFactory
 */
public class FormProcessorFactoryImpl implements FormProcessorFactory {

	/**
	 * @see com.ibm.forms.processor.service.FormProcessorFactory#createFormProcessor(org.w3c.dom.Document, java.util.Locale)
	 */
	public FormProcessor createFormProcessor(Document doc, Locale locale) {
		// Creates a fresh processor on each call, with no caching; the interface requires doc to
		// be a namespace-aware DOM tree.
		return new FormProcessorImpl(doc, locale);
	}
}
