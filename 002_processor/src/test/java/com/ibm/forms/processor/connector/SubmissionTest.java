/*
 * Runs each submission against a loopback HttpServer that is started fresh for every test. The
 * server's handler echoes the request method, the Content-Type and the query or body back as an
 * XML document, so an instance replaced by the answer shows what was sent. The handler also stores
 * what it received in volatile fields, which the test thread reads after the dispatch returns.
 * listen records the done and error events, and each test asserts which one fired and what the
 * instance then holds.
 */
package com.ibm.forms.processor.connector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ibm.forms.processor.FormTestSupport;
import com.ibm.forms.processor.extension.model.URIHandlerDescriptor;
import com.ibm.forms.processor.service.FormProcessor;
import com.ibm.forms.processor.urihandler.exception.URIException;
import com.ibm.forms.processor.urihandler.model.URIHandlerContext;
import com.ibm.forms.processor.urihandler.service.URIHandler;
import com.ibm.rational.forms.processor.api.ext.FormsDocumentBuilderFactoryImpl;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.xml.sax.InputSource;

/**
 * Submissions through the default http URIHandler against a local server, and
 * an instance src served by a URIHandler registered through the ExtensionService.
 */
class SubmissionTest extends FormTestSupport {

	private static final String TRIGGER = "<xf:trigger id='t'><xf:label>go</xf:label>"
			+ "<xf:send ev:event='DOMActivate' submission='s'/></xf:trigger>";

	private HttpServer server;
	private String base;
	/**
	 * These fields are written on the server's handler thread and read by the test thread, which
	 * is why they are volatile.
	 */
	private volatile String received;
	private volatile byte[] receivedBytes;

	/**
	 * Starts a server that answers &lt;r&gt;&lt;a&gt;method content-type&lt;/a&gt;&lt;b&gt;query or
	 * body&lt;/b&gt;&lt;/r&gt; from what it received (namespace declarations left out
	 * of the body), 500 on /fail, no body on /empty, and an ISO-8859-1 document on /latin.
	 */
	@BeforeEach
	void startServer() throws IOException {
		// Port 0 lets the system pick a free port on the loopback address, and base is built from
		// the port actually bound.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				receivedBytes = x.getRequestBody().readAllBytes();
				// Decoding as ISO-8859-1 maps each byte to exactly one char, so a body in any
				// encoding reaches received without decoding errors.
				String body = new String(receivedBytes, "ISO-8859-1");
				String type = x.getRequestHeaders().getFirst("Content-Type");
				String query = x.getRequestURI().getRawQuery();
				// received reads, for example, POST /p <b>4</b>: the method, the request URI with
				// its query, and the raw body.
				received = x.getRequestMethod() + " " + x.getRequestURI() + " " + body;
				if (x.getRequestURI().getPath().equals("/fail")) {
					// A length of -1 sends no body, so /fail and /empty answer without a document.
					x.sendResponseHeaders(500, -1);
					x.close();
					return;
				}
				if (x.getRequestURI().getPath().equals("/empty")) {
					x.sendResponseHeaders(200, -1);
					x.close();
					return;
				}
				// A GET carries its data in the query, so the query is echoed when there is one.
				// Otherwise the body is echoed with its xmlns declarations removed, so the
				// expected strings need no namespace text.
				String b = query != null ? query : body.replaceAll(" xmlns(:\\w+)?=\"[^\"]*\"", "");
				// Escaping &, < and > keeps the echoed text as one text node of b instead of
				// markup.
				String reply = "<r xmlns=''><a>" + x.getRequestMethod() + (type == null ? "" : " " + type)
						+ "</a><b>" + b.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</b></r>";
				byte[] out = reply.getBytes("UTF-8");
				// /latin answers with ISO-8859-1 bytes and no Content-Type header, so only the XML
				// declaration names the encoding.
				if (x.getRequestURI().getPath().equals("/latin"))
					out = "<?xml version='1.0' encoding='ISO-8859-1'?><d><a>cr\u00e8me br\u00fbl\u00e9e</a></d>".getBytes("ISO-8859-1");
				x.sendResponseHeaders(200, out.length);
				x.getResponseBody().write(out);
				x.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@AfterEach
	void stopServer() {
		server.stop(0);
	}

	private static Recorder listen(FormProcessor processor) throws Exception {
		Recorder recorder = new Recorder();
		// Only the done and error events are recorded, so recorder.types shows how each submission
		// ended.
		processor.addSubmissionEventListener(null, "xforms-submit-done", recorder);
		processor.addSubmissionEventListener(null, "xforms-submit-error", recorder);
		return recorder;
	}

	@Test
	void postSendsTheSerializedInstanceAndTheAnswerReplacesIt() throws Exception {
		FormProcessor processor = start("<xf:instance><d xmlns=''><a>3</a><b>x y</b></d></xf:instance>"
				+ "<xf:submission id='s' method='post' replace='instance' action='" + base + "p'"
				+ " mediatype='application/atom+xml' version='1.1' encoding='ISO-8859-1' standalone='yes'"
				+ " indent='true' cdata-section-elements='b'/>",
				TRIGGER + "<xf:output id='a' ref='a'/><xf:output id='b' ref='b'/>");
		Recorder recorder = listen(processor);

		processor.getFormControl("t").dispatchEvent("DOMActivate");

		// The answer replaced the instance. a holds the method and the atom mediatype sent as
		// Content-Type. b holds the serialized body with the requested version, encoding,
		// standalone flag, indentation and a CDATA section for b.
		assertEquals(Collections.singletonList("xforms-submit-done"), recorder.types);
		assertEquals("s", ((Element) ((Event) recorder.events.get(0)).getTarget()).getAttribute("id"));
		assertEquals("POST application/atom+xml", processor.getFormControl("a").getValue());
		assertEquals("<?xml version=\"1.1\" encoding=\"ISO-8859-1\" standalone=\"yes\"?>\n<d>\n<a>3</a>\n"
				+ "<b><![CDATA[x y]]></b>\n</d>\n", processor.getFormControl("b").getValue());
	}

	@Test
	void getAppendsTheLeafValuesToTheActionWithTheSeparator() throws Exception {
		FormProcessor processor = start("<xf:instance><d xmlns=''><a>3</a><g><b>x y&amp;</b></g></d></xf:instance>"
				+ "<xf:submission id='s' method='get' separator='&amp;' replace='instance' action='" + base + "g?k=1'/>",
				"<xf:submit id='t' submission='s'><xf:label>go</xf:label></xf:submit>"
				+ "<xf:output id='a' ref='a'/><xf:output id='b' ref='b'/>");
		Recorder recorder = listen(processor);

		processor.getFormControl("t").dispatchEvent("DOMActivate");

		// The leaf values a=3 and b="x y&" are appended to the action's query k=1, each followed
		// by the separator, with the space written as + and & as %26: k=1&a=3&b=x+y%26&. The GET
		// sends no Content-Type, so a is just GET.
		assertEquals(Collections.singletonList("xforms-submit-done"), recorder.types);
		assertEquals("GET", processor.getFormControl("a").getValue());
		assertEquals("k=1&a=3&b=x+y%26&", processor.getFormControl("b").getValue());
	}

	@Test
	void boundNodeWithoutItsNonRelevantNodesReplacesTheNamedInstance() throws Exception {
		// Bind bb selects b. c is never relevant, and @h is relevant only when a = 4, which fails
		// at a=3, so both are left out of what is posted.
		FormProcessor processor = start("<xf:instance id='i1'><d xmlns=''><a>3</a><b k='1' h='2'>x<c>5</c><e>6</e></b></d></xf:instance>"
				+ "<xf:instance id='i2'><z xmlns=''><a>0</a><b/></z></xf:instance>"
				+ "<xf:bind id='bb' nodeset='b'/><xf:bind nodeset='b/c' relevant='false()'/>"
				+ "<xf:bind nodeset='b/@h' relevant='../../a = 4'/>"
				+ "<xf:submission id='s' bind='bb' method='post' replace='instance' instance='i2'"
				+ " omit-xml-declaration='true' action='" + base + "p'/>",
				TRIGGER + "<xf:output id='a' ref='a'/><xf:output id='b' ref='instance(\"i2\")/b'/>");
		Recorder recorder = listen(processor);

		processor.getFormControl("t").dispatchEvent("DOMActivate");

		assertEquals(Collections.singletonList("xforms-submit-done"), recorder.types);
		// The answer replaced i2, not i1: i2's b holds the echoed body, and i1's a is still 3.
		assertEquals("<b k=\"1\">x<e>6</e></b>", processor.getFormControl("b").getValue());
		assertEquals("3", processor.getFormControl("a").getValue());
	}

	@Test
	void refWithoutReplaceInstanceIsDoneAndKeepsTheInstance() throws Exception {
		// There is no replace attribute, so the submission completes but its answer never reaches
		// the instance. Only the ref'd b is posted.
		FormProcessor processor = start("<xf:instance><d xmlns=''><a>3</a><b>4</b></d></xf:instance>"
				+ "<xf:submission id='s' ref='b' method='post' omit-xml-declaration='true' action='" + base + "p'/>",
				TRIGGER + "<xf:output id='a' ref='a'/>");
		Recorder recorder = listen(processor);

		processor.getFormControl("t").dispatchEvent("DOMActivate");

		assertEquals(Collections.singletonList("xforms-submit-done"), recorder.types);
		assertEquals("POST /p <b>4</b>", received);
		assertEquals("3", processor.getFormControl("a").getValue());
	}

	@Test
	void bodyIsPostedInTheEncodingItsDeclarationNames() throws Exception {
		// /empty sends no answer. The posted bytes are parsed with no encoding hint, so the text
		// matches only if the bytes are in the encoding their declaration names.
		FormProcessor processor = start("<xf:instance><d xmlns=''><a>Z\u00fcrich</a></d></xf:instance>"
				+ "<xf:submission id='s' method='post' encoding='UTF-16' action='" + base + "empty'/>", TRIGGER);

		processor.getFormControl("t").dispatchEvent("DOMActivate");

		DocumentBuilderFactory dbf = new FormsDocumentBuilderFactoryImpl();
		Document body = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(receivedBytes));
		assertEquals("Z\u00fcrich", body.getDocumentElement().getTextContent());
	}

	@Test
	void answerIsReadInTheEncodingItsDeclarationNames() throws Exception {
		FormProcessor processor = start("<xf:instance><d xmlns=''><a>3</a></d></xf:instance>"
				+ "<xf:submission id='s' method='post' replace='instance' action='" + base + "latin'/>",
				TRIGGER + "<xf:output id='a' ref='a'/>");

		processor.getFormControl("t").dispatchEvent("DOMActivate");

		// The accented ISO-8859-1 bytes would not decode to this string as UTF-8, so the answer
		// was read by its declaration.
		assertEquals("cr\u00e8me br\u00fbl\u00e9e", processor.getFormControl("a").getValue());
	}

	@Test
	void answerWithoutADocumentIsDoneUnlessItMustReplaceTheInstance() throws Exception {
		String[] replace = {"none", "instance"};
		for (int i = 0; i < replace.length; i++) {
			FormProcessor processor = start("<xf:instance><d xmlns=''><a>3</a></d></xf:instance>"
					+ "<xf:submission id='s' method='post' replace='" + replace[i] + "' action='" + base + "empty'/>",
					TRIGGER + "<xf:output id='a' ref='a'/>");
			Recorder recorder = listen(processor);

			processor.getFormControl("t").dispatchEvent("DOMActivate");

			// An answer without a document completes for replace none but is an error for replace
			// instance, and a stays 3 either way.
			assertEquals(Collections.singletonList(i == 0 ? "xforms-submit-done" : "xforms-submit-error"), recorder.types);
			assertEquals("3", processor.getFormControl("a").getValue());
		}
	}

	@Test
	void errorStatusRefusedConnectionAndUnsupportedMethodGiveSubmitError() throws Exception {
		// Binding a ServerSocket and then closing it yields a loopback port with no listener, so
		// the second submission's connection is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		String[] submissions = {"method='post' action='" + base + "fail'",
				"method='post' action='http://127.0.0.1:" + closed.getLocalPort() + "/p'",
				"method='put' action='" + base + "p'"};
		for (int i = 0; i < submissions.length; i++) {
			received = null;
			FormProcessor processor = start("<xf:instance><d xmlns=''><a>3</a></d></xf:instance>"
					+ "<xf:submission id='s' replace='instance' " + submissions[i] + "/>",
					TRIGGER + "<xf:output id='a' ref='a'/>");
			Recorder recorder = listen(processor);

			processor.getFormControl("t").dispatchEvent("DOMActivate");

			assertEquals(Collections.singletonList("xforms-submit-error"), recorder.types, submissions[i]);
			assertEquals("3", processor.getFormControl("a").getValue());
			// Only the /fail submission reaches the server. The refused connection and the put
			// leave received null, which is reset before each pass.
			assertEquals(i == 0, received != null, submissions[i]);
		}
	}

	@Test
	void registeredHandlerServesInstanceSrcAndAnUnknownSchemeGivesLinkException() throws Exception {
		// create is used without init so that the localsrc handler is registered before init loads
		// the instance src.
		FormProcessor processor = create("<xf:instance src='localsrc:p/q'/>", "<xf:output id='a' ref='a'/>");
		URIHandlerDescriptor descriptor = processor.getExtensionService().getExtensionFactory().createURIHandlerDescriptor();
		descriptor.setUriScheme("localsrc");
		descriptor.setImplementation(SchemeHandler.class.getName());
		processor.getExtensionService().registerURIHandler(descriptor);
		Recorder recorder = new Recorder();
		processor.addModelEventListener("m", "xforms-link-exception", recorder);
		processor.init();

		assertEquals(Collections.EMPTY_LIST, recorder.types);
		// The answer shows the src URI and the processor's locale (en, from Locale.ENGLISH). No
		// link exception was raised, and the handler received the processor's own
		// URIHandlerContext.
		assertEquals("localsrc:p/q en", processor.getFormControl("a").getValue());
		assertSame(processor.getURIHandlerContext(), SchemeHandler.context);

		processor = create("<xf:instance src='unknownsrc:p/q'/>", "");
		recorder = new Recorder();
		processor.addModelEventListener("m", "xforms-link-exception", recorder);
		processor.init();

		// A scheme with no registered handler makes init raise xforms-link-exception on the model.
		assertEquals(Arrays.asList(new String[] {"xforms-link-exception"}), recorder.types);
	}

	/** Answers &lt;d&gt;&lt;a&gt;uri locale&lt;/a&gt;&lt;/d&gt; and keeps the context it was given. */
	public static class SchemeHandler implements URIHandler {
		/**
		 * This field is static so the test can read it after the processor created and called the
		 * handler; it holds the context from the last call.
		 */
		static URIHandlerContext context;

		public Node getResourceContent(String uri, Locale locale, URIHandlerContext uriHandlerContext) throws URIException {
			context = uriHandlerContext;
			try {
				DocumentBuilderFactory dbf = new FormsDocumentBuilderFactoryImpl();
				dbf.setNamespaceAware(true);
				// Builds the answer from the uri and locale text, for example <d><a>localsrc:p/q
				// en</a></d>, and any parse failure becomes a URIException.
				return dbf.newDocumentBuilder().parse(new InputSource(new StringReader("<d><a>" + uri + " " + locale + "</a></d>")));
			} catch (Exception e) {
				throw new URIException(e);
			}
		}
	}
}
