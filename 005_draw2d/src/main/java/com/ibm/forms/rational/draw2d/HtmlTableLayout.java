/*
 * Arranges a container's child figures into an HTML-like table of numberOfColumns columns, where
 * each child takes the next free cell and may span rows or columns through its TableData
 * constraint. The inner Grid turns the children, in child-list order, into rows of Slots marked
 * full, spanned or left empty. Each sizing or layout pass computes per-column minimum widths from
 * minimum sizes and maximum widths from preferred sizes, picks final widths by clamping or by
 * sharing surplus width, derives row heights, and then places each child inside its cell with
 * alignment. The grid, the width arrays and rowHeights are shared across passes, and setConstraint
 * and remove clear isTableModelValid so the next pass rebuilds the grid.
 */
package com.ibm.forms.rational.draw2d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.AbstractHintLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class HtmlTableLayout extends AbstractHintLayout {

	/**
	 * The width in pixels of each column, if no other applicable constraint is
	 * available.
	 */
	public int defaultColumnWidth = 10;

	/**
	 * The height in pixels of each row, if no other, better constraint are
	 * available.
	 */
	public int defaultRowHeight = 10;

	/** The bottom margin in pixels. */
	public int bottomMargin = 10;

	/** The top margin in pixels. */
	public int topMargin = 10;

	/** The left margin in pixels. */
	public int leftMargin = 10;

	/** The right margin in pixels. */
	public int rightMargin = 10;

	/** The horizontal spacing, in pixels. */
	public int horizontalSpacing = 10;

	/** The vertical spacing, in pixels. */
	public int verticalSpacing = 10;

	/**
	 * The number of columns to spread the given components over. By default a
	 * single column is used.
	 */
	public int numberOfColumns = 1;

	/** The thickness of the cell borders. By default no cell borders are used. */
	protected int cellBorder = 0;

	/**
	 * Set to true only by setColumnWidths; while true, every sizing and layout pass copies
	 * fixedColumnWidths into the final widths instead of measuring children.
	 */
	private boolean fixedColumns = false;

	/**
	 * Copy of the array given to setColumnWidths; its length also becomes numberOfColumns.
	 */
	private int[] fixedColumnWidths = null;

	/**
	 * Refreshed from the grid's row count each time initializeHeightArray runs.
	 */
	private int numberOfRows = 1;

	/**
	 * Maps each figure to its TableData; only TableData constraints are stored here, and
	 * getConstraint reads from this map alone.
	 */
	private HashMap constraints = new HashMap();

	private HashMap rowFigures = new HashMap();
	/**
	 * Per-column widths from children's preferred widths plus cell border and padding on both
	 * sides, reset to defaultColumnWidth at the start of each pass.
	 */
	private int[] maximumColumnWidthArray = null;

	/**
	 * Per-column widths from children's minimum widths plus cell border and padding on both sides,
	 * reset to defaultColumnWidth at the start of each pass.
	 */
	private int[] minimumColumnWidthArray = null;

	/**
	 * One height per grid row, rebuilt on every calculateFinalSlotValues call.
	 */
	private int[] rowHeights = null;

	/**
	 * Widths actually used for sizing and placement; after a clamp it is the same array object as
	 * the minimum or maximum array, so writes through it also change that array.
	 */
	private int[] finalColumnWidthArray = null;

	/**
	 * Created on the first buildGrid and then reused; erase empties it before each rebuild.
	 */
	private Grid grid = null;

	/**
	 * Set by buildGrid once all children are placed, cleared by setConstraint and remove.
	 */
	private boolean isTableModelValid = false;

	/**
	 * Without a positive width hint the table takes its maximum (preferred) column widths; with
	 * one it fits the columns to the hint, then the container insets are added back and the result
	 * is widened to at least the border's preferred size.
	 */
	protected Dimension calculatePreferredSize(IFigure container, int wHint, int hHint) {

		List children = container.getChildren();
		if (children.size() == 0)
			return new Dimension(0, 0);

		int availableWidth;
		int availableHeight;

		// A hint of -1 means unconstrained; a hint smaller than the insets clamps to 0, which then
		// falls through to the no-hint branch, e.g. hint 5 with insets width 10 gives 0.
		if (wHint > -1)
			wHint = Math.max(0, wHint - container.getInsets().getWidth());
		if (hHint > -1)
			hHint = Math.max(0, hHint - container.getInsets().getHeight());

		if (wHint > 0) {
			// if there's a width hint, assign it to our max available width
			availableWidth = wHint;
			availableHeight = hHint;
			this.buildTableModel(container);
			this.initializeWidthArrays();
			if (fixedColumns) {
				for (int i = 0; i < fixedColumnWidths.length; i++) {
					finalColumnWidthArray[i] = fixedColumnWidths[i];
				}
			} else {
				// Both totals include margins, cell borders and spacing, so they compare directly
				// with the inset-free hint; e.g. minimum widths {40, 60}, spacing 10, margins 10,
				// border 0 gives 10+40+10+60+10 = 130.
				int minimumTableWidth = getMinimumTableWidth(container);
				int maximumTableWidth = getMaximumTableWidth(container);

				// Too narrow takes the minimum widths, wide enough takes the maximum widths, and
				// anything between shares the surplus across columns.
				if (availableWidth <= minimumTableWidth) {
					this.finalColumnWidthArray = this.minimumColumnWidthArray;
				} else if (availableWidth >= maximumTableWidth) {
					this.finalColumnWidthArray = this.maximumColumnWidthArray;
				} else {
					this.allocateSurplusWidth(availableWidth, maximumTableWidth, minimumTableWidth);
				}
			}
			// Must follow width selection, since each child is asked for its preferred height at
			// its column's final width.
			this.calculateFinalSlotValues();
			Dimension prefSize = getFinalTableDimension();
			prefSize.expand(container.getInsets().getWidth(), container.getInsets().getHeight());
			prefSize.union(getBorderPreferredSize(container));
			return prefSize;

		}
		this.initializeWidthArrays();
		this.buildTableModel(container);
		if (fixedColumns) {
			for (int i = 0; i < fixedColumnWidths.length; i++) {
				finalColumnWidthArray[i] = fixedColumnWidths[i];
			}
		} else {
			// The returned total is discarded; the call is made to fill maximumColumnWidthArray.
			this.getMaximumTableWidth(container);
			this.finalColumnWidthArray = this.maximumColumnWidthArray;
		}
		this.calculateFinalSlotValues();
		Dimension prefSize = getFinalTableDimension();
		prefSize.expand(container.getInsets().getWidth(), container.getInsets().getHeight());
		prefSize.union(getBorderPreferredSize(container));
		return prefSize;
	}

	/**
	 * Sums final widths and row heights with spacing only between neighbours, plus margins and one
	 * cellBorder per side; e.g. widths {50, 30}, spacing 10, margins 10, border 1 gives
	 * 10+1+90+10+1 = 112 wide. rowHeights must already be filled by calculateFinalSlotValues.
	 */
	protected Dimension getFinalTableDimension() {
		int totalHeight = 0;
		int totalWidth = 0;

		for (int i = 0; i < finalColumnWidthArray.length; i++) {
			totalWidth += finalColumnWidthArray[i];
			if (i < finalColumnWidthArray.length - 1)
				totalWidth += this.horizontalSpacing;
		}
		totalWidth = this.leftMargin + this.cellBorder + totalWidth + this.rightMargin + this.cellBorder;

		for (int i = 0; i < this.rowHeights.length; i++) {
			totalHeight += rowHeights[i];
			if (i < rowHeights.length - 1)
				totalHeight += this.verticalSpacing;
		}
		totalHeight = this.topMargin + this.cellBorder + totalHeight + this.bottomMargin + this.cellBorder;

		return new Dimension(totalWidth, totalHeight);
	}

	private void buildTableModel(IFigure container) {
		// Rebuilds when there is no grid yet, when a constraint change or removal cleared
		// validity, or when the first row's width no longer matches numberOfColumns, as after
		// setColumnWidths changes the count.
		if (grid == null || isTableModelValid == false || ((Slot[]) grid.getRows().get(0)).length != numberOfColumns) {
			buildGrid(container);
		}
	}

	/**
	 * Fills the minimum width array first, then totals it the same way getFinalTableDimension
	 * totals the final widths.
	 */
	private int getMinimumTableWidth(IFigure container) {
		calculateMinimumColumnWidthArray(container);
		int minimumWidth = 0;

		for (int i = 0; i < this.minimumColumnWidthArray.length; i++) {
			minimumWidth += this.minimumColumnWidthArray[i];
			if (i < minimumColumnWidthArray.length - 1)
				minimumWidth += this.horizontalSpacing;
		}
		minimumWidth = this.leftMargin + this.cellBorder + minimumWidth + this.rightMargin + this.cellBorder;

		return minimumWidth;
	}

	/**
	 * Single-column cells set each column's floor first; only then are spanning cells checked
	 * against those floors, so a span widens its columns only by the shortfall left after
	 * single-column cells.
	 */
	private void calculateMinimumColumnWidthArray(IFigure container) {

		List rows = grid.getRows();
		Iterator iterator = rows.iterator();

		while (iterator.hasNext()) {
			Slot[] slots = (Slot[]) iterator.next();
			for (int i = 0; i < slots.length; i++) {
				if (slots[i].slotState == Slot.SLOT_FULL) {
					IFigure child = slots[i].child;
					int childMinWidth = child.getMinimumSize().width;
					TableData constraint = (TableData) this.getConstraint(child);
					// The loop index equals the slot's column because addAnotherRowOfSlots sets
					// columnIndex to the array position.
					if (constraint.colspan == 1)
						minimumColumnWidthArray[i] = Math.max(minimumColumnWidthArray[i], childMinWidth + cellBorder * 2 + constraint.cellPadding * 2);

				}
			}
		}

		iterator = rows.iterator();
		while (iterator.hasNext()) {
			Slot[] slots = (Slot[]) iterator.next();
			for (int i = 0; i < slots.length; i++) {
				Slot slot = slots[i];
				if (slot.slotState == Slot.SLOT_FULL) {
					IFigure child = slots[i].child;
					int width = child.getMinimumSize().width;
					TableData constraint = (TableData) this.getConstraint(child);
					if (constraint.colspan > 1) {
						int requiredWidth = child.getMinimumSize().width + cellBorder * 2 + constraint.cellPadding * 2;
						int colspan = constraint.colspan;
						int availableSpace = 0;
						int numOfColumnsToDistribute = colspan;
						// The width a span already has includes the spacing between its columns,
						// since that gap lies inside the merged cell.
						for (int col = slot.columnIndex; col < slot.columnIndex + colspan; col++) {
							availableSpace += this.minimumColumnWidthArray[col];
							if (col < slot.columnIndex + colspan - 1)
								availableSpace += this.horizontalSpacing;
						}

						if (requiredWidth <= availableSpace) {
							// Do Nothing
						} else {
							int extra = requiredWidth - availableSpace;

							// Rounds the shortfall up to a multiple of the span so each spanned
							// column gets an equal share that still covers it; e.g. 7 over 3
							// columns becomes 9, 3 per column.
							while (extra % numOfColumnsToDistribute > 0)
								extra++;// find the minimum value greater than extra

							int perColumn = extra / numOfColumnsToDistribute;
							for (int col = slot.columnIndex; col < slot.columnIndex + colspan; col++) {

								minimumColumnWidthArray[col] = minimumColumnWidthArray[col] + perColumn;
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Fills the maximum width array first, then totals it with margins, borders and spacing.
	 */
	private int getMaximumTableWidth(IFigure container) {
		calculateMaximumColumnWidthArray(container);
		int maximumWidth = 0;

		for (int i = 0; i < this.maximumColumnWidthArray.length; i++) {
			maximumWidth += this.maximumColumnWidthArray[i];
			if (i < maximumColumnWidthArray.length - 1)
				maximumWidth += this.horizontalSpacing;
		}
		maximumWidth = this.leftMargin + this.cellBorder + maximumWidth + this.rightMargin + this.cellBorder;

		return maximumWidth;
	}

	/**
	 * Same two-pass scheme as the minimum array, but driven by unhinted preferred widths.
	 */
	private void calculateMaximumColumnWidthArray(IFigure container) {

		List rows = grid.getRows();
		Iterator iterator = rows.iterator();

		while (iterator.hasNext()) {
			Slot[] slots = (Slot[]) iterator.next();
			for (int i = 0; i < slots.length; i++) {
				if (slots[i].slotState == Slot.SLOT_FULL) {
					IFigure child = slots[i].child;
					TableData constraint = (TableData) this.getConstraint(child);
					int childMaxWidth = child.getPreferredSize().width;
					if (constraint.colspan == 1)
						maximumColumnWidthArray[i] = Math.max(maximumColumnWidthArray[i], childMaxWidth + cellBorder * 2 + constraint.cellPadding * 2);

				}
			}
		}

		iterator = rows.iterator();
		while (iterator.hasNext()) {
			Slot[] slots = (Slot[]) iterator.next();
			for (int i = 0; i < slots.length; i++) {
				Slot slot = slots[i];
				if (slot.slotState == Slot.SLOT_FULL) {
					IFigure child = slots[i].child;
					int width = child.getPreferredSize().width;
					TableData constraint = (TableData) this.getConstraint(child);
					if (constraint.colspan > 1) {
						int requiredWidth = child.getPreferredSize().width + cellBorder * 2 + constraint.cellPadding * 2;
						int colspan = constraint.colspan;
						int availableSpace = 0;
						int numOfColumnsToDistribute = colspan;
						for (int col = slot.columnIndex; col < slot.columnIndex + colspan; col++) {
							availableSpace += this.maximumColumnWidthArray[col];
							if (col < slot.columnIndex + colspan - 1)
								availableSpace += this.horizontalSpacing;
						}

						if (requiredWidth <= availableSpace) {
							// Do Nothing
						} else {
							int extra = requiredWidth - availableSpace;

							while (extra % numOfColumnsToDistribute > 0)
								extra++;// find the minimum value greater than extra

							int perColumn = extra / numOfColumnsToDistribute;
							for (int col = slot.columnIndex; col < slot.columnIndex + colspan; col++) {

								maximumColumnWidthArray[col] = maximumColumnWidthArray[col] + perColumn;
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Leaves any existing grid untouched when there are no children; otherwise places every child
	 * in list order, so the order of the container's children decides cell positions.
	 */
	private void buildGrid(IFigure container) {
		List children = container.getChildren();

		if (children.size() == 0)
			return;

		if (grid == null)
			grid = new Grid();
		else
			grid.erase();

		Iterator iterator = children.iterator();
		while (iterator.hasNext()) {
			IFigure child = (IFigure) iterator.next();
			grid.addFigure(child);
		}
		this.isTableModelValid = true;
	}

	/**
	 * Repeats the width selection of calculatePreferredSize against the client area width, then
	 * walks rows top to bottom and slots left to right to set child bounds.
	 */
	public void layout(IFigure container) {

		List children = container.getChildren();
		if (children.isEmpty())
			return;

		// re-usable points to map table slot locations to child coordinates
		Point offset = container.getClientArea().getLocation();

		Rectangle containerDimensions = container.getClientArea();
		int availableWidth = containerDimensions.width;

		buildTableModel(container);
		this.initializeWidthArrays();

		if (fixedColumns) {
			for (int i = 0; i < fixedColumnWidths.length; i++) {
				finalColumnWidthArray[i] = fixedColumnWidths[i];
			}
		} else {
			int minimumTableWidth = getMinimumTableWidth(container);
			int maximumTableWidth = getMaximumTableWidth(container);

			if (availableWidth <= minimumTableWidth) {
				this.finalColumnWidthArray = this.minimumColumnWidthArray;
			} else if (availableWidth >= maximumTableWidth) {
				this.finalColumnWidthArray = this.maximumColumnWidthArray;
			} else {
				this.allocateSurplusWidth(availableWidth, maximumTableWidth, minimumTableWidth);
			}
		}

		this.calculateFinalSlotValues();

		List rows = grid.getRows();
		Iterator iterator = rows.iterator();

		// The first cell starts inside the left and top margin plus the cell border.
		int x = offset.x + this.leftMargin + cellBorder;
		int y = offset.y + this.topMargin + cellBorder;

		while (iterator.hasNext()) {
			Slot[] slots = (Slot[]) iterator.next();
			int row = rows.indexOf(slots);
			x = offset.x + this.leftMargin + cellBorder;
			for (int i = 0; i < slots.length; i++) {
				Slot slot = slots[i];
				// Full slots get aligned bounds through layoutSlot; empty kinds only record their
				// cell, and an EmptyCell figure is stretched over that one column and row. Spanned
				// slots set nothing but still advance x.
				if (slot.slotState == Slot.SLOT_FULL) {
					slot.x = x;
					slot.y = y;
					this.layoutSlot(slot, x, y);

				} else if (slot.slotState == Slot.SLOT_EMPTY_BY_CLIENT_REQUEST || slot.slotState == Slot.SLOT_EMPTY_FOR_SPAN_OVERFLOW || slot.slotState == Slot.SLOT_EMPTY) {

					slot.x = x;
					slot.y = y;
					slot.availableWidth = this.finalColumnWidthArray[slot.columnIndex];
					slot.availableHeight = this.rowHeights[row];
					if (slot.child != null)
						slot.child.setBounds(new Rectangle(x, y, finalColumnWidthArray[slot.columnIndex], rowHeights[row]));

				}

				// Advances by each column's width whatever the slot state, so column starts line
				// up across all rows.
				x += finalColumnWidthArray[i];
				if (i < this.numberOfColumns - 1)
					x += horizontalSpacing;

			}
			// Rows below a row-spanning child keep their own offsets; the spanning child already
			// received the full height through its availableHeight.
			y += rowHeights[row] + verticalSpacing;

		}
	}

	/**
	 * Totals the final widths with margins and borders added first, giving the same width as
	 * getFinalTableDimension when the width array has numberOfColumns entries.
	 */
	private int getFinalTableWidth() {
		int totalWidth = this.leftMargin + this.cellBorder + this.rightMargin + this.cellBorder;

		for (int i = 0; i < finalColumnWidthArray.length; i++) {
			totalWidth += finalColumnWidthArray[i];
			if (i < this.numberOfColumns - 1)
				totalWidth += this.horizontalSpacing;
		}
		return totalWidth;
	}

	private int getFinalTableHeight() {
		int totalHeight = this.topMargin + this.cellBorder + this.bottomMargin + this.cellBorder;

		for (int i = 0; i < rowHeights.length; i++) {
			totalHeight += rowHeights[i];
			if (i < this.numberOfColumns - 1)
				totalHeight += this.verticalSpacing;
		}
		return totalHeight;
	}

	/**
	 * Shrinks the cell by border and padding on each side, sizes the child to its measured size
	 * capped at that inner space, then applies grab, fill and alignment before setting its bounds.
	 */
	private void layoutSlot(Slot slot, int x, int y) {
		IFigure child = slot.child;
		TableData constraint = (TableData) this.getConstraint(child);

		// factor in the cell border and cell padding, if any.
		// if there's cell padding, like it or not, we need to adjust our slot
		// coordinates
		x += cellBorder + constraint.cellPadding;
		y += cellBorder + constraint.cellPadding;

		int xpos = x; // position of the child
		int ypos = y; // position of the child

		if (!fixedColumns) {
			// The slot's width, which for a span covers every spanned column, is compared with the
			// minimum of its first column only; if smaller, both the slot and that column are
			// raised to it.
			if (slot.availableWidth < this.minimumColumnWidthArray[slot.columnIndex]) {
				slot.availableWidth = this.minimumColumnWidthArray[slot.columnIndex];
				finalColumnWidthArray[slot.columnIndex] = this.minimumColumnWidthArray[slot.columnIndex];
			}
		}

		int slotWidth = slot.availableWidth;
		int childWidth = slot.childWidth;

		// Takes the smaller of the inner cell width and the child's preferred width; e.g. slot
		// 100, border 1, padding 4 gives inner 90, so a child wanting 120 gets 90.
		int finalChildWidth = Math.min(slotWidth - cellBorder * 2 - constraint.cellPadding * 2, childWidth);

		int slotHeight = slot.availableHeight;
		int childHeight = slot.childHeight;
		int finalChildHeight = Math.min(slotHeight - cellBorder * 2 - constraint.cellPadding * 2, childHeight);

		// Grab ignores the child's own size and fills the inner cell in that direction.
		if (constraint.grabHorizontal)
			finalChildWidth = slotWidth - cellBorder * 2 - constraint.cellPadding * 2;
		if (constraint.grabVertical)
			finalChildHeight = slotHeight - cellBorder * 2 - constraint.cellPadding * 2;

		// adjusted slot width and height as per cell padding, if any specified.
		// This is to help center
		// the child with respect to the cell space available to us.
		int rawSlotWidth = slotWidth - cellBorder * 2 - constraint.cellPadding * 2;
		int rawSlotHeight = slotHeight - cellBorder * 2 - constraint.cellPadding * 2;

		// horizontal alignment
		if (constraint.align == TableData.CENTER) {
			// Integer halves; e.g. inner width 90 and child 50 gives x + 45 - 25 = x + 20. Any
			// other align value leaves the child at the inner left edge.
			xpos = x + rawSlotWidth / 2 - finalChildWidth / 2;
		} else if (constraint.align == TableData.RIGHT) {
			xpos = x + rawSlotWidth - finalChildWidth;
		} else if (constraint.align == TableData.FILL || constraint.align == TableData.FILL_GRAB) {
			// Fill stretches the child while keeping it at the inner left edge.
			finalChildWidth = rawSlotWidth;
		}
		// vertical alignment
		if (constraint.valign == TableData.MIDDLE) {
			// Same centring as horizontal, using the inner height; any other valign value keeps
			// the child at the inner top edge.
			ypos = y + rawSlotHeight / 2 - finalChildHeight / 2;
		} else if (constraint.valign == TableData.BOTTOM) {
			ypos = y + rawSlotHeight - finalChildHeight;
		} else if (constraint.valign == TableData.FILL || constraint.valign == TableData.FILL_GRAB) {
			finalChildHeight = rawSlotHeight;
		}

		Rectangle newBounds = new Rectangle(xpos, ypos, finalChildWidth, finalChildHeight);

		child.setBounds(newBounds);
	}

	/**
	 * Order matters: heights reset to the default, single-row children raise their rows, row spans
	 * then add to the rows they cover, and slot widths are taken last from final widths.
	 * finalColumnWidthArray must already be set.
	 */
	private void calculateFinalSlotValues() {
		this.initializeHeightArray();
		this.calculateDefaultRowHeights();
		this.calculateRowSpanRowHeights();
		this.calculateSlotWidths();
	}

	/**
	 * Every row starts at defaultRowHeight, so a row is never shorter than it.
	 */
	private void initializeHeightArray() {
		this.rowHeights = null;
		this.numberOfRows = this.grid.getRows().size();
		this.rowHeights = new int[this.numberOfRows];

		for (int i = 0; i < this.rowHeights.length; i++) {
			this.rowHeights[i] = this.defaultRowHeight;
		}

	}

	/**
	 * A slot's width is its spanned final widths plus the spacing between them; childWidth is the
	 * child's preferred width at that width.
	 */
	private void calculateSlotWidths() {
		List rows = this.grid.getRows();
		Iterator iterator = rows.iterator();
		while (iterator.hasNext()) {
			Slot[] slots = (Slot[]) iterator.next();
			for (int i = 0; i < slots.length; i++) {
				Slot slot = slots[i];
				if (slot.slotState == Slot.SLOT_FULL) {
					IFigure child = slot.child;
					TableData constraint = (TableData) this.getConstraint(child);
					int colspan = constraint.colspan;
					int availableWidthToSpan = 0;
					for (int col = slot.columnIndex; col < slot.columnIndex + colspan; col++) {
						availableWidthToSpan += this.finalColumnWidthArray[col];
						if (col < slot.columnIndex + colspan - 1)
							availableWidthToSpan += this.horizontalSpacing;
					}
					slot.availableWidth = availableWidthToSpan;
					slot.childWidth = child.getPreferredSize(availableWidthToSpan, -1).width;

				}
			}
		}
	}

	/**
	 * The first pass grows rows for row-spanning children; the second sets every full slot's
	 * availableHeight only after all growth is done, so spans see final heights.
	 */
	private void calculateRowSpanRowHeights() {
		List rows = this.grid.getRows();
		Iterator iterator = rows.iterator();
		while (iterator.hasNext()) {
			Slot[] slots = (Slot[]) iterator.next();
			for (int i = 0; i < slots.length; i++) {
				Slot slot = slots[i];
				if (slot.slotState == Slot.SLOT_FULL) {
					IFigure child = slots[i].child;
					TableData constraint = (TableData) this.getConstraint(child);
					if (constraint.rowspan > 1) {

						// The height is measured at the first spanned column's final width only,
						// with border and padding on both sides added.
						int height = child.getPreferredSize(this.finalColumnWidthArray[slot.columnIndex], -1).height + cellBorder * 2 + constraint.cellPadding * 2;
						int rowspan = constraint.rowspan;
						int availableHeightToSpan = 0;
						for (int row = slot.rowIndex; row < slot.rowIndex + rowspan; row++) {
							availableHeightToSpan += this.rowHeights[row];
							if (row < slot.rowIndex + rowspan - 1)
								availableHeightToSpan += this.verticalSpacing;
						}

						int numOfRowsToDistribute = rowspan;

						if (height <= availableHeightToSpan) {
							// Do Nothing
						} else {
							int extra = height - availableHeightToSpan;

							// Rounds up to a multiple of the span; e.g. needing 65 over two rows
							// of 20 with spacing 10 (available 50) gives extra 15, rounded to 16,
							// so each row gains 8.
							while (extra % numOfRowsToDistribute > 0)
								extra++;// find the minimum value greater than extra

							int perRow = extra / numOfRowsToDistribute;
							for (int row = slot.rowIndex; row < slot.rowIndex + rowspan; row++) {

								this.rowHeights[row] = this.rowHeights[row] + perRow;
							}
						}
						// Stored without border and padding, matching what
						// calculateDefaultRowHeights stores for single-row children.
						slot.childHeight = height - cellBorder * 2 - constraint.cellPadding * 2;
					}

				}
			}
		}
		iterator = rows.iterator();
		while (iterator.hasNext()) {
			Slot[] slots = (Slot[]) iterator.next();
			for (int i = 0; i < slots.length; i++) {
				Slot slot = slots[i];
				if (slot.slotState == Slot.SLOT_FULL) {
					IFigure child = slots[i].child;
					TableData constraint = (TableData) this.getConstraint(child);
					int rowspan = constraint.rowspan;
					int availableHeightToSpan = 0;
					for (int row = slot.rowIndex; row < slot.rowIndex + rowspan; row++) {
						availableHeightToSpan += this.rowHeights[row];
						if (row < slot.rowIndex + rowspan - 1)
							availableHeightToSpan += this.verticalSpacing;
					}
					slot.availableHeight = availableHeightToSpan;

				}
			}
		}
	}

	/**
	 * Each single-row child is measured at its first column's final width; the row keeps the
	 * tallest result plus border and padding, while the slot keeps the bare child height.
	 */
	private void calculateDefaultRowHeights() {
		List rows = this.grid.getRows();
		Iterator iterator = rows.iterator();
		while (iterator.hasNext()) {
			Slot[] slots = (Slot[]) iterator.next();
			int row = rows.indexOf(slots);
			for (int i = 0; i < slots.length; i++) {
				Slot slot = slots[i];
				if (slot.slotState == Slot.SLOT_FULL) {
					IFigure child = slot.child;
					TableData constraint = (TableData) this.getConstraint(child);
					if (constraint.rowspan == 1) {
						int height = child.getPreferredSize(this.finalColumnWidthArray[slot.columnIndex], -1).height;
						rowHeights[row] = Math.max(rowHeights[row], height + cellBorder * 2 + constraint.cellPadding * 2);
						slot.childHeight = height;
					}

				}
			}
		}
	}

	/**
	 * Each column gets its minimum plus a share of the surplus W = available - minimum total,
	 * proportional to its own range d over the table range D; margins and spacing cancel out of D,
	 * so D equals the sum of every column's d. The last column takes the remainder so the table
	 * matches availableSpace exactly.
	 */
	private void allocateSurplusWidth(int availableSpace, int maximumWidth, int minimumWidth) {

		// assumption: maximum width is guaranteed to be greater than the
		// available space at
		// this stage

		int fixedPart = leftMargin + cellBorder + rightMargin + cellBorder + (numberOfColumns - 1) * horizontalSpacing;
		// maximum allowable surplus in the table
		int D = maximumWidth - minimumWidth;

		// W calculation: amount of extra width to distribute
		int W = availableSpace - minimumWidth;

		// rem: this variable is used to keep track of the amount of width
		// allocated at any point
		// in time. Helps us determine remainder at the end of each iteration
		// and make sure it gets
		// added to the last column; that way if off by 1 pixel errors
		// (rounding errors) occurred, they
		// can be reconciled and avoided.
		int rem = 0;

		for (int i = 0; i < this.numberOfColumns; i++) {
			int widthMin = this.minimumColumnWidthArray[i];
			int widthMax = this.maximumColumnWidthArray[i];
			// d calculation: maximum amount of extra width available for this
			// column
			int d = widthMax - widthMin;
			int extra = 0;
			if (D != 0) {// check to avoid divide by 0 at all costs
				// Example: minimums {40, 60}, maximums {100, 80}, spacing 10, margins 10, border
				// 0, available 165: D = 80, W = 35, column 0 gets 40 + 60*35/80 = 40 + 26 = 66.
				extra = (d * W) / D;
			}
			if (i < numberOfColumns - 1) {
				this.finalColumnWidthArray[i] = widthMin + extra;
				rem += this.finalColumnWidthArray[i];
			} else {
				// Continuing the example: fixedPart = 10 + 10 + 10 = 30, so column 1 gets 165 - 30
				// - 66 = 69, absorbing the rounding loss.
				finalColumnWidthArray[i] = availableSpace - fixedPart - rem;
			}
			// No column ends below its own minimum width.
			if (this.finalColumnWidthArray[i] <= this.minimumColumnWidthArray[i]) {
				this.finalColumnWidthArray[i] = this.minimumColumnWidthArray[i];
			}
		}
	}

	/**
	 * Any constraint change, even one not stored, marks the grid stale so the next pass re-places
	 * all children.
	 */
	public void setConstraint(IFigure figure, Object constraint) {
		super.setConstraint(figure, constraint);
		if (figure != null && constraint != null && constraint instanceof TableData) {
			this.constraints.put(figure, constraint);
		}
		isTableModelValid = false;
	}

	/**
	 * Reads only the local map, so a figure without a stored TableData yields null here;
	 * Grid.addFigure then assigns it a default TableData.
	 */
	public Object getConstraint(IFigure figure) {
		return this.constraints.get(figure);
	}

	/**
	 * Dropping the constraint and marking the grid stale makes the next pass rebuild cells without
	 * this figure's spans.
	 */
	public void remove(IFigure figure) {
		this.constraints.remove(figure);
		isTableModelValid = false;
	}

	/**
	 * Arrays are reallocated only when the column count changes; otherwise they are refilled in
	 * place, which also resets an array that finalColumnWidthArray shares. Starting at
	 * defaultColumnWidth keeps computed minimum and maximum widths from ever falling below it.
	 */
	private void initializeWidthArrays() {

		if (minimumColumnWidthArray == null || minimumColumnWidthArray.length != this.numberOfColumns)
			this.minimumColumnWidthArray = new int[this.numberOfColumns];
		if (maximumColumnWidthArray == null || maximumColumnWidthArray.length != this.numberOfColumns)
			this.maximumColumnWidthArray = new int[this.numberOfColumns];

		if (this.finalColumnWidthArray == null || this.finalColumnWidthArray.length != this.numberOfColumns)
			this.finalColumnWidthArray = new int[this.numberOfColumns];
		for (int i = 0; i < numberOfColumns; i++) {
			minimumColumnWidthArray[i] = this.defaultColumnWidth;
			maximumColumnWidthArray[i] = this.defaultColumnWidth;
			this.finalColumnWidthArray[i] = this.defaultColumnWidth;

		}
	}

	protected Dimension calculateMinimumSize(IFigure container, int wHint, int hHint) {
		List children = container.getChildren();
		if (children.size() == 0)
			return new Dimension(0, 0);
		// Only an unconstrained or zero width hint is handled here, by laying the table out at its
		// minimum column widths; positive hints defer to the superclass.
		if (wHint <= 0) {

			this.initializeWidthArrays();
			buildTableModel(container);
			if (fixedColumns) {
				for (int i = 0; i < fixedColumnWidths.length; i++) {
					finalColumnWidthArray[i] = fixedColumnWidths[i];
				}
			} else {
				// The returned total is discarded; the call is made to fill
				// minimumColumnWidthArray.
				this.getMinimumTableWidth(container);
				this.finalColumnWidthArray = this.minimumColumnWidthArray;
			}
			this.calculateFinalSlotValues();
			Dimension minSize = getFinalTableDimension();
			minSize.expand(container.getInsets().getWidth(), container.getInsets().getHeight());
			minSize.union(getBorderPreferredSize(container));
			return minSize;
		}
		return super.calculateMinimumSize(container, wHint, hHint);
	}

	/**
	 * Tells AbstractHintLayout that the height hint does not change the computed size.
	 */
	protected boolean isSensitiveVertically(IFigure container) {
		return false;
	}

	public void invalidate() {
		super.invalidate();
	}

	/**
	 * Fills rows of Slots left to right and then downward, appending rows on demand; spanning
	 * children reserve the slots they cover so later children skip them.
	 */
	protected class Grid {

		private boolean valid = false;

		/**
		 * Null until the first getNextEmptySlot; each entry is a Slot array sized to
		 * numberOfColumns when the row was added.
		 */
		private List rows = null;

		/**
		 * An EmptyCell takes exactly one slot, whatever constraint it carries.
		 */
		private void addEmptyCell(IFigure cell) {

			Slot slot = this.getNextEmptySlot();

			slot.slotState = Slot.SLOT_EMPTY_BY_CLIENT_REQUEST;
			slot.child = cell;

		}

		/**
		 * A figure with no stored TableData gets a default one through setConstraint; that clears
		 * isTableModelValid, but buildGrid sets it again after every child is placed.
		 */
		public void addFigure(IFigure child) {

			if (child instanceof EmptyCell) {
				this.addEmptyCell(child);
				return;
			}
			TableData constraint = (TableData) HtmlTableLayout.this.getConstraint(child);
			if (constraint == null) {
				constraint = new TableData();
				HtmlTableLayout.this.setConstraint(child, constraint);
			}

			boolean spanningFigureSettled = false;

			Slot slot = this.getNextEmptySlot();

			// Clamps the span to the table width by changing the constraint object itself.
			if (constraint.colspan > numberOfColumns) {
				constraint.colspan = numberOfColumns;
			}

			int colspan = constraint.colspan;
			int rowspan = constraint.rowspan;

			if (colspan > 1) {

				while (!spanningFigureSettled) {
					// the span ends at the row end or at a slot held by a rowspan from above
					int end = slot.columnIndex + 1;
					// Extends the span while slots are still free, stopping at the requested span,
					// the row end, or a slot already taken, such as one held by a rowspan from
					// above.
					while (end < slot.columnIndex + colspan && end < HtmlTableLayout.this.numberOfColumns && this.getSlot(slot.rowIndex, end).slotState == Slot.SLOT_EMPTY)
						end++;
					// When the span cannot fit, the scanned slots become overflow blanks and the
					// figure retries at the next empty slot; e.g. with 3 columns, a 2-column span
					// starting at column 2 blanks that slot and moves to column 0 of the next row.
					if (end < slot.columnIndex + colspan) {
						// the element defined by colspan & rowspan will overflow
						// hence, mark them as empty for a later step
						int row = slot.rowIndex;
						for (int i = slot.columnIndex; i < end; i++) {
							Slot slotToMark = this.getSlot(row, i);
							slotToMark.child = null;
							slotToMark.slotState = Slot.SLOT_EMPTY_FOR_SPAN_OVERFLOW;

						}

						// restart the algorithm for the figure with the next
						// available empty slot
						slot = this.getNextEmptySlot();
						continue;

					} else {

						// mark the spanned slots as such. CAVEAT: only for the
						// columns specified by colspan

						int row = slot.rowIndex;
						// Only the first row of the span is marked here; lower rows are marked in
						// the rowspan block.
						for (int i = slot.columnIndex + 1; i < slot.columnIndex + colspan; i++) {
							Slot slotToMark = this.getSlot(row, i);
							slotToMark.child = null;
							slotToMark.slotState = Slot.SLOT_COLSPANNED;

						}

						// done processing colspanned elements
						spanningFigureSettled = true;

					}
				}
			}

			if (rowspan > 1) {

				// Appends rows until the span fits, so a rowspan near the bottom grows the grid.
				for (int j = this.rows.size(); j < slot.rowIndex + rowspan; j++) {
					this.addAnotherRowOfSlots();
				}

				// Marks the whole rectangle below the first row, across every spanned column, so
				// getNextEmptySlot skips it.
				for (int j = slot.rowIndex + 1; j < slot.rowIndex + rowspan; j++) {
					for (int i = slot.columnIndex; i < slot.columnIndex + colspan; i++) {
						Slot slotToMark = this.getSlot(j, i);
						slotToMark.child = null;
						slotToMark.slotState = Slot.SLOT_ROWSPANNED;
					}
				}
			}
			// The figure itself always sits in the top-left slot of its span.
			slot.child = child;
			slot.slotState = Slot.SLOT_FULL;

		}

		/**
		 * Scans from the first row, so holes left earlier can be filled by later children; when no
		 * slot is free it adds a fresh, all-empty row and searches again.
		 */
		private Slot getNextEmptySlot() {
			if (this.rows == null) {
				this.rows = new ArrayList();
				this.addAnotherRowOfSlots();
			}
			Slot[] slots;
			for (int r = 0; r < this.rows.size(); r++) {
				slots = (Slot[]) this.rows.get(r);
				for (int i = 0; i < slots.length; i++) {
					if ((slots[i].slotState == Slot.SLOT_EMPTY)) {
						return slots[i];
					}
				}
			}
			this.addAnotherRowOfSlots();
			return this.getNextEmptySlot();
		}
		/**
		 * Leaves rows null so the next getNextEmptySlot creates a new list.
		 */
		public void erase() {
			if (rows != null) {
				for (int r = 0; r < rows.size(); r++) {
					Slot[] slots = (Slot[]) rows.get(r);
					for (int i = 0; i < slots.length; i++) {
						slots[i].child = null;
						slots[i] = null;
					}
				}
				rows.clear();
				rows = null;
			}
		}
		/**
		 * Row width comes from the current numberOfColumns, and each slot records its column and
		 * the row's list position.
		 */
		public void addAnotherRowOfSlots() {
			Slot[] slots = new Slot[numberOfColumns];
			this.rows.add(slots);
			int rowindex = rows.indexOf(slots);
			for (int i = 0; i < slots.length; i++) {
				slots[i] = new Slot();
				slots[i].columnIndex = i;
				slots[i].rowIndex = rowindex;

			}
		}
		public List getRows() {
			return this.rows;
		}
		/**
		 * Callers keep row and column within the grid; there is no range check here.
		 */
		private Slot getSlot(int row, int column) {
			return ((Slot[]) this.rows.get(row))[column];
		}
	}

	// A slot refers to a location in the Grid, at which component(s) can be added.
	// Each slot will have a slotState, which helps the algorithm determine if/how a
	// cell may be
	// used for addition of components/components. This is required because we need
	// to keep a map of
	// all cells that are occupied, before starting the process of adding the child
	// components to the
	// table.
	protected class Slot {

		/**
		 * Only SLOT_EMPTY counts as free in getNextEmptySlot; the other two empty kinds stay blank
		 * but still receive cell positions in layout.
		 */
		static final int SLOT_EMPTY = -1, SLOT_FULL = 1, SLOT_ROWSPANNED = 2, SLOT_COLSPANNED = 3, SLOT_EMPTY_FOR_SPAN_OVERFLOW = 4, SLOT_EMPTY_BY_CLIENT_REQUEST = 5;

		/**
		 * Mark a slot empty by default
		 */
		public int slotState = Slot.SLOT_EMPTY;

		/**
		 * Keeps track of how much width this slot (or its column) can take
		 */
		int availableWidth = 0;

		/**
		 * Keeps track of how much height this slot (or its row) can take
		 */
		int availableHeight = 0;

		/**
		 * Keeps track of how much actual height the child requires
		 */
		int childHeight = 0;

		/**
		 * Keeps track of how much actual width the child requires
		 */
		int childWidth = 0;

		/**
		 * Set when the row is created; -1 only before that.
		 */
		int rowIndex = -1;

		int columnIndex = -1;// specifies the index of the column this slot belongs to, within the table

		/** Keeps track of the destination x co-ordinate for the child */
		int x;

		/** Keeps track of the destination y co-ordinate for the child */
		int y = 0;

		/**
		 * Keeps a reference to the actual child, in case it occupies this particular slot.
		 */
		IFigure child = null;

	}

	/**
	 * Null until the first sizing or layout pass builds the grid.
	 */
	protected Grid getGrid() {
		return this.grid;
	}

	protected void finalize() throws Throwable {
		super.finalize();
		this.grid.erase();
		this.grid = null;
		this.constraints.clear();
		this.constraints = null;
		this.rowFigures.clear();
		this.rowFigures = null;
	}

	/**
	 * Copies the widths, switches to fixed mode with no shown way back, and sets the column count
	 * so the next buildTableModel rebuilds the grid if the count changed; e.g. {100, 50} gives two
	 * columns of 100 and 50 whatever the children need.
	 */
	public void setColumnWidths(int[] columnWidths) {
		this.fixedColumns = true;
		fixedColumnWidths = new int[columnWidths.length];
		for (int i = 0; i < fixedColumnWidths.length; i++) {
			fixedColumnWidths[i] = columnWidths[i];
		}
		this.numberOfColumns = fixedColumnWidths.length;
	}

}
