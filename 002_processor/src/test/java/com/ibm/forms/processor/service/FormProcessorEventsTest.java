/*
 * Exercises listener registration on a form processor for instance, model, submission and root
 * targets. A listener can be registered for a single id or, with a null id, for every target of a
 * kind, and listeners can also go on single controls. Tests register a Recorder, fire DOMActivate
 * on triggers whose actions raise the events, then check the recorded types, target ids and
 * context values. Registration needs a type the target kind accepts and a known id, or
 * FormProcessorException is thrown.
 */
package com.ibm.forms.processor.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.forms.processor.FormTestSupport;
import com.ibm.forms.processor.events.XFormsEvent;
import com.ibm.forms.processor.exception.FormProcessorException;
import com.ibm.forms.processor.ui.FormControl;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

class FormProcessorEventsTest extends FormTestSupport {

	/**
	 * Builds a trigger labelled with its own id around the given action markup, which names
	 * DOMActivate as its event.
	 */
	static String trigger(String id, String action) {
		return "<xf:trigger id='" + id + "'><xf:label>" + id + "</xf:label>" + action + "</xf:trigger>";
	}

	/**
	 * Casts the recorded event to XFormsEvent and returns the text of the first node in its
	 * context list for the given name.
	 */
	static String context(Object event, String name) {
		return ((XFormsEvent) event).event(name).item(0).getTextContent();
	}

	/**
	 * Gives the id attribute of the element the recorded DOM event was dispatched to, such as
	 * instance i or submission s.
	 */
	static String target(Object event) {
		return ((Element) ((Event) event).getTarget()).getAttribute("id");
	}

	@Test
	void listenersOfEachKindHearWrappedEventsWithTheirContext() throws Exception {
		FormProcessor processor = create(
				"<xf:instance id='i'><d xmlns=''><it>p</it><it>q</it></d></xf:instance>"
				+ "<xf:submission id='s' ref='/none'/>",
				trigger("dup", "<xf:duplicate ev:event='DOMActivate' ref='.' origin='it[2]'/>")
				+ trigger("des", "<xf:destroy ev:event='DOMActivate' ref='it'/>")
				+ trigger("load", "<xf:load ev:event='DOMActivate' resource='http://h/doc' show='new'/>")
				+ trigger("send", "<xf:send ev:event='DOMActivate' submission='s'/>"));
		Recorder instance = new Recorder();
		Recorder model = new Recorder();
		Recorder submission = new Recorder();
		// The null id covers every instance, while the destroy listener is tied to instance i by
		// id, and both feed the same recorder.
		processor.addInstanceEventListener(null, "xforms-duplicate", instance);
		processor.addInstanceEventListener("i", "xforms-destroy", instance);
		processor.addModelEventListener("m", "ibm-xforms-load", model);
		processor.addSubmissionEventListener(null, "xforms-submit", submission);
		processor.init();

		processor.getFormControl("dup").dispatchEvent("DOMActivate");
		Object duplicate = instance.events.get(0);
		assertEquals("i", target(duplicate));
		// duplicate copies it[2], so the cloned node reads q and the parent d then holds p, q and
		// q, whose text content concatenates to pqq.
		assertEquals("q", context(duplicate, "clonednode"));
		assertEquals("pqq", context(duplicate, "parentnode"));
		processor.getFormControl("des").dispatchEvent("DOMActivate");
		processor.getFormControl("load").dispatchEvent("DOMActivate");
		processor.getFormControl("send").dispatchEvent("DOMActivate");
		assertEquals(Arrays.asList(new String[] {"xforms-duplicate", "xforms-destroy"}), instance.types);
		Object destroy = instance.events.get(1);
		// destroy with ref='it' removes the first it, p, which leaves the parent with q and q,
		// hence qq.
		assertEquals("p", context(destroy, "deletednode"));
		assertEquals("qq", context(destroy, "parentnode"));
		assertEquals(Arrays.asList(new String[] {"ibm-xforms-load"}), model.types);
		assertEquals("http://h/doc", context(model.events.get(0), "resource"));
		assertEquals("new", context(model.events.get(0), "show"));
		assertEquals(Arrays.asList(new String[] {"xforms-submit"}), submission.types);
		assertEquals("s", target(submission.events.get(0)));

		// After removal the same actions run again, but neither recorder grows, as the unchanged
		// sizes 2 and 1 show.
		processor.removeInstanceEventListener("i", "xforms-destroy", instance);
		processor.removeSubmissionEventListener(null, "xforms-submit", submission);
		processor.getFormControl("des").dispatchEvent("DOMActivate");
		processor.getFormControl("send").dispatchEvent("DOMActivate");
		assertEquals(2, instance.types.size());
		assertEquals(1, submission.types.size());
	}

	@Test
	void removingAListenerByIdLeavesItOnTheOtherTargets() throws Exception {
		FormProcessor processor = create(
				"<xf:instance id='i'><d xmlns=''><it/></d></xf:instance><xf:submission id='s' ref='/none'/>"
				+ "</xf:model><xf:model id='m2'><xf:instance id='i2'><d xmlns=''><it/></d></xf:instance>"
				+ "<xf:submission id='s2' ref='/none'/>",
				trigger("t", "<xf:action ev:event='DOMActivate'><xf:insert nodeset='it' at='1' position='after'/>"
						+ "<xf:insert model='m2' nodeset='it' at='1' position='after'/>"
						+ "<xf:send submission='s'/><xf:send submission='s2'/>"
						+ "<xf:reset model='m'/><xf:reset model='m2'/></xf:action>"));
		// One recorder takes all three kinds, so its types list also shows the order in which the
		// action's steps fire: insert, then send, then reset.
		Recorder recorder = new Recorder();
		processor.addInstanceEventListener(null, "xforms-insert", recorder);
		processor.addSubmissionEventListener("s", "xforms-submit", recorder);
		processor.addSubmissionEventListener("s2", "xforms-submit", recorder);
		processor.addModelEventListener(null, "xforms-reset", recorder);
		processor.init();
		// Removing by id drops only that target. The null-id instance and model registrations stay
		// on i and m, and s keeps its own submission listener, while i2, s2 and m2 stop reporting.
		processor.removeInstanceEventListener("i2", "xforms-insert", recorder);
		processor.removeSubmissionEventListener("s2", "xforms-submit", recorder);
		processor.removeModelEventListener("m2", "xforms-reset", recorder);

		processor.getFormControl("t").dispatchEvent("DOMActivate");
		// Each action runs for both models, yet only the first model's three events are recorded.
		assertEquals(Arrays.asList(new String[] {"xforms-insert", "xforms-submit", "xforms-reset"}), recorder.types);
		assertEquals("i", target(recorder.events.get(0)));
		assertEquals("s", target(recorder.events.get(1)));
		assertEquals("m", target(recorder.events.get(2)));
	}

	@Test
	void eventsDispatchedOnControlsReachTheFormHandlersAndControlListeners() throws Exception {
		// Each handler appends its letter to log, so the final log string records which handlers
		// ran and in what order.
		String log = "<xf:setvalue ev:event='%s' ref='log' value='concat(., \"%s\")'/>";
		FormProcessor processor = start("<xf:instance><d xmlns=''><a/><log/></d></xf:instance>",
				"<xf:input id='a' ref='a'>" + String.format(log, "xforms-value-changed", "v")
				+ String.format(log, "DOMFocusIn", "i") + String.format(log, "xforms-focus", "f") + "</xf:input>"
				+ "<xf:select1 id='s' ref='a'>" + String.format(log, "xforms-select", "s")
				+ String.format(log, "xforms-deselect", "d") + "</xf:select1>"
				+ trigger("t", String.format(log, "DOMActivate", "a"))
				+ "<xf:output id='log' ref='log'/>");
		FormControl input = processor.getFormControl("a");
		Recorder recorder = new Recorder();
		input.addEventListener("xforms-value-changed", recorder);

		processor.getFormControl("t").dispatchEvent("DOMActivate");
		input.dispatchEvent("xforms-value-changed");
		input.removeEventListener("xforms-value-changed", recorder);
		// After removal the form's own handler still runs and appends a second v, but the recorder
		// is no longer told.
		input.dispatchEvent("xforms-value-changed");
		input.dispatchEvent("DOMFocusIn");
		input.dispatchEvent("xforms-focus");
		processor.getFormControl("s").dispatchEvent("xforms-select");
		processor.getFormControl("s").dispatchEvent("xforms-deselect");
		// The trigger gives a, the two value-changed dispatches give v twice, and the direct
		// dispatches then give i, f, s and d, in call order.
		assertEquals("avvifsd", processor.getFormControl("log").getValue());
		assertEquals(Arrays.asList(new String[] {"xforms-value-changed"}), recorder.types);
	}

	@Test
	void listenerCallsRejectAWrongOrNullTypeAndAnUnknownId() throws Exception {
		final FormProcessor processor = start("<xf:instance id='i'><d xmlns=''/></xf:instance><xf:submission id='s'/>", "");
		final Recorder recorder = new Recorder();
		// This call succeeds, so xforms-close is accepted for model m, and the later failure with
		// id nope comes from the id alone.
		processor.addModelEventListener("m", "xforms-close", recorder);

		// xforms-ready is refused for instances, xforms-insert for models, a null type for
		// submissions and xforms-submit for the root.
		assertThrows(FormProcessorException.class, () -> processor.addInstanceEventListener(null, "xforms-ready", recorder));
		assertThrows(FormProcessorException.class, () -> processor.addModelEventListener(null, "xforms-insert", recorder));
		assertThrows(FormProcessorException.class, () -> processor.addSubmissionEventListener(null, null, recorder));
		assertThrows(FormProcessorException.class, () -> processor.addRootEventListener("xforms-submit", recorder));
		assertThrows(FormProcessorException.class, () -> processor.addInstanceEventListener("nope", "xforms-insert", recorder));
		assertThrows(FormProcessorException.class, () -> processor.addModelEventListener("nope", "xforms-close", recorder));
		assertThrows(FormProcessorException.class, () -> processor.addSubmissionEventListener("nope", "xforms-submit", recorder));
		assertThrows(FormProcessorException.class, () -> processor.removeModelEventListener("nope", "xforms-close", recorder));
		assertThrows(FormProcessorException.class, () -> processor.removeInstanceEventListener(null, "xforms-submit", recorder));
		assertThrows(FormProcessorException.class, () -> processor.removeRootEventListener(null, recorder));
	}
}
