/*
 * An SWT TypedEvent whose data field carries the expanded flag as Boolean.TRUE or Boolean.FALSE.
 */
package com.ibm.forms.rational.draw2d.widgets;

import org.eclipse.swt.events.TypedEvent;

public class ExpandEvent extends TypedEvent {

	public ExpandEvent(Object source, boolean expanded) {
		super(source);
		if (expanded) {
			this.data = Boolean.TRUE;
		} else {
			this.data = Boolean.FALSE;
		}
	}

}
