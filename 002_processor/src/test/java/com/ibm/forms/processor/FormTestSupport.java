package com.ibm.forms.processor;

import com.ibm.forms.processor.service.FormProcessor;
import com.ibm.forms.processor.service.FormProcessorFactory;
import com.ibm.rational.forms.processor.api.ext.FormsDocumentBuilderFactoryImpl;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.xml.sax.InputSource;

/**
 * Builds forms for the tests the way a caller does: a namespace-aware parse
 * and a FormProcessor from FormProcessorFactory.
 */
public abstract class FormTestSupport {

	public static final String XFORMS = "http://www.w3.org/2002/xforms";

	/**
	 * Creates, without init(), the processor of a form whose model (id "m") holds
	 * the given content and whose body holds the given controls. The prefixes xf,
	 * ev and xsd are declared on the root.
	 */
	protected static FormProcessor create(String model, String body) throws Exception {
		// The model and body strings are concatenated raw. They must be well-formed, and a model
		// string may close xf:model to add a second model.
		String xml = "<html xmlns='http://www.w3.org/1999/xhtml' xmlns:xf='" + XFORMS + "'"
				+ " xmlns:ev='http://www.w3.org/2001/xml-events' xmlns:xsd='http://www.w3.org/2001/XMLSchema'>"
				+ "<head><xf:model id='m'>" + model + "</xf:model></head><body>" + body + "</body></html>";
		DocumentBuilderFactory dbf = new FormsDocumentBuilderFactoryImpl();
		// Without namespace awareness the xf: elements would not carry the XForms namespace URI.
		dbf.setNamespaceAware(true);
		Document doc = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		// Every test form uses Locale.ENGLISH.
		return FormProcessorFactory.INSTANCE.createFormProcessor(doc, Locale.ENGLISH);
	}

	/** Creates the processor of a form and init()s it. */
	protected static FormProcessor start(String model, String body) throws Exception {
		FormProcessor processor = create(model, body);
		processor.init();
		return processor;
	}

	/** Records the types of the events it hears, and the events. */
	public static class Recorder implements EventListener {
		/**
		 * types and events grow together, so index n of each refers to the same event.
		 */
		public final List types = new ArrayList();
		public final List events = new ArrayList();

		public void handleEvent(Event evt) {
			types.add(evt.getType());
			events.add(evt);
		}
	}
}
