/*
 * Changes the instance by dispatching DOMActivate to triggers whose actions insert, delete, toggle
 * or set values, or by calling module and control methods directly. Tests then check repeat size
 * and index, the selected case, selection indices and values. Helpers read the values shown in a
 * repeat's items in document order and the values of a selection control's items. Forms are built
 * with start, except where a listener must be registered before init; there create and init are
 * called separately.
 */
package com.ibm.forms.processor.xformsdocument;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.forms.processor.FormTestSupport;
import com.ibm.forms.processor.service.FormProcessor;
import com.ibm.forms.processor.ui.Case;
import com.ibm.forms.processor.ui.FormControl;
import com.ibm.forms.processor.ui.FormElement;
import com.ibm.forms.processor.ui.GroupModule;
import com.ibm.forms.processor.ui.Item;
import com.ibm.forms.processor.ui.RepeatModule;
import com.ibm.forms.processor.ui.SelectionControl;
import com.ibm.forms.processor.ui.SwitchModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;

/**
 * Repeat, switch/case, select/select1 and group, followed through a
 * FormProcessor.
 */
class UIModuleTest extends FormTestSupport {

	/**
	 * Three i items with v values a, b and c, shared by the repeat tests.
	 */
	private static final String ITEMS = "<xf:instance><d xmlns=''><i><v>a</v></i><i><v>b</v></i><i><v>c</v></i></d></xf:instance>";

	/**
	 * Builds a trigger labelled with its own id around the given action markup.
	 */
	private static String trigger(String id, String action) {
		return "<xf:trigger id='" + id + "'><xf:label>" + id + "</xf:label>" + action + "</xf:trigger>";
	}

	/**
	 * Fires DOMActivate at the trigger, which runs every action registered for that event.
	 */
	private static void activate(FormProcessor processor, String id) {
		processor.getFormControl(id).dispatchEvent("DOMActivate");
	}

	/** The values of the controls in the items of a repeat, in document order. */
	private static List values(FormProcessor processor, String repeatId) {
		List values = new ArrayList();
		// Collects every XForms-namespace element under the repeat's element and keeps only those
		// whose id resolves to a control, so other elements drop out at the null check.
		NodeList nodes = ((FormElement) processor.getRepeatModule(repeatId)).getContext().getElementsByTagNameNS(XFORMS, "*");
		for (int i = 0; i < nodes.getLength(); i++) {
			FormControl control = processor.getFormControl(((Element) nodes.item(i)).getAttribute("id"));
			if (control != null) {
				values.add(control.getValue());
			}
		}
		return values;
	}

	private static List itemValues(SelectionControl control) {
		List values = new ArrayList();
		for (int i = 0; i < control.getItems().size(); i++) {
			values.add(((Item) control.getItems().get(i)).getValue());
		}
		return values;
	}

	@Test
	void repeatFollowsInsertAndDeleteFromTriggers() throws Exception {
		FormProcessor processor = start(ITEMS,
				"<xf:repeat id='r' nodeset='i'><xf:input ref='v'/></xf:repeat><xf:output id='o' value=\"index('r')\"/>"
				+ trigger("ins", "<xf:insert ev:event='DOMActivate' nodeset='i' at=\"index('r')\" position='after'/>")
				+ trigger("del", "<xf:delete ev:event='DOMActivate' nodeset='i' at=\"index('r')\"/>"));
		RepeatModule repeat = processor.getRepeatModule("r");
		assertEquals(3, repeat.getSize());
		assertEquals(1, repeat.getIndex());
		assertEquals(Arrays.asList(new String[] {"a", "b", "c"}), values(processor, "r"));

		activate(processor, "ins");
		assertEquals(4, repeat.getSize());
		assertEquals(2, repeat.getIndex());
		assertEquals("2", processor.getFormControl("o").getValue());
		// The insert copies the last i, c, and places it after item 1, so the list becomes a, c,
		// b, c with the new item current at index 2.
		assertEquals(Arrays.asList(new String[] {"a", "c", "b", "c"}), values(processor, "r"));

		// Delete at index 2 removes that copy; the index stays 2 and now points at b.
		activate(processor, "del");
		assertEquals(3, repeat.getSize());
		assertEquals(2, repeat.getIndex());
		assertEquals(Arrays.asList(new String[] {"a", "b", "c"}), values(processor, "r"));
	}

	@Test
	void deleteMovesIndexToPreviousItemOrKeepsTheCurrentNode() throws Exception {
		FormProcessor processor = start(ITEMS,
				"<xf:repeat id='r' nodeset='i' startindex='3'><xf:output ref='v'/></xf:repeat>"
				+ trigger("first", "<xf:delete ev:event='DOMActivate' nodeset='i' at='1'/>")
				+ trigger("current", "<xf:delete ev:event='DOMActivate' nodeset='i' at=\"index('r')\"/>"));
		RepeatModule repeat = processor.getRepeatModule("r");
		// startindex 3 makes c the current item.
		assertEquals(3, repeat.getIndex());

		activate(processor, "first");
		// Removing an item before the current one lowers the index by one, so it stays on c.
		assertEquals(2, repeat.getIndex());
		assertEquals(Arrays.asList(new String[] {"b", "c"}), values(processor, "r"));

		activate(processor, "current");
		// Removing the current item, which is last, moves the index to the item before it, b.
		assertEquals(1, repeat.getIndex());
		assertEquals(Arrays.asList(new String[] {"b"}), values(processor, "r"));

		activate(processor, "current");
		assertEquals(0, repeat.getSize());
		// Once the last item goes, the index drops to 0 along with the size.
		assertEquals(0, repeat.getIndex());
	}

	@Test
	void startIndexOnRepeatAttributesAndOutOfRange() throws Exception {
		// Repeat markup also works as xf:repeat-bind and xf:repeat-startindex attributes on a host
		// element, bound here through bind b.
		FormProcessor processor = start(ITEMS + "<xf:bind id='b' nodeset='i'/>",
				"<table xmlns='http://www.w3.org/1999/xhtml' id='t' xf:repeat-bind='b' xf:repeat-startindex='2'>"
				+ "<tr><td><xf:output ref='v'/></td></tr></table>"
				+ "<xf:repeat id='r' nodeset='i' startindex='7'><xf:output ref='v'/></xf:repeat>");
		assertEquals(3, processor.getRepeatModule("t").getSize());
		assertEquals(2, processor.getRepeatModule("t").getIndex());
		assertEquals(Arrays.asList(new String[] {"a", "b", "c"}), values(processor, "t"));
		// startindex 7 is past the three items, so the index falls back to 1.
		assertEquals(1, processor.getRepeatModule("r").getIndex());
	}

	@Test
	void nestedRepeatIndexFollowsTheOuterItem() throws Exception {
		FormProcessor processor = start(
				"<xf:instance><d xmlns=''><o><l>1</l><l>2</l></o><o><l>3</l><l>4</l></o></d></xf:instance>",
				"<xf:repeat id='r' nodeset='o' startindex='2'><xf:repeat id='rr' nodeset='l'><xf:input ref='.'/></xf:repeat></xf:repeat>"
				+ "<xf:output id='x' value=\"index('rr')\"/>"
				+ trigger("inner", "<xf:insert ev:event='DOMActivate' nodeset='o[2]/l' at='2' position='after'/>")
				+ trigger("del", "<xf:delete ev:event='DOMActivate' nodeset='o' at='2'/>")
				+ trigger("ins", "<xf:insert ev:event='DOMActivate' nodeset='o' at='1' position='after'/>"));
		assertEquals(Arrays.asList(new String[] {"1", "2", "3", "4"}), values(processor, "r"));
		// The outer index starts at 2, on the second o, so index('rr') reads the inner repeat of
		// that item, which is at 1.
		assertEquals("1", processor.getFormControl("x").getValue());

		// Inserting after o[2]/l at 2 adds a third l there and makes it current, so index('rr')
		// becomes 3.
		activate(processor, "inner");
		assertEquals("3", processor.getFormControl("x").getValue());

		// the second outer item goes and comes back: its inner repeat starts again
		activate(processor, "del");
		// Deleting o[2] leaves one o, and the insert after it copies that o, with l values 1 and
		// 2, as the new second item.
		activate(processor, "ins");
		assertEquals(2, processor.getRepeatModule("r").getIndex());
		assertEquals("1", processor.getFormControl("x").getValue());
		assertEquals(Arrays.asList(new String[] {"1", "2", "1", "2"}), values(processor, "r"));
	}

	@Test
	void repeatOnBadEmptyOrUnknownNodeset() throws Exception {
		FormProcessor processor = create(ITEMS,
				"<xf:repeat id='none' nodeset='x'><xf:output ref='v'/></xf:repeat>"
				+ "<xf:output id='o' value=\"index('nope')\"/>"
				+ "<xf:repeat id='bad' nodeset='i['><xf:output ref='v'/></xf:repeat>");
		Recorder recorder = new Recorder();
		processor.addRootEventListener("xforms-binding-exception", recorder);
		// Listeners go on before init, and of the three repeats only the one with bad syntax
		// raises an exception event.
		processor.init();

		// A nodeset that matches nothing raises no event; only the bad nodeset i[ raises a binding
		// exception.
		assertEquals(1, recorder.events.size());
		assertEquals("bad", ((Element) ((Event) recorder.events.get(0)).getTarget()).getAttribute("id"));
		assertEquals(0, processor.getRepeatModule("bad").getSize());
		assertEquals(0, processor.getRepeatModule("none").getSize());
		assertEquals(0, processor.getRepeatModule("none").getIndex());
		// index() of an unknown repeat id gives NaN.
		assertEquals("NaN", processor.getFormControl("o").getValue());
	}

	@Test
	void switchFollowsToggleAndSelect() throws Exception {
		FormProcessor processor = start("<xf:instance><d xmlns=''/></xf:instance>",
				"<xf:switch id='s'><xf:case id='c1'><xf:label>one</xf:label></xf:case><xf:case id='c2' selected='true'/><xf:case id='c3'/></xf:switch>"
				+ trigger("t", "<xf:toggle ev:event='DOMActivate' case='c3'/>"));
		SwitchModule sw = processor.getSwitchModule("s");
		// selected='true' on c2 picks it over the first case.
		assertEquals("c2", sw.getSelectedCase().getId());

		activate(processor, "t");
		assertEquals("c3", sw.getSelectedCase().getId());

		Case c1 = (Case) processor.getFormElement("c1");
		Recorder recorder = new Recorder();
		((Case) processor.getFormElement("c3")).addEventListener("xforms-deselect", recorder);
		// The listener sits on c3, the case the toggle selected, so selecting c1 must send it
		// xforms-deselect.
		c1.select();
		assertSame(c1, sw.getSelectedCase());
		assertSame(sw, c1.getSwitchModule());
		assertEquals(Arrays.asList(new String[] {"xforms-deselect"}), recorder.types);
	}

	@Test
	void switchKeepsItsCaseOnForeignOrUnknownCases() throws Exception {
		FormProcessor processor = start("<xf:instance><d xmlns=''/></xf:instance>",
				"<xf:switch id='s'><xf:case id='c1'/><xf:case id='c2'/></xf:switch>"
				+ "<xf:switch id='s2'><xf:case id='d1'/></xf:switch>"
				+ trigger("t", "<xf:toggle ev:event='DOMActivate' case='nope'/>"));
		SwitchModule sw = processor.getSwitchModule("s");
		assertEquals("c1", sw.getSelectedCase().getId());
		// d1 belongs to switch s2, so setting it on s is ignored.
		sw.setSelectedCase((Case) processor.getFormElement("d1"));
		// A toggle to an id that names no case also leaves c1 selected.
		activate(processor, "t");
		assertEquals("c1", sw.getSelectedCase().getId());
		// Lookups by an id of the wrong kind give null.
		assertNull(processor.getSwitchModule("c1"));
		assertNull(processor.getRepeatModule("s"));
		assertNull(processor.getGroupModule("s"));
	}

	@Test
	void selectionControlsReadAndWriteTheirValue() throws Exception {
		FormProcessor processor = start(
				"<xf:instance><d xmlns=''><v>b</v><m>x z</m><opts><o>x</o><o>y</o><o>z</o></opts></d></xf:instance>",
				"<xf:select1 id='s1' ref='v'><xf:item><xf:label>A</xf:label><xf:value>a</xf:value></xf:item>"
				+ "<xf:item><xf:label>B</xf:label><xf:value>b</xf:value></xf:item></xf:select1>"
				+ "<xf:select id='s' ref='m'><xf:itemset nodeset='../opts/o'><xf:label ref='.'/><xf:value ref='.'/></xf:itemset></xf:select>");
		SelectionControl select1 = (SelectionControl) processor.getFormControl("s1");
		assertEquals(2, select1.getItems().size());
		assertEquals("B", ((Item) select1.getItems().get(1)).getLabel().getValue());
		assertTrue(((Item) select1.getItems().get(1)).isItem());
		// The value b matches the second item, so index 1 is selected.
		assertArrayEquals(new int[] {1}, select1.getSelectionIndices());
		// Selecting index 0 with true writes a to v and replaces the single selection.
		select1.selectItem(0, true);
		assertEquals("a", select1.getValue());
		assertArrayEquals(new int[] {0}, select1.getSelectionIndices());

		SelectionControl select = (SelectionControl) processor.getFormControl("s");
		// The itemset gives one item per o node, with both label and value taken from the node's
		// text.
		assertEquals(Arrays.asList(new String[] {"x", "y", "z"}), itemValues(select));
		// x z holds two space-separated tokens, both among the items, so x and z are selected.
		assertEquals(2, select.getSelectionCount());
		select.selectItem(1, true);
		// Adding y to the selection gives x y z.
		assertEquals("x y z", select.getValue());
		select.deselectItem(0, true);
		assertEquals("y z", select.getValue());
		// After x is deselected, items 1 and 2, y and z, remain.
		assertArrayEquals(new int[] {1, 2}, select.getSelectionIndices());
	}

	@Test
	void selectionFollowsAValueSetElsewhere() throws Exception {
		FormProcessor processor = start("<xf:instance><d xmlns=''><m>x z</m></d></xf:instance>",
				"<xf:select id='s' ref='m'><xf:item><xf:label>X</xf:label><xf:value>x</xf:value></xf:item>"
				+ "<xf:item><xf:label>Y</xf:label><xf:value>y</xf:value></xf:item>"
				+ "<xf:item><xf:label>Z</xf:label><xf:value>z</xf:value></xf:item></xf:select>"
				+ trigger("t", "<xf:setvalue ev:event='DOMActivate' ref='m'>x</xf:setvalue>"));
		SelectionControl select = (SelectionControl) processor.getFormControl("s");
		// setvalue writes x to m outside the control, and the selection must follow the node on
		// its own.
		activate(processor, "t");
		assertArrayEquals(new int[] {0}, select.getSelectionIndices());
		assertFalse(((Item) select.getItems().get(2)).isSelected());
		select.selectItem(1, true);
		// Adding y keeps the x set by the action, giving x y.
		assertEquals("x y", select.getValue());
	}

	@Test
	void itemsetFollowsItsNodeset() throws Exception {
		FormProcessor processor = start("<xf:instance><d xmlns=''><v>y</v><opts><o>x</o><o>y</o></opts></d></xf:instance>",
				"<xf:select1 id='s' ref='v'><xf:itemset nodeset='../opts/o'><xf:label ref='.'/><xf:value ref='.'/></xf:itemset></xf:select1>"
				+ trigger("ins", "<xf:insert ev:event='DOMActivate' nodeset='opts/o' at='2' position='after'/>"
						+ "<xf:setvalue ev:event='DOMActivate' ref='opts/o[3]'>z</xf:setvalue>")
				+ trigger("del", "<xf:delete ev:event='DOMActivate' nodeset='opts/o' at='1'/>"));
		SelectionControl select = (SelectionControl) processor.getFormControl("s");
		assertEquals(Arrays.asList(new String[] {"x", "y"}), itemValues(select));
		// Both actions run on one DOMActivate: the insert copies y after the second o, then
		// setvalue turns the copy, o[3], into z.
		activate(processor, "ins");
		// The itemset tracks its nodeset, gaining a third item with label and value z.
		assertEquals(Arrays.asList(new String[] {"x", "y", "z"}), itemValues(select));
		assertEquals("z", ((Item) select.getItems().get(2)).getLabel().getValue());
		activate(processor, "del");
		// Deleting the first o drops x from the items.
		assertEquals(Arrays.asList(new String[] {"y", "z"}), itemValues(select));
	}

	@Test
	void selectionRefusesBadIndicesAndClosedValues() throws Exception {
		FormProcessor processor = start("<xf:instance><d xmlns=''><v>a</v><w>a</w></d></xf:instance>",
				"<xf:select1 id='closed' ref='v'><xf:item><xf:label>A</xf:label><xf:value>a</xf:value></xf:item></xf:select1>"
				+ "<xf:select1 id='open' ref='w' selection='open'><xf:item><xf:label>A</xf:label><xf:value>a</xf:value></xf:item></xf:select1>");
		SelectionControl closed = (SelectionControl) processor.getFormControl("closed");
		// Index 1 is past the single item and -1 is negative, so both calls leave the selection as
		// it was.
		closed.selectItem(1, true);
		closed.deselectItem(-1, true);
		// q matches no item and this select1 is closed, so v keeps a.
		closed.setValue("q", true);
		assertEquals("a", closed.getValue());
		assertArrayEquals(new int[] {0}, closed.getSelectionIndices());

		SelectionControl open = (SelectionControl) processor.getFormControl("open");
		// selection='open' accepts q although no item has that value, leaving nothing selected.
		open.setValue("q", true);
		assertEquals("q", open.getValue());
		assertEquals(0, open.getSelectionCount());
	}

	@Test
	void boundControlsAndGroupsAreInRange() throws Exception {
		FormProcessor processor = start("<xf:instance><d xmlns=''><g><a>1</a></g></d></xf:instance>",
				"<xf:group id='g' ref='g'><xf:input id='a' ref='a'/></xf:group>");
		// With no range constraints here, the bound group and input both report in range, before
		// and after a write.
		assertTrue(processor.getGroupModule("g").isInRange());
		assertTrue(processor.getFormControl("a").isInRange());

		processor.getFormControl("a").setValue("2", true);
		assertTrue(processor.getFormControl("a").isInRange());
	}

	@Test
	void groupGivesContextAndStatesOfItsNode() throws Exception {
		FormProcessor processor = start(
				"<xf:instance><d xmlns=''><g><a>1</a></g><f>0</f></d></xf:instance>"
				+ "<xf:bind nodeset='g' relevant='../f = 1' readonly='true()' required='true()'/>",
				"<xf:group id='g' ref='g'><xf:label>G</xf:label><xf:output id='a' ref='a'/></xf:group>"
				+ "<xf:group id='plain'><xf:input id='f' ref='f'/></xf:group>");
		GroupModule group = processor.getGroupModule("g");
		assertEquals("1", processor.getFormControl("a").getValue());
		assertEquals("G", group.getLabel().getValue());
		// f = 0 makes the group's relevant bind false, while its readonly and required binds are
		// true().
		assertFalse(group.isEnabled());
		assertTrue(group.isReadonly());
		assertTrue(group.isRequired());

		processor.getFormControl("f").setValue("1", true);
		assertTrue(group.isEnabled());
		// Setting f to 1 enables the group and the output under it.
		assertTrue(processor.getFormControl("a").isEnabled());

		GroupModule plain = processor.getGroupModule("plain");
		// plain has no ref, so no bind touches it, and it stays enabled and writable.
		assertTrue(plain.isEnabled());
		assertFalse(plain.isReadonly());
		// A group's id does not resolve as a form control.
		assertNull(processor.getFormControl("g"));
	}
}
