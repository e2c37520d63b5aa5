package com.ibm.forms.processor.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.forms.processor.FormTestSupport;
import com.ibm.forms.processor.ui.FormControl;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class FormProcessorStartTest extends FormTestSupport {

	@Test
	void initBuildsControlsWithValuesAndLabels() throws Exception {
		FormProcessor processor = create(
				"<xf:instance><d xmlns=''><a>3</a><b/></d></xf:instance>"
				+ "<xf:bind nodeset='b' calculate='../a * 2'/>",
				"<xf:input id='a' ref='a'><xf:label>A</xf:label><xf:hint>type a</xf:hint></xf:input>"
				+ "<xf:output id='b' ref='b'><xf:label>B</xf:label></xf:output>");
		Recorder recorder = new Recorder();
		processor.addModelEventListener(null, "xforms-model-construct", recorder);
		processor.addModelEventListener(null, "xforms-model-construct-done", recorder);
		processor.addModelEventListener(null, "xforms-ready", recorder);
		processor.init();

		assertEquals(Arrays.asList(new String[] {"xforms-model-construct", "xforms-model-construct-done", "xforms-ready"}), recorder.types);
		FormControl a = processor.getFormControl("a");
		assertEquals("3", a.getValue());
		assertEquals("A", a.getLabel().getValue());
		assertEquals("type a", a.getHint().getValue());
		assertEquals(FormControl.OUTPUT, processor.getFormControl("b").getType());
		assertEquals("6", processor.getFormControl("b").getValue());
	}
}
