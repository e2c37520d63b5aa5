/*
 * Checks that a model state map taken from a running processor holds detached copies of each
 * model's instance documents. A value changed later shows only in a later snapshot, and lookups by
 * an unknown model or instance id give null.
 */
package com.ibm.forms.processor.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.forms.processor.FormTestSupport;
import com.ibm.forms.processor.service.FormProcessor;

import org.junit.jupiter.api.Test;

class XFormsModelStateMapTest extends FormTestSupport {

	@Test
	void snapshotKeepsInstanceCopiesThatLaterValuesDoNotChange() throws Exception {
		FormProcessor processor = start(
				"<xf:instance id='i'><d xmlns=''><a>1</a></d></xf:instance>"
				+ "<xf:instance id='j'><e xmlns=''>x</e></xf:instance>",
				"<xf:input id='a' ref='a'/>");
		XFormsModelStateMap before = processor.createXFormsModelStateMap();
		// The change comes between the two snapshots, so the first must still read 1 for instance
		// i and the second must read 2.
		processor.getFormControl("a").setValue("2", true);
		XFormsModelStateMap after = processor.createXFormsModelStateMap();

		XFormsModelState state = before.get("m");
		assertEquals("1", state.getInstanceDocumentClone("i").getDocumentElement().getTextContent());
		assertEquals("2", after.get("m").getInstanceDocumentClone("i").getDocumentElement().getTextContent());
		assertEquals("x", state.getInstanceDocumentClone("j").getDocumentElement().getTextContent());
		assertEquals(2, state.getInstanceDocumentClones().size());
		assertEquals(1, before.getXFormsModelStates().size());
		assertNull(before.get("n"));
		assertNull(state.getInstanceDocumentClone("k"));
	}
}
