/*
 * Exercises the extension service obtained from the ServiceLocator: registering a custom action, a
 * URI handler and an XPath function, looking them up, and refusing bad descriptors. Registrations
 * go into that one service, which the form processors built here consult. The tests that register
 * actions therefore remove their entries from the service's private maps by reflection in a
 * finally block. The nested classes are the implementations the descriptors name.
 */
package com.ibm.forms.processor.extension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.forms.processor.FormTestSupport;
import com.ibm.forms.processor.action.AbstractAction;
import com.ibm.forms.processor.extension.exception.ExtensionNotFoundException;
import com.ibm.forms.processor.extension.exception.IllegalExtensionException;
import com.ibm.forms.processor.extension.model.ActionDescriptor;
import com.ibm.forms.processor.extension.model.URIHandlerDescriptor;
import com.ibm.forms.processor.extension.model.XPathFunctionDescriptor;
import com.ibm.forms.processor.extension.service.ExtensionService;
import com.ibm.forms.processor.service.FormProcessor;
import com.ibm.forms.processor.service.FormProcessorFactory;
import com.ibm.forms.processor.servicelocator.service.ServiceLocator;
import com.ibm.forms.processor.urihandler.model.URIHandlerContext;
import com.ibm.forms.processor.urihandler.service.URIHandler;
import com.ibm.rational.forms.processor.api.ext.FormsDocumentBuilderFactoryImpl;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

class ExtensionServiceTest extends FormTestSupport {

	/**
	 * RUN is static so that Note instances made by the processor can report back to the test. It
	 * is cleared before it is checked.
	 */
	static final List RUN = new ArrayList();

	/** A host's action: records the text of the element it was made for, when it runs. */
	public static class Note extends AbstractAction {
		private String text;

		/**
		 * The element's text is read when the action is created and recorded later by execute; for
		 * example, <xf:message>one</xf:message> records one.
		 */
		public void init(Element target) {
			text = target.getTextContent();
		}

		public void execute() {
			RUN.add(text);
		}
	}

	/**
	 * A URIHandler that returns null. It is also used where a class of the wrong kind must be
	 * refused as an action.
	 */
	public static class Source implements URIHandler {
		public Node getResourceContent(String uri, Locale locale, URIHandlerContext context) {
			return null;
		}
	}

	public static class Functions {
		/**
		 * The public static method that the function descriptor names by class and method, called
		 * for t:twice.
		 */
		public static double twice(double x) {
			return 2 * x;
		}
	}

	static ExtensionService service() {
		return (ExtensionService) ServiceLocator.INSTANCE.locateService(ExtensionService.class);
	}

	static ActionDescriptor action(String ns, String name, Class impl) {
		ActionDescriptor d = service().getExtensionFactory().createActionDescriptor();
		d.setActionNamespace(ns);
		d.setActionName(name);
		// A null class leaves the implementation null, which the refusal tests need.
		d.setImplementation(impl == null ? null : impl.getName());
		return d;
	}

	static URIHandlerDescriptor handler(String scheme, String impl) {
		URIHandlerDescriptor d = service().getExtensionFactory().createURIHandlerDescriptor();
		d.setUriScheme(scheme);
		d.setImplementation(impl);
		return d;
	}

	/** Parses a form with the prefix t bound to urn:t on its root, as a host does. */
	static FormProcessor form(String functions, String model, String body) throws Exception {
		// The functions attribute lists the extension functions the model requires, such as
		// t:twice, which are resolved through the t prefix.
		String xml = "<html xmlns='http://www.w3.org/1999/xhtml' xmlns:xf='" + XFORMS + "' xmlns:t='urn:t'><head>"
				+ "<xf:model id='m' functions='" + functions + "'>" + model + "</xf:model></head><body>" + body + "</body></html>";
		DocumentBuilderFactory dbf = new FormsDocumentBuilderFactoryImpl();
		dbf.setNamespaceAware(true);
		Document doc = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		return FormProcessorFactory.INSTANCE.createFormProcessor(doc, Locale.ENGLISH);
	}

	@Test
	void registeredActionsRunInEventHandlersAheadOfBuiltIns() throws Exception {
		// Registering Note as message in the XForms namespace makes xf:message run Note in place
		// of the built-in message action.
		service().registerAction(action(XFORMS, "message", Note.class));
		service().registerAction(action("urn:notes", "note", Note.class));
		try {
			FormProcessor processor = start("<xf:instance><d xmlns=''/></xf:instance>",
					"<xf:trigger id='t' xmlns:n='urn:notes'><xf:label>go</xf:label>"
					+ "<xf:message ev:event='DOMActivate'>one</xf:message>"
					+ "<xf:action ev:event='DOMActivate'><n:note>two</n:note></xf:action></xf:trigger>");
			// RUN is cleared after start so that only this dispatch's entries are compared: the
			// xf:message handler records one, then the action's n:note records two.
			RUN.clear();
			processor.getFormControl("t").dispatchEvent("DOMActivate");
			assertEquals(List.of("one", "two"), RUN);
		} finally {
			// Removing the message override restores the built-in message action for other tests;
			// the map key is namespace:name.
			Field f = service().getClass().getDeclaredField("actionNSLocalMap");
			f.setAccessible(true);
			((Map) f.get(service())).remove(XFORMS + ":message");
		}
	}

	@Test
	void actionsAreFoundByTheirHandlerURI() throws Exception {
		ActionDescriptor first = action("urn:plugin", "upper", Note.class);
		first.setActionHandlerURI("urn:plugin:handlers/upper");
		ActionDescriptor second = action("urn:plugin", "upper", Note.class);
		second.setActionHandlerURI("urn:plugin:handlers/upper2");
		service().registerAction(first);
		service().registerAction(second);
		try {
			// The two descriptors share a namespace and name and are told apart by handler URI.
			// With a null namespace and name, the handler URI alone finds first.
			assertSame(first, service().getRegisteredActionDescriptor("urn:plugin", "upper", "urn:plugin:handlers/upper"));
			assertSame(second, service().getRegisteredActionDescriptor("urn:plugin", "upper", "urn:plugin:handlers/upper2"));
			assertSame(first, service().getRegisteredActionDescriptor(null, null, "urn:plugin:handlers/upper"));
		} finally {
			// One key is removed from the namespace:name map, and one key per handler URI from the
			// other map.
			Field f = service().getClass().getDeclaredField("actionNSLocalMap");
			f.setAccessible(true);
			((Map) f.get(service())).remove("urn:plugin:upper");
			f = service().getClass().getDeclaredField("actionHandlerURIMap");
			f.setAccessible(true);
			((Map) f.get(service())).remove("urn:plugin:handlers/upper");
			((Map) f.get(service())).remove("urn:plugin:handlers/upper2");
		}
	}

	@Test
	void registeredXPathFunctionIsCalledByItsPrefix() throws Exception {
		// Binds twice in urn:t to Functions.twice, which form reaches through the t prefix it
		// declares.
		XPathFunctionDescriptor d = service().getExtensionFactory().createXPathFunctionDescriptor();
		d.setNamespaceURI("urn:t");
		d.setXPathFunctionName("twice");
		d.setImplementation(Functions.class.getName());
		d.setJavaMethodName("twice");
		service().registerXPathFunction(d);

		FormProcessor processor = form("t:twice", "<xf:instance><d xmlns=''><a>3</a><b/></d></xf:instance>"
				+ "<xf:bind nodeset='b' calculate='t:twice(../a)'/>",
				"<xf:input id='a' ref='a'/><xf:output id='b' ref='b'/><xf:output id='c' value='t:twice(2) + 1'/>");
		processor.init();
		// With a=3, b = 6 and c = 2*2+1 = 5; setting a to 7 recalculates b to 14.
		assertEquals("6", processor.getFormControl("b").getValue());
		assertEquals("5", processor.getFormControl("c").getValue());
		processor.getFormControl("a").setValue("7", true);
		assertEquals("14", processor.getFormControl("b").getValue());

		// a function the model requires but nobody registered stops the model
		processor = form("t:twice t:half", "<xf:instance><d xmlns=''/></xf:instance>", "");
		Recorder recorder = new Recorder();
		processor.addModelEventListener("m", "xforms-compute-exception", recorder);
		processor.init();
		assertEquals(List.of("xforms-compute-exception"), recorder.types);
	}

	@Test
	void incompleteOrWrongExtensionsAreRefused() throws Exception {
		ExtensionService es = service();
		// Action descriptors that are refused: a null namespace, an empty name, no implementation,
		// a URIHandler class, and a class that cannot be loaded. None of them is registered.
		assertThrows(IllegalExtensionException.class, () -> es.registerAction(action(null, "x", Note.class)));
		assertThrows(IllegalExtensionException.class, () -> es.registerAction(action("urn:notes", "", Note.class)));
		assertThrows(IllegalExtensionException.class, () -> es.registerAction(action("urn:notes", "x", null)));
		assertThrows(IllegalExtensionException.class, () -> es.registerAction(action("urn:notes", "x", Source.class)));
		ActionDescriptor missing = action("urn:notes", "x", null);
		missing.setImplementation("no.such.Action");
		assertThrows(IllegalExtensionException.class, () -> es.registerAction(missing));
		assertNull(es.getRegisteredActionDescriptor("urn:notes", "x", null));

		// URI handlers that are refused: an empty scheme, no implementation, and an action class.
		assertThrows(IllegalExtensionException.class, () -> es.registerURIHandler(handler("", Source.class.getName())));
		assertThrows(IllegalExtensionException.class, () -> es.registerURIHandler(handler("badscheme", null)));
		assertThrows(IllegalExtensionException.class, () -> es.registerURIHandler(handler("badscheme", Note.class.getName())));
		assertNull(es.getRegisteredURIHandlerDescriptor("badscheme"));

		// Creating from a descriptor that was never registered throws ExtensionNotFoundException,
		// even when its implementation class is valid.
		assertThrows(ExtensionNotFoundException.class, () -> es.createAction(action("urn:notes", "y", Note.class)));
		assertThrows(ExtensionNotFoundException.class, () -> es.createURIConnector(handler("unregistered", Source.class.getName())));
	}
}
