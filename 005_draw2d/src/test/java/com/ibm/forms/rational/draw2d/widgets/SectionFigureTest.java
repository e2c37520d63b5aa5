/*
 * Tests a collapsible section figure inside a real FigureCanvas. It checks expanding and
 * collapsing by mouse clicks and by setExpanded, the expand events passed to listeners, the
 * painted toggle glyphs, the layout of the client, and the refusals to toggle. Each test opens a
 * fresh shell whose canvas holds an XYLayout root. The section helper adds a configured section to
 * that root, and a click helper sends a mouse down and up event to the canvas and then
 * re-validates. Sizes are read only after validation, so each step depends on the layout having
 * run.
 */
package com.ibm.forms.rational.draw2d.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ibm.forms.rational.draw2d.SwtTestBase;

/**
 * A collapsed section at the top left of a FigureCanvas: toggle at (0, 0), title 4 pixels right of it,
 * a client figure of 50 x 30.
 */
class SectionFigureTest extends SwtTestBase {

	private Shell shell;
	private FigureCanvas canvas;
	/**
	 * Collects every ExpandEvent in the order fired; the listener adds both expanded and collapsed
	 * events to the same list.
	 */
	private final List events = new ArrayList();

	@BeforeEach
	void openCanvas() {
		shell = new Shell(display);
		canvas = new FigureCanvas(shell);
		canvas.setSize(300, 200);
		Figure root = new Figure();
		root.setLayoutManager(new XYLayout());
		canvas.setContents(root);
	}

	@AfterEach
	void closeShell() {
		shell.dispose();
	}

	/**
	 * Sets the text and colour, adds a 50 x 30 box as the client, then sets the layout manager.
	 * Builds with the given style flags and registers the recording listener.
	 */
	private SectionFigure section(int style) {
		SectionFigure section = new SectionFigure(style);
		section.setText("Section");
		section.setForegroundColor(ColorConstants.black);
		section.add(box(50, 30));
		section.setLayoutManager(new StackLayout());
		section.addExpandListener(new IExpandListener() {
			public void expanded(ExpandEvent e) {
				events.add(e);
			}

			public void collapsed(ExpandEvent e) {
				events.add(e);
			}
		});
		// Width 150; the -1 height lets the layout use the section's preferred height, which
		// changes when it expands.
		canvas.getContents().add(section, new Rectangle(0, 0, 150, -1));
		validate();
		return section;
	}

	private void validate() {
		canvas.getLightweightSystem().getUpdateManager().performValidation();
	}

	private void click(int x, int y) {
		// SWT.MouseDown is 3 and SWT.MouseUp is 4, so the loop sends exactly one press followed by
		// one release.
		for (int type = SWT.MouseDown; type <= SWT.MouseUp; type++) {
			Event event = new Event();
			event.x = x;
			event.y = y;
			event.button = 1;
			canvas.notifyListeners(type, event);
		}
		// Re-validates so that sizes and visibility reflect the new expanded state before the test
		// reads them.
		validate();
	}

	@Test
	void clickExpandsAndCollapsesShowingTheClientAndTellingListeners() {
		SectionFigure section = section(SectionFigure.TWISTIE);
		int collapsedHeight = section.getSize().height;
		assertFalse(section.getClient().isVisible());

		// (3, 3) lands on the toggle at the section's top-left corner.
		click(3, 3);

		assertTrue(section.getClient().isVisible());
		// Expanding adds the 3-pixel spacing plus the client's 30-pixel height to the collapsed
		// height.
		assertEquals(collapsedHeight + 3 + 30, section.getSize().height, "client and its spacing below the separator");
		assertEquals(section.getSeparator().getBounds().bottom() + 3, section.getClient().getBounds().y);
		assertEquals(1, events.size());
		ExpandEvent expanded = (ExpandEvent) events.get(0);
		assertSame(section, expanded.getSource());
		// The event's data carries the new state: TRUE after expanding, FALSE after collapsing.
		assertEquals(Boolean.TRUE, expanded.data);

		// (20, 5) lands on the title text, so clicking the title toggles as well.
		click(20, 5);

		assertFalse(section.getClient().isVisible());
		assertEquals(collapsedHeight, section.getSize().height);
		assertEquals(Boolean.FALSE, ((ExpandEvent) events.get(1)).data);
	}

	@Test
	void togglesDrawTheExpandedState() {
		SectionFigure twistie = section(SectionFigure.TWISTIE);
		// Paints at the current height, which differs between the two states, so each image is
		// taken just after its own state change.
		ImageData collapsed = paint(twistie, 150, twistie.getSize().height);
		twistie.setExpanded(true);
		ImageData expanded = paint(twistie, 150, twistie.getSize().height);
		// the triangle points right, then down
		assertNotEquals(WHITE, rgb(collapsed, 2, 5));
		assertEquals(WHITE, rgb(collapsed, 5, 2));
		assertEquals(WHITE, rgb(expanded, 2, 5));
		assertNotEquals(WHITE, rgb(expanded, 5, 2));

		SectionFigure treeNode = section(SectionFigure.TREENODE);
		collapsed = paint(treeNode, 150, treeNode.getSize().height);
		treeNode.setExpanded(true);
		expanded = paint(treeNode, 150, treeNode.getSize().height);
		// a plus sign, then a minus sign
		assertEquals(BLACK, rgb(collapsed, 4, 3));
		assertEquals(BLACK, rgb(collapsed, 3, 4));
		assertEquals(WHITE, rgb(expanded, 4, 3));
		assertEquals(BLACK, rgb(expanded, 3, 4));
	}

	@Test
	void layoutManagerSetBeforeTheFirstChildLaysOutTheClient() {
		// The style flags are combined with bitwise OR, so the section starts expanded.
		SectionFigure section = new SectionFigure(SectionFigure.TWISTIE | SectionFigure.EXPANDED);
		section.setLayoutManager(new StackLayout());
		Figure child = box(50, 30);
		section.add(child);
		canvas.getContents().add(section, new Rectangle(0, 0, 150, -1));
		validate();

		// The StackLayout reaches the client, so the child fills it exactly, and the client takes
		// the child's 30-pixel height.
		assertEquals(30, section.getClient().getSize().height);
		assertEquals(section.getClient().getBounds(), child.getBounds());
	}

	@Test
	void refusesToToggleWithoutClientOrWhenDisabled() {
		SectionFigure empty = new SectionFigure(SectionFigure.TWISTIE);
		// A section with no client added cannot expand.
		assertThrows(ExpandableFigure.ClientNotSetException.class, () -> empty.setExpanded(true));

		SectionFigure disabled = section(SectionFigure.TREENODE);
		disabled.setEnabled(false);
		disabled.setExpanded(true);
		// Neither the programmatic call nor a click on the toggle has any effect while the section
		// is disabled.
		click(3, 3);

		assertFalse(disabled.isExpanded());
		assertFalse(disabled.getClient().isVisible());
		assertTrue(events.isEmpty());
	}
}
