/*
 * Drives a hyperlink figure through a real FigureCanvas by sending synthetic SWT mouse and key
 * events to the canvas, and counts activations with a listener. A fresh shell is opened before
 * each test and disposed after it. Validation runs in set-up so that the link has its bounds
 * before any event arrives.
 */
package com.ibm.forms.rational.draw2d.hyperlink;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ibm.forms.rational.draw2d.SwtTestBase;

/**
 * A hyperlink at (10, 10, 60, 20) in a FigureCanvas; SWT events are sent to the canvas.
 */
class HyperlinkTest extends SwtTestBase {

	private Shell shell;
	private FigureCanvas canvas;
	private Hyperlink link;
	/**
	 * Incremented only by the counter's linkActivated, and reset for each test because JUnit
	 * creates a new instance per test.
	 */
	private int activations;
	private final HyperlinkListener counter = new HyperlinkAdapter() {
		public void linkActivated() {
			activations++;
		}
	};

	@BeforeEach
	void openCanvas() {
		shell = new Shell(display);
		canvas = new FigureCanvas(shell);
		canvas.setSize(200, 100);
		Figure root = new Figure();
		root.setLayoutManager(new XYLayout());
		canvas.setContents(root);
		link = new Hyperlink();
		link.setText("Open");
		root.add(link, new Rectangle(10, 10, 60, 20));
		link.addHyperLinkListener(counter);
		// Lays out the contents now; without this the link would have no bounds and mouse events
		// would miss it.
		canvas.getLightweightSystem().getUpdateManager().performValidation();
	}

	@AfterEach
	void closeShell() {
		shell.dispose();
	}

	private void send(int type, int x, int y, char character) {
		Event event = new Event();
		event.x = x;
		event.y = y;
		event.button = 1;
		event.character = character;
		// Sets keyCode to the same char, so Return arrives as '\r' in both fields.
		event.keyCode = character;
		canvas.notifyListeners(type, event);
	}

	@Test
	void clickActivatesTheLinkUntilTheListenerIsRemoved() {
		// (20, 15) lies inside the link's rectangle, which spans x 10 to 70 and y 10 to 30.
		send(SWT.MouseDown, 20, 15, '\0');
		send(SWT.MouseUp, 20, 15, '\0');
		assertEquals(1, activations);

		link.removeHyperLinkListener(counter);
		send(SWT.MouseDown, 20, 15, '\0');
		send(SWT.MouseUp, 20, 15, '\0');
		assertEquals(1, activations);
	}

	@Test
	void returnAndSpaceActivateTheFocusedLinkOtherKeysDoNot() {
		// Key events go to the focused figure, so the link must hold focus before the keys are
		// sent.
		link.requestFocus();

		send(SWT.KeyDown, 0, 0, '\r');
		send(SWT.KeyDown, 0, 0, ' ');
		send(SWT.KeyDown, 0, 0, 'a');

		// Return and space each count once, and 'a' adds nothing, giving 2.
		assertEquals(2, activations);
	}
}
