/*
 * Starts forms through FormTestSupport and checks what XForms XPath functions yield in outputs,
 * calculates and model item properties. Each test passes instance and bind markup plus UI markup
 * to start or create, then reads control values back by id as strings. Some tests call create and
 * then init, so a listener can be registered on model "m" before the first computation. The later
 * tests change a bound value with setValue and check that dependent calculates, control states and
 * compute-exception events follow.
 */
package com.ibm.forms.processor.xformxpath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.forms.processor.FormTestSupport;
import com.ibm.forms.processor.service.FormProcessor;
import com.ibm.forms.processor.ui.FormControl;

import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

class XFormsFunctionFormTest extends FormTestSupport {

	/** Builds one output per expression, with ids o0, o1, ... after the given controls. */
	private static String outputs(String before, String[] exprs) {
		// The value attribute is written in double quotes so expressions can hold single-quoted
		// strings; an expression containing a double quote would break the markup.
		StringBuilder body = new StringBuilder(before);
		for (int i = 0; i < exprs.length; i++) {
			// Ids follow array order, so expected values are matched by index, e.g. the third
			// expression is read from o2.
			body.append("<xf:output id='o").append(i).append("' value=\"").append(exprs[i]).append("\"/>");
		}
		return body.toString();
	}

	/**
	 * Values come back as the processor formats them, so numbers appear as text such as "1.0" or
	 * "NaN".
	 */
	private static String value(FormProcessor processor, String id) {
		return processor.getFormControl(id).getValue();
	}

	@Test
	void unprefixedFunctionsComputeOutputsAndCalculates() throws Exception {
		String[] exprs = {
				"instance('p')/item[2] * 2", "if(a > 1, 'big', 'small')", "index('r')", "property('version')",
				"days-from-date('2002-01-01')", "seconds-from-dateTime('1970-01-02T01:00:00Z')",
				"seconds('P3DT10H30M1.5S')", "months('P1Y2M')", "avg(instance('p')/item)",
				"min(instance('p')/item)", "max(instance('p')/item)", "count-non-empty(x)",
				"boolean-from-string(' TRUE ')", "10 -if(a > 1, 1, 2)" };
		// Worked values: item[2] is 40, times 2 is 80; 2002-01-01 is 32 years of 365 days plus 8
		// leap days after 1970-01-01, 11688; one day and one hour is 90000 seconds; 3 days 10 h 30
		// min 1.5 s is 259200 + 36000 + 1800 + 1.5; x holds three non-empty nodes of four; the
		// last expression needs "-if" read as subtraction, 10 - 1.
		String[] expected = { "80", "big", "1", "1.0", "11688", "90000", "297001.5", "14", "25", "10", "40", "3",
				"true", "9" };
		// The repeat over x gives index('r') its value of 1, and the bind on now is the only
		// calculate in this form.
		FormProcessor processor = start(
				"<xf:instance><d xmlns=''><a>3</a><x>1</x><x/><x>5</x><x>7</x><now/></d></xf:instance>"
				+ "<xf:instance id='p'><prices xmlns=''><item>10</item><item>40</item></prices></xf:instance>"
				+ "<xf:bind nodeset='now' calculate='now()'/>",
				outputs("<xf:repeat id='r' nodeset='x'><xf:output ref='.'/></xf:repeat><xf:output id='now' ref='now'/>", exprs));

		for (int i = 0; i < exprs.length; i++) {
			assertEquals(expected[i], value(processor, "o" + i), exprs[i]);
		}
		// now() is checked only for its shape, a dateTime with Z or a numeric zone offset, since
		// its value depends on the clock.
		assertTrue(value(processor, "now").matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d(Z|[+-]\\d\\d:\\d\\d)"),
				value(processor, "now"));
	}

	@Test
	void dateAndDurationRules() throws Exception {
		String[] exprs = {
				// normalized to UTC by the fixed offset of the value, in summer too
				"seconds-from-dateTime('2002-07-01T00:00:00-08:00')", "days-from-date('2002-01-01T20:00:00-08:00')",
				// whole days before the epoch round down
				"days-from-date('1969-12-31T12:00:00Z')",
				// the digits after the point are a fraction of a second
				"seconds-from-dateTime('1970-01-01T00:00:01.9999Z')",
				// signs and the parts a function ignores
				"months('-P19M')", "seconds('P1Y2M')", "months('PT5H')",
				// no date, duration or number: NaN
				"days-from-date('tomorrow')", "seconds('3')", "avg(none)", "min(x)", "max(instance('nosuch')/x)" };
		// 2002-07-01T08:00Z is 11869 days after the epoch, 1025481600 seconds, plus 8 hours,
		// 28800; 2002-01-01T20:00-08:00 falls on 2002-01-02 in UTC, one day past 11688. Among the
		// NaN cases, avg gets no nodes and min meets the non-number z.
		String[] expected = { "1025510400", "11689", "-1", "1", "-19", "0", "0", "NaN", "NaN", "NaN", "NaN", "NaN" };
		FormProcessor processor = start("<xf:instance><d xmlns=''><x>4</x><x>z</x></d></xf:instance>", outputs("", exprs));

		for (int i = 0; i < exprs.length; i++) {
			assertEquals(expected[i], value(processor, "o" + i), exprs[i]);
		}
	}

	@Test
	void calculateChainRecomputesInOrderAfterSetValue() throws Exception {
		// the binds are in reverse order of their dependencies: c reads b, b reads the other instance
		FormProcessor processor = start(
				"<xf:instance><d xmlns=''><b/><c/></d></xf:instance>"
				+ "<xf:instance id='p'><dates xmlns=''><day>2002-01-01</day><day/></dates></xf:instance>"
				+ "<xf:bind nodeset='c' calculate=\"if(../b > 11688, 'later', 'same')\"/>"
				+ "<xf:bind nodeset='b' calculate=\"days-from-date(instance('p')/day[. != ''])\"/>",
				"<xf:input id='day' ref=\"instance('p')/day[1]\"/>"
				+ "<xf:output id='b' ref='b'/><xf:output id='c' ref='c'/>"
				+ "<xf:output id='bc' value=\"concat(b, ' ', c)\"/>");
		// The second day is empty, so the filter keeps only 2002-01-01, 11688, which is not
		// greater than 11688.
		assertEquals("11688 same", value(processor, "bc"));

		processor.getFormControl("day").setValue("2002-02-01", true);
		// January has 31 days, so 11688 + 31 = 11719, and c turns to "later" even though its bind
		// comes first.
		assertEquals("11719", value(processor, "b"));
		assertEquals("later", value(processor, "c"));
		assertEquals("11719 later", value(processor, "bc"));
	}

	@Test
	void functionExpressionsSetControlStates() throws Exception {
		FormProcessor processor = start(
				"<xf:instance><d xmlns=''><t>false</t><k a='1' b='' c='3' e=''/><due>2002-01-05</due></d></xf:instance>"
				+ "<xf:bind nodeset='k' required='count-non-empty(@*) > 2'/>"
				+ "<xf:bind nodeset='due' relevant='boolean-from-string(../t)' readonly='count-non-empty(../k/@*) > 3'"
				+ " constraint=\"days-from-date(.) &lt; days-from-date('2002-01-10')\"/>",
				"<xf:input id='t' ref='t'/><xf:input id='b' ref='k/@b'/><xf:input id='e' ref='k/@e'/>"
				+ "<xf:input id='k' ref='k'/><xf:input id='due' ref='due'/>");
		FormControl due = processor.getFormControl("due");
		FormControl k = processor.getFormControl("k");
		// t is false, so due is not relevant; k has two non-empty attributes, a and c, too few for
		// readonly (more than 3) or required (more than 2); 2002-01-05 lies before 2002-01-10.
		assertFalse(due.isEnabled());
		assertFalse(due.isReadonly());
		assertTrue(due.isValid());
		assertFalse(k.isRequired());

		processor.getFormControl("t").setValue("true", true);
		assertTrue(due.isEnabled());
		due.setValue("2002-01-12", true);
		// 2002-01-12 is not before 2002-01-10, so the constraint fails.
		assertFalse(due.isValid());

		// every node of a node-set is a dependency
		processor.getFormControl("e").setValue("5", true);
		// Filling e gives three non-empty attributes: k becomes required, but due needs four to
		// become readonly, which filling b supplies.
		assertTrue(k.isRequired());
		assertFalse(due.isReadonly());
		processor.getFormControl("b").setValue("2", true);
		assertTrue(due.isReadonly());
	}

	@Test
	void calculateLoopGivesComputeExceptionToModelListener() throws Exception {
		// a reads c, b reads a and c reads b, so the three calculates form a cycle.
		FormProcessor processor = create(
				"<xf:instance><d xmlns=''><a>1</a><b>1</b><c>1</c></d></xf:instance>"
				+ "<xf:bind nodeset='a' calculate='count-non-empty(../c)'/>"
				+ "<xf:bind nodeset='b' calculate='max(../a)'/>"
				+ "<xf:bind nodeset='c' calculate=\"if(../b > 0, 1, 0)\"/>",
				"<xf:output id='a' ref='a'/>");
		// The listener is added between create and init so it sees the event raised by the first
		// computation.
		Recorder recorder = new Recorder();
		processor.addModelEventListener("m", "xforms-compute-exception", recorder);
		processor.init();

		assertEquals(Collections.singletonList("xforms-compute-exception"), recorder.types);
		// The event's target is the model element whose id is m.
		assertEquals("m", ((Element) ((Event) recorder.events.get(0)).getTarget()).getAttribute("id"));
	}

	@Test
	void failingFunctionIsAnErrorResultNotAnException() throws Exception {
		FormProcessor processor = create(
				"<xf:instance><d xmlns=''><s>true</s><f/></d></xf:instance>"
				+ "<xf:bind nodeset='f' calculate='boolean-from-string(../s)'/>",
				"<xf:output id='bad' value=\"boolean-from-string('maybe')\"/><xf:output id='after' value='1 + 1'/>"
				+ "<xf:input id='s' ref='s'/><xf:output id='f' ref='f'/>");
		Recorder recorder = new Recorder();
		processor.addModelEventListener("m", "xforms-compute-exception", recorder);
		processor.init();
		// An invalid argument leaves that output empty, later outputs still compute, and init
		// raises no compute exception.
		assertEquals("", value(processor, "bad"));
		assertEquals("2", value(processor, "after"));
		assertEquals("true", value(processor, "f"));
		assertEquals(Collections.EMPTY_LIST, recorder.types);

		// When a calculate fails after a change, a compute exception goes to the model and f keeps
		// its last value.
		processor.getFormControl("s").setValue("maybe", true);
		assertEquals(Collections.singletonList("xforms-compute-exception"), recorder.types);
		assertEquals("true", value(processor, "f"));
	}
}
