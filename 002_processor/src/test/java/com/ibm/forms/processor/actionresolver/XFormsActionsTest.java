/*
 * Drives one form through its triggers and checks the instance, the controls and the listeners
 * after each activation. MODEL and BODY declare every trigger up front. activate dispatches
 * DOMActivate so that a trigger's xf:action runs. value reads an output control, and data reads a
 * clone of instance i. The data test chains its activations, so each expected string depends on
 * every earlier step in that method.
 */
package com.ibm.forms.processor.actionresolver;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.forms.processor.FormTestSupport;
import com.ibm.forms.processor.events.XFormsEvent;
import com.ibm.forms.processor.service.FormProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

/** Each trigger of the form runs its actions from a DOMActivate handler. */
class XFormsActionsTest extends FormTestSupport {

	/**
	 * Starting values the traces rely on: a=1, so the calculate on b gives 10; items holds it p
	 * then q; rb holds x 1 and 2; k must stay below 100.
	 */
	static final String MODEL = "<xf:instance id='i'><d xmlns=''><a>1</a><b/><c/><g><v>x</v><w>w</w></g>"
			+ "<items><it>p</it><it>q</it></items><rb><x>1</x><x>2</x></rb><k>1</k><url>http://h/doc</url><msg/></d></xf:instance>"
			+ "<xf:bind nodeset='b' calculate='../a * 10'/><xf:bind nodeset='k' constraint='. &lt; 100'/>"
			+ "<xf:bind id='lastx' nodeset='rb/x[last()]'/>";

	/**
	 * Each trigger's id is also its label. The outputs at the end expose a, b, c, g/v and msg so
	 * value can read them, and repeat r over items/it is what setindex moves.
	 */
	static final String BODY = trigger("deferred", "<xf:setvalue ref='a' value='5'/><xf:action><xf:setvalue ref='c' value='../b'/></xf:action>")
			+ trigger("recalc", "<xf:setvalue ref='a' value='7'/><xf:recalculate/><xf:setvalue ref='c' value='../b'/>")
			+ "<xf:group id='g' ref='g'>" + trigger("ingroup", "<xf:setvalue ref='v' value='concat(., \"y\")'/>") + "</xf:group>"
			+ trigger("insert", "<xf:insert nodeset='items/it' at='1' position='before'/><xf:setvalue ref='items/it[1]'>n</xf:setvalue>")
			+ trigger("delete", "<xf:delete nodeset='items/it' at='2'/>")
			+ trigger("duplicate", "<xf:duplicate ref='items' origin='items/it[2]' before='items/it[1]'/>")
			+ trigger("destroy", "<xf:destroy ref='items/it[3]'/>")
			+ trigger("rebuild", "<xf:insert nodeset='rb/x' at='2' position='after'/><xf:rebuild/><xf:setvalue bind='lastx'>3</xf:setvalue>")
			+ "<xf:repeat id='r' nodeset='items/it'><xf:output ref='.'/></xf:repeat>"
			+ trigger("setindex", "<xf:setindex repeat='r' index='2'/>")
			+ trigger("dispatch", "<xf:dispatch name='DOMActivate' target='other'/>")
			+ trigger("other", "<xf:setvalue ref='msg'>other</xf:setvalue>")
			+ "<xf:input id='k' ref='k'/><xf:output id='url' ref='url'/>"
			+ trigger("setfocus", "<xf:setfocus control='k'/>")
			+ trigger("message", "<xf:message level='modal'>hello</xf:message><xf:setvalue ref='msg'>after message</xf:setvalue>")
			+ trigger("load", "<xf:setvalue ref='url' value='concat(., \"/n\")'/><xf:load ref='url' show='replace'/>")
			+ trigger("revalidate", "<xf:setvalue ref='k' value='500'/><xf:recalculate/><xf:revalidate/><xf:close/>")
			+ trigger("refresh", "<xf:setvalue ref='url'>http://h/new</xf:setvalue><xf:refresh/><xf:close/>")
			+ trigger("reset", "<xf:reset model='m'/>")
			+ "<xf:output id='a' ref='a'/><xf:output id='b' ref='b'/><xf:output id='c' ref='c'/><xf:output id='v' ref='g/v'/>"
			+ "<xf:output id='msg' ref='msg'/>";

	/**
	 * Puts all the actions of a trigger in one xf:action listening for DOMActivate, so they run in
	 * a single handler in document order.
	 */
	static String trigger(String id, String actions) {
		return "<xf:trigger id='" + id + "'><xf:label>" + id + "</xf:label>"
				+ "<xf:action ev:event='DOMActivate'>" + actions + "</xf:action></xf:trigger>";
	}

	static void activate(FormProcessor processor, String trigger) {
		processor.getFormControl(trigger).dispatchEvent("DOMActivate");
	}

	static String value(FormProcessor processor, String control) {
		return processor.getFormControl(control).getValue();
	}

	/** The text of the elements of the instance with the given name, one after the other. */
	static String data(FormProcessor processor, String name) {
		// The text is joined with no separator and reflects every action run so far; for example,
		// it elements n, p and q give npq.
		NodeList nodes = processor.createXFormsModelStateMap().get("m").getInstanceDocumentClone("i").getElementsByTagName(name);
		String text = "";
		for (int i = 0; i < nodes.getLength(); i++) {
			text += nodes.item(i).getTextContent();
		}
		return text;
	}

	@Test
	void dataActionsChangeTheInstance() throws Exception {
		FormProcessor processor = start(MODEL, BODY);

		// b still holds 10 from a=1 when c is set, and b becomes 50 only once the handler ends.
		activate(processor, "deferred");
		assertEquals("10", value(processor, "c"), "the nested setvalue reads b before the one recalculation at the end");
		assertEquals("50", value(processor, "b"));
		activate(processor, "recalc");
		assertEquals("70", value(processor, "c"));
		activate(processor, "ingroup");
		assertEquals("xy", value(processor, "v"));
		// The insert adds a third it before the first one, and the setvalue turns that new first
		// it into n, giving n p q.
		activate(processor, "insert");
		assertEquals("npq", data(processor, "it"));
		activate(processor, "delete");
		assertEquals("nq", data(processor, "it"));
		// After the delete leaves n q, duplicate copies it[2] (q) before it[1], giving q n q, and
		// destroy then removes the third it, leaving q n.
		activate(processor, "duplicate");
		assertEquals("qnq", data(processor, "it"));
		activate(processor, "destroy");
		assertEquals("qn", data(processor, "it"));
		// The insert places a copy of 2 after position 2, so rb holds 1 2 2. After rebuild, the
		// lastx bind names the new third x, and that x becomes 3.
		activate(processor, "rebuild");
		assertEquals("123", data(processor, "x"));
	}

	@Test
	void duplicateWorksInTheModelOfItsBind() throws Exception {
		// The model text closes model m and opens m2, so the form has two models: m, whose
		// instance holds it=p, and m2, whose instance i2 holds a list with one x named by bind
		// list.
		FormProcessor processor = start("<xf:instance><d xmlns=''><it>p</it></d></xf:instance>"
				+ "</xf:model><xf:model id='m2'><xf:instance id='i2'><e xmlns=''><list><x>a</x></list></e></xf:instance>"
				+ "<xf:bind id='list' nodeset='list'/>",
				"<xf:trigger id='dup'><xf:label>dup</xf:label><xf:duplicate ev:event='DOMActivate' bind='list' origin='it'/></xf:trigger>"
				+ "<xf:repeat id='r' model='m2' nodeset='list/*'><xf:output ref='.'/></xf:repeat>");
		Recorder recorder = new Recorder();
		processor.addInstanceEventListener("i2", "xforms-duplicate", recorder);

		activate(processor, "dup");
		// The event reaches the listener on i2, and the repeat over m2's list grows from one child
		// to two, so the copy lands in the bind's model.
		assertEquals(Arrays.asList(new String[] {"xforms-duplicate"}), recorder.types);
		assertEquals(2, processor.getRepeatModule("r").getSize());
	}

	@Test
	void controlActionsTakeEffect() throws Exception {
		FormProcessor processor = start(MODEL, BODY);
		Recorder focus = new Recorder();
		processor.getFormControl("k").addEventListener("xforms-focus", focus);

		// setindex moves repeat r to its second item. dispatch sends DOMActivate to trigger other,
		// whose handler writes msg.
		activate(processor, "setindex");
		assertEquals(2, processor.getRepeatModule("r").getIndex());
		activate(processor, "dispatch");
		assertEquals("other", value(processor, "msg"));
		activate(processor, "setfocus");
		assertEquals(Arrays.asList(new String[] {"xforms-focus"}), focus.types);
		// The modal message does not stop the handler, so the setvalue after it still runs.
		activate(processor, "message");
		assertEquals("after message", value(processor, "msg"));
	}

	@Test
	void modelActionsReachTheModelListeners() throws Exception {
		// create is used without init so the model listeners are in place before init runs; the
		// listener on control k is added only after init.
		final FormProcessor processor = create(MODEL, BODY);
		final List heard = new ArrayList();
		EventListener listener = new EventListener() {
			public void handleEvent(Event event) {
				// A resource is read only for the load events. For xforms-close the entry also
				// carries the url output's value at the moment the event arrives.
				NodeList resource = ((XFormsEvent) event).event("resource");
				heard.add(event.getType() + (resource != null ? " " + resource.item(0).getTextContent() : "")
						+ (event.getType().equals("xforms-close") ? " " + value(processor, "url") : ""));
			}
		};
		processor.addModelEventListener("m", "ibm-xforms-load", listener);
		processor.addModelEventListener("m", "xforms-close", listener);
		processor.addModelEventListener("m", "xforms-reset", listener);
		processor.init();
		processor.getFormControl("k").addEventListener("xforms-invalid", listener);

		// revalidate runs where it stands, before the close after it; so does refresh, whose close sees the new url
		activate(processor, "load");
		activate(processor, "load");
		activate(processor, "revalidate");
		activate(processor, "refresh");
		activate(processor, "reset");
		assertEquals(Arrays.asList(new String[] {"ibm-xforms-load http://h/doc/n", "ibm-xforms-load http://h/doc/n/n",
				"xforms-invalid", "xforms-close http://h/doc/n/n", "xforms-close http://h/new", "xforms-reset"}), heard);
	}
}
