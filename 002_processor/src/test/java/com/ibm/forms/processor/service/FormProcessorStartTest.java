/*
 * Builds forms from model and body markup and checks what init produces: the model events in
 * order, and every control and module kind with its values, labels and type info. The shared
 * STATES_MODEL and STATES_BODY hang all binds on the value of a. One setValue therefore moves
 * calculated values and the readonly, relevant, required and valid states together. Further tests
 * cover a full refresh after writes that skip recalculation, model teardown, and bad XPath
 * reported as exception events.
 */
package com.ibm.forms.processor.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.forms.processor.FormTestSupport;
import com.ibm.forms.processor.ui.FormControl;
import com.ibm.forms.processor.xformsdocument.model.UIElement;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;

class FormProcessorStartTest extends FormTestSupport {

	@Test
	void initBuildsControlsWithValuesAndLabels() throws Exception {
		FormProcessor processor = create(
				"<xf:instance><d xmlns=''><a>3</a><b/></d></xf:instance>"
				+ "<xf:bind nodeset='b' calculate='../a * 2'/>",
				"<xf:input id='a' ref='a'><xf:label>A</xf:label><xf:hint>type a</xf:hint></xf:input>"
				+ "<xf:output id='b' ref='b'><xf:label>B</xf:label></xf:output>");
		Recorder recorder = new Recorder();
		// Listeners are added before init so that the events init raises are heard.
		processor.addModelEventListener(null, "xforms-model-construct", recorder);
		processor.addModelEventListener(null, "xforms-model-construct-done", recorder);
		processor.addModelEventListener(null, "xforms-ready", recorder);
		processor.init();

		assertEquals(Arrays.asList(new String[] {"xforms-model-construct", "xforms-model-construct-done", "xforms-ready"}), recorder.types);
		FormControl a = processor.getFormControl("a");
		assertEquals("3", a.getValue());
		assertEquals("A", a.getLabel().getValue());
		assertEquals("type a", a.getHint().getValue());
		// b is an output, and its calculate bind gives a * 2 = 3 * 2 = 6.
		assertEquals(3, processor.getFormControl("b").getType());
		assertEquals("6", processor.getFormControl("b").getValue());
	}

	/** Every kind of control, with a group bound to an element that holds elements. */
	@Test
	void initBuildsEveryKindOfControlAndModule() throws Exception {
		FormProcessor processor = start(
				"<xf:instance><d xmlns=''><a>3</a><p>pw</p><t>txt</t><c>2</c><s>y z</s><i><v>1</v><v>2</v></i></d></xf:instance>"
				+ "<xf:bind nodeset='t' type='xsd:integer'/>",
				"<xf:input id='a' ref='a'><xf:help>help a</xf:help><xf:alert>bad a</xf:alert></xf:input>"
				+ "<xf:secret id='p' ref='p'/><xf:textarea id='t' ref='t'/><xf:output id='o' value='a + 1'/>"
				+ "<xf:select1 id='c' ref='c'><xf:item><xf:label>One</xf:label><xf:value>1</xf:value></xf:item>"
				+ "<xf:item><xf:label>Two</xf:label><xf:value>2</xf:value></xf:item></xf:select1>"
				+ "<xf:select id='s' ref='s'><xf:item><xf:label>Y</xf:label><xf:value>y</xf:value></xf:item></xf:select>"
				+ "<xf:trigger id='tr'><xf:label>Go</xf:label></xf:trigger><xf:submit id='su' submission='x'><xf:label>Send</xf:label></xf:submit>"
				+ "<xf:group id='g' ref='i'><xf:label>G</xf:label><xf:repeat id='r' nodeset='v'><xf:output ref='.'/></xf:repeat></xf:group>"
				+ "<xf:switch id='sw'><xf:case id='c1'><xf:input id='ca' ref='a'/></xf:case><xf:case id='c2'/></xf:switch>");

		// Maps each control's id to its type code and value joined by a colon; for example o maps
		// to 3:4, because its value is a + 1 = 3 + 1 = 4.
		Map controls = new HashMap();
		for (Iterator i = processor.getFormControls(); i.hasNext();) {
			FormControl control = (FormControl) i.next();
			controls.put(control.getId(), control.getType() + ":" + control.getValue());
		}
		// Since the map is keyed by id, this count also needs both repeat outputs to carry ids of
		// their own that differ from each other.
		assertEquals(11, controls.size()); // the 9 with an id and the output of each repeat item
		assertTrue(controls.containsValue("3:1") && controls.containsValue("3:2"));
		assertEquals("1:pw", controls.get("p"));
		assertEquals("2:txt", controls.get("t"));
		assertEquals("3:4", controls.get("o"));
		assertEquals("9:2", controls.get("c"));
		assertEquals("8:y z", controls.get("s"));
		assertEquals("6:", controls.get("tr"));
		assertEquals("7:", controls.get("su"));
		assertEquals("0:3", controls.get("ca"));
		assertEquals("help a", processor.getFormControl("a").getHelp().getValue());
		assertEquals("bad a", processor.getFormControl("a").getAlert().getValue());
		// The bind's xsd:integer type reaches t, while p, which has no type bind, reports string.
		assertEquals("integer", processor.getFormControl("t").getTypeInfo().getTypeName());
		assertEquals("string", processor.getFormControl("p").getTypeInfo().getTypeName());

		assertEquals("G", processor.getGroupModule("g").getLabel().getValue());
		assertEquals(2, processor.getRepeatModule("r").getSize());
		// With no case marked selected, the first case, c1, is chosen.
		assertEquals("c1", processor.getSwitchModule("sw").getSelectedCase().getId());
		assertTrue(processor.getFormElement("c2").isCase());
	}

	/**
	 * With a at 3, b = 6, p is relevant and not required, n = 2 is valid since 2 < 3, and t is
	 * writable since 3 < 2 is false.
	 */
	private static final String STATES_MODEL = "<xf:instance><d xmlns=''><a>3</a><b/><p>pw</p><n>2</n><t>txt</t></d></xf:instance>"
			+ "<xf:bind nodeset='b' calculate='../a * 2'/>"
			+ "<xf:bind nodeset='p' relevant='../a &gt; 2' required='../a = 1'/>"
			+ "<xf:bind nodeset='n' constraint='. &lt; ../a'/>"
			+ "<xf:bind nodeset='t' readonly='../a &lt; 2'/>";

	/**
	 * o computes a * 3, and a2 sits in a group bound to p, so its ../a reaches a from there.
	 */
	private static final String STATES_BODY = "<xf:input id='a' ref='a'/><xf:output id='b' ref='b'/><xf:output id='o' value='a * 3'/><xf:secret id='p' ref='p'/>"
			+ "<xf:input id='n' ref='n'/><xf:textarea id='t' ref='t'/><xf:group ref='p'><xf:input id='a2' ref='../a'/></xf:group>";

	/**
	 * Gives the instance node a control is bound to, so tests can read or write the instance
	 * directly rather than through the control's value.
	 */
	private static Node node(FormProcessor processor, String id) {
		return ((UIElement) processor.getFormControl(id)).getXPathContext().getInstanceNode();
	}

	@Test
	void setValueRecalculatesAndUpdatesStates() throws Exception {
		FormProcessor processor = start(STATES_MODEL, STATES_BODY);
		Recorder model = new Recorder();
		processor.addModelEventListener("m", "xforms-recalculate", model);
		processor.addModelEventListener("m", "xforms-refresh", model);
		Recorder control = new Recorder();
		processor.getFormControl("n").addEventListener("xforms-invalid", control);
		processor.getFormControl("a").addEventListener("xforms-value-changed", control);
		FormControl p = processor.getFormControl("p");
		assertTrue(p.isEnabled() && !p.isRequired() && processor.getFormControl("n").isValid());

		// With a = 1 every bind flips. b = 2 and o = 3, p turns non-relevant and required, n = 2
		// fails 2 < 1, and t turns readonly because 1 < 2.
		processor.getFormControl("a").setValue("1", true);

		assertEquals("1", node(processor, "a").getTextContent());
		assertEquals("2", processor.getFormControl("b").getValue());
		assertEquals("3", processor.getFormControl("o").getValue());
		// a2 still shows the value of a even though its group's node p is no longer relevant.
		assertEquals("1", processor.getFormControl("a2").getValue());
		assertTrue(processor.getFormControl("b").isReadonly());
		assertFalse(p.isEnabled());
		assertTrue(p.isRequired());
		assertFalse(processor.getFormControl("n").isValid());
		assertTrue(processor.getFormControl("t").isReadonly());
		assertEquals(Arrays.asList(new String[] {"xforms-recalculate", "xforms-refresh"}), model.types);
		// xforms-invalid on n is heard before xforms-value-changed on a, and the second event's
		// target is the input a.
		assertEquals(Arrays.asList(new String[] {"xforms-invalid", "xforms-value-changed"}), control.types);
		assertEquals("a", ((Element) ((Event) control.events.get(1)).getTarget()).getAttribute("id"));

		// t is readonly now, so the write is refused and both instance and control keep txt.
		processor.getFormControl("t").setValue("new", true);
		assertEquals("txt", node(processor, "t").getTextContent());
		assertEquals("txt", processor.getFormControl("t").getValue());

		model.types.clear();
		// With false the node is written but no recalculate or refresh runs, so b keeps 2 and the
		// model listener hears nothing.
		processor.getFormControl("a").setValue("7", false);
		assertEquals("7", node(processor, "a").getTextContent());
		assertEquals("2", processor.getFormControl("b").getValue());
		assertTrue(model.types.isEmpty());
	}

	/** Whichever of g and h is readonly and non-relevant, so are the nodes under both. */
	@Test
	void statesOfAnAncestorHoldBelowItemsWithTheirOwn() throws Exception {
		FormProcessor processor = start("<xf:instance><d xmlns=''><k>1</k><g><h><v>1</v></h></g></d></xf:instance>"
				+ "<xf:bind nodeset='g' readonly='../k = 0' relevant='../k = 1'/>"
				+ "<xf:bind nodeset='g/h' readonly='../../k = 1' relevant='../../k = 0'/>",
				"<xf:input id='k' ref='k'/><xf:input id='v' ref='g/h/v'/>");
		FormControl v = processor.getFormControl("v");
		// k goes 1, 0, 1. At 1 node h is readonly and non-relevant, at 0 node g is, so v under
		// both must be readonly and disabled every round.
		String[] values = {"1", "0", "1"};
		for (int i = 0; i < values.length; i++) {
			processor.getFormControl("k").setValue(values[i], true);
			assertTrue(v.isReadonly(), "k = " + values[i]);
			assertFalse(v.isEnabled(), "k = " + values[i]);
		}
	}

	@Test
	void refreshEntireFormFollowsTheInstanceAndDestructEndsTheModel() throws Exception {
		FormProcessor processor = start(STATES_MODEL, STATES_BODY);
		// a is written without recalculation, so refreshEntireForm must compute b = 7 * 2 = 14 and
		// update a2.
		processor.getFormControl("a").setValue("7", false);
		processor.refreshEntireForm();
		assertEquals("14", processor.getFormControl("b").getValue());
		assertEquals("7", processor.getFormControl("a2").getValue());

		// n's text node is changed through the DOM alone, and only the refresh makes the control
		// show 5.
		node(processor, "n").getFirstChild().setNodeValue("5");
		processor.refreshEntireForm();
		assertEquals("5", processor.getFormControl("n").getValue());

		Recorder recorder = new Recorder();
		processor.addModelEventListener(null, "xforms-model-destruct", recorder);
		processor.destruct();
		assertEquals(Arrays.asList(new String[] {"xforms-model-destruct"}), recorder.types);
	}

	/**
	 * An empty cell gives null in CsvSource, hence the null checks when the markup is built. Each
	 * row puts a bad expression in a bind, a ref, a bind id or a value.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
		"<xf:bind nodeset='b' calculate='../a +'/>|                                  |xforms-compute-exception|model",
		"<xf:bind nodeset='b[' calculate='1'/>    |                                  |xforms-binding-exception|bind",
		"                                         |<xf:input id='z' ref='a +'/>      |xforms-binding-exception|input",
		"                                         |<xf:input id='z' bind='nosuch'/>  |xforms-binding-exception|input",
		"                                         |<xf:output id='z' value='a +'/>   |xforms-binding-exception|output"})
	void wrongXPathGivesAnExceptionEvent(String bind, String control, String type, String target) throws Exception {
		FormProcessor processor = create("<xf:instance><d xmlns=''><a>3</a><b/></d></xf:instance>" + (bind == null ? "" : bind),
				"<xf:input id='a' ref='a'/>" + (control == null ? "" : control));
		Recorder recorder = new Recorder();
		processor.addModelEventListener(null, "xforms-compute-exception", recorder);
		processor.addModelEventListener(null, "xforms-ready", recorder);
		processor.addRootEventListener("xforms-binding-exception", recorder);
		processor.init();

		// Only the exception is recorded; xforms-ready does not arrive in any of these rows.
		assertEquals(Arrays.asList(new String[] {type}), recorder.types);
		// The event's target is the element holding the bad expression, checked by its local name.
		assertEquals(target, ((Element) ((Event) recorder.events.get(0)).getTarget()).getLocalName());
		if (control != null) {
			// A broken second control still leaves input a bound to its node.
			assertEquals("3", processor.getFormControl("a").getValue());
		}
	}
}
