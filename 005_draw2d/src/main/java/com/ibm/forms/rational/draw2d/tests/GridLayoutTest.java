/*
 * Opens an SWT window that shows a draw2d figure tree laid out with draw2d's GridLayout. A
 * two-column titled container holds one rectangle, and that rectangle arranges two group-boxed
 * child rectangles on a three-column grid. The SWT GridLayouts on the shell and canvas only make
 * the canvas fill the window, so resizing the window shows how the draw2d grids hand out extra
 * space.
 */
package com.ibm.forms.rational.draw2d.tests;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.GroupBoxBorder;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.TitleBarBorder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class GridLayoutTest {
	public static void main(String[] args) {
		
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("Hello , World");
		
		shell.setLayout(new GridLayout(1, false));
		
		FigureCanvas canvas = new FigureCanvas(shell, new LightweightSystem());
		canvas.setBorder(new LineBorder());
		canvas.setLayout(new GridLayout());
		// Grabbing and filling both ways makes the canvas take all the space the shell's
		// one-column layout offers, so the figures follow the window's size.
		canvas.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL
				| GridData.GRAB_VERTICAL | GridData.FILL_BOTH));
		
		Figure container = new Figure();
		// The draw2d layout and data classes are fully qualified because SWT's GridLayout and
		// GridData are imported under the same simple names.
		org.eclipse.draw2d.GridLayout gridLayout = new org.eclipse.draw2d.GridLayout();
		gridLayout.numColumns = 2;
		container.setLayoutManager(gridLayout);
		container.setBorder(new TitleBarBorder("Container"));
		canvas.setContents(container);
		
		Figure rect1 = new RectangleFigure();
		org.eclipse.draw2d.GridLayout rectLayout = new org.eclipse.draw2d.GridLayout(3, false);
		rect1.setLayoutManager(rectLayout);
		org.eclipse.draw2d.GridData gridData = new org.eclipse.draw2d.GridData(org.eclipse.draw2d.GridData.GRAB_HORIZONTAL
				| org.eclipse.draw2d.GridData.GRAB_VERTICAL | org.eclipse.draw2d.GridData.FILL_BOTH);
		// With grab and fill in both directions, rect1 takes the container's whole first cell and
		// stretches with the window, while the second column stays empty.
		gridLayout.setConstraint(rect1, gridData);
		rect1.setBorder(new TitleBarBorder("Main Rectangle"));
		container.add(rect1);
		
		Figure childRect = new RectangleFigure();
		childRect.setLayoutManager(new org.eclipse.draw2d.GridLayout(1, false));
		// Rectangle1 sits at the top-left of its cell with a 100-pixel width hint and grabs only
		// vertical space, so widening the window does not widen it.
		gridData = new org.eclipse.draw2d.GridData();
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = SWT.BEGINNING;
		gridData.verticalAlignment = SWT.TOP;
		gridData.widthHint = 100;
		gridData.horizontalSpan = 1;
		rectLayout.setConstraint(childRect, gridData);
		childRect.setBorder(new GroupBoxBorder("Rectangle1"));
		rect1.add(childRect);

		childRect = new RectangleFigure();
		childRect.setLayoutManager(new org.eclipse.draw2d.GridLayout(1, false));
		gridData = new org.eclipse.draw2d.GridData(org.eclipse.draw2d.GridData.GRAB_HORIZONTAL
				| org.eclipse.draw2d.GridData.GRAB_VERTICAL | org.eclipse.draw2d.GridData.FILL_BOTH);
		gridData.widthHint = 100;
		// Spanning two of the three columns fills the rest of the row after Rectangle1, and with
		// its grab flags this rectangle absorbs the extra width.
		gridData.horizontalSpan = 2;
		rectLayout.setConstraint(childRect, gridData);
		childRect.setBorder(new GroupBoxBorder("Rectangle2"));
		rect1.add(childRect);

		shell.open();
		// The loop dispatches pending events, or sleeps until one arrives, and ends once the user
		// closes the shell.
		while (shell != null && !shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		
		shell.dispose();
	}
	
}
