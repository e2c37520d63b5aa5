/*
 * Places child figures on a table of fixed column widths and row heights. Children are taken in
 * container order, and each one fills the first free slot of a row-major grid of Slot arrays.
 * Column and row spans mark the slots they cover, so later children skip those slots. A child
 * whose constraint gives a width or height overwrites the size of its column or row. The grid is
 * rebuilt lazily on the next size query or layout after a setter or constraint change clears the
 * validity flag.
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

public class AbsoluteTableLayout extends AbstractHintLayout {

	/**
	 * Read only by setNumberOfColumns, so changing it later affects only the next call to that
	 * setter.
	 */
	public int defaultColumnWidth = 100;
	public int defaultRowHeight = 40;
	
	public int bottomMargin = 10;
	public int topMargin = 10;
	public int leftMargin = 10;
	public int rightMargin = 10;
	public int horizontalSpacing = 10;
	public int verticalSpacing = 10;
	/**
	 * The setters keep this equal to the length of columnWidths, and it is also the length of
	 * every row of slots the grid creates.
	 */
	private int numberOfColumns = 0;
	
	/**
	 * Added on both sides of the table and on both sides of each cell's content area, so every
	 * size includes it twice.
	 */
	protected int cellBorder = 0;
	
	private int[] columnWidths = null;
	private int[] rowHeights = null;
	
	private int numberOfRows = 0;
	
	/**
	 * Figure-to-AbsoluteTableData map read by getConstraint, kept apart from the one held by the
	 * superclass.
	 */
	private HashMap constraints = new HashMap();
	private Grid grid = null;
	
	/**
	 * Cleared by every setter, by setConstraint and by remove, and set only by a completed
	 * buildGrid, so the next size query or layout rebuilds the grid.
	 */
	private boolean isTableModelValid = false;
	
	protected Dimension calculatePreferredSize(IFigure container, int wHint, int hHint) {
		
		// The grid is built first because building can overwrite column widths and row heights
		// from child constraints, which the sum below reads.
		buildTableModel(container);
		
		Dimension prefSize = getFinalTableDimension();
		
		prefSize.expand(container.getInsets().getWidth(), container.getInsets().getHeight());
		// The union keeps the result at least as large as the size the border asks for.
		prefSize.union(getBorderPreferredSize(container));
	
		return prefSize;
	}

	/**
	 * Spacing goes only between neighbours: two columns of 100 with spacing 10, margins 10 and
	 * cellBorder 0 give 100+10+100+10+10 = 230. With no sizes set, only the margins and borders
	 * remain.
	 */
	protected Dimension getFinalTableDimension () {
		int totalHeight = 0, totalWidth = 0;
		
		if ( columnWidths != null ) {
			for ( int i = 0; i < columnWidths.length; i++) {
				totalWidth += columnWidths[i];
				if ( i < (columnWidths.length - 1)) {
					totalWidth += horizontalSpacing;
				}
			}
			
			totalWidth =  leftMargin + cellBorder + totalWidth + rightMargin + cellBorder;
		}
		else {
			totalWidth =  leftMargin + cellBorder + rightMargin + cellBorder;
		}

		if ( rowHeights != null ) {
			for ( int i = 0; i < rowHeights.length; i++) {
				totalHeight += rowHeights[i];
				
				if ( i < (rowHeights.length - 1)) {
					totalHeight += verticalSpacing;
				}
			}
			totalHeight = topMargin + cellBorder + totalHeight  + bottomMargin + cellBorder;
		}
		else {
			totalHeight = topMargin + cellBorder + bottomMargin + cellBorder;
		}
		
		return new Dimension(totalWidth, totalHeight);
	}
	
	
	private void buildTableModel (IFigure container) {
		if (grid == null ||  ! isTableModelValid)
			buildGrid(container);
	}
	
	private void buildGrid(IFigure container) {
		
		List children = container.getChildren();
		
		// With no children, the old grid and the validity flag are left as they were.
		if ( children.size() == 0) {
			return;
		}
		
		if ( grid == null)
			grid = new Grid();
		
		// Erasing drops the old rows, so children fill the grid again from the top-left corner in
		// child-list order.
		grid.erase();
	
		for ( Iterator iterator = children.iterator(); iterator.hasNext(); ) {
			IFigure child = (IFigure)iterator.next();
			grid.addFigure(child);
		}

		// Set after the loop because addFigure calls setConstraint for a child without a
		// constraint, and that clears the flag in the middle of the build.
		isTableModelValid = true;
	}
	
	public void layout(IFigure container) {
		List children = container.getChildren();
		if ( children.isEmpty() )
			return;

		
		// Nothing is placed until both size arrays exist.
		if ( columnWidths == null || rowHeights == null )
			return;

		buildTableModel(container);
	
		Point offset = container.getClientArea().getLocation();
		List rows = grid.getRows();
		
		Iterator iterator = rows.iterator();
		int x = offset.x + leftMargin + cellBorder;
		int y = offset.y + topMargin + cellBorder;
		
		while ( iterator.hasNext() ) {
			Slot[] slots = (Slot[])iterator.next();
			// Arrays compare by identity, so this gives the row's position in the list.
			int row = rows.indexOf(slots);
			
			x = offset.x + leftMargin + cellBorder;
			for ( int i = 0; i < slots.length; i++) {
				Slot slot = slots[i];
				// Spanned slots match neither branch, so they get no bounds, but x still moves
				// past their column.
				if ( slot.slotState == Slot.SLOT_FULL) {
					slot.x = x;
					slot.y = y;
					layoutSlot(slot, x, y);
				}
				else if ( slot.slotState == Slot.SLOT_EMPTY_BY_CLIENT_REQUEST || slot.slotState == Slot.SLOT_EMPTY_FOR_SPAN_OVERFLOW || slot.slotState == Slot.SLOT_EMPTY )	{
					slot.x = x;
					slot.y = y;
					// An empty slot takes exactly one column and one row, and an EmptyCell held in
					// it is stretched to fill that cell.
					slot.availableWidth = columnWidths[slot.columnIndex];
					slot.availableHeight = rowHeights[row];
					
					if ( slot.child != null ) {
						slot.child.setBounds( new Rectangle(x, y, slot.availableWidth, slot.availableHeight ) );
					}
				}
				x += columnWidths[i];
				
				if ( i < (numberOfColumns - 1) ) {
					x += horizontalSpacing;
				}
			}
			
			y += rowHeights[row] + verticalSpacing;
			
		}
	}
		
	private void layoutSlot(Slot slot, int x, int y) {
		
		IFigure child = slot.child;
		AbsoluteTableData constraint = (AbsoluteTableData)getConstraint(child);
		
		// The origin moves inside the border and the padding, and alignment below is measured from
		// this inner corner.
		x = x + cellBorder + constraint.cellPadding;
		y = y + cellBorder + constraint.cellPadding;
		
		int xpos = x, ypos = y;
		
		// compute slot width
		slot.availableWidth = columnWidths[slot.columnIndex];
		// The width grows only across the following slots in this row that are still marked
		// col-spanned: colspan 2 at column 0, with widths 100 and 100 and spacing 10, gives 210.
		for ( int i = slot.columnIndex + 1; i < Math.min(slot.columnIndex + constraint.colspan, numberOfColumns) && grid.getSlot(slot.rowIndex, i).slotState == Slot.SLOT_COLSPANNED; i++ )
			slot.availableWidth += horizontalSpacing + columnWidths[i];
		int slotWidth = slot.availableWidth;
		int childWidth = child.getPreferredSize().width;
		// The child is never wider than the content area, but it stays narrower when its preferred
		// width is smaller.
		int finalChildWidth = Math.min( slotWidth - (cellBorder * 2) - (constraint.cellPadding * 2), childWidth );
		
		// compute slot height
		slot.availableHeight = rowHeights[slot.rowIndex];
		// The height adds the rows below up to the rowspan, stopping at numberOfRows, and does not
		// check slot states.
		for ( int i = slot.rowIndex + 1; i < Math.min(slot.rowIndex + constraint.rowspan, numberOfRows); i++ )
			slot.availableHeight += verticalSpacing + rowHeights[i];
		int slotHeight = slot.availableHeight;
		int childHeight = child.getPreferredSize().height;
		int finalChildHeight = Math.min( slotHeight - (cellBorder * 2) - (constraint.cellPadding * 2), childHeight );

		// if stretch-to-fit, then stretch width/height accordingly
		if ( constraint.grabHorizontal )
			finalChildWidth = slotWidth - (cellBorder * 2) - (constraint.cellPadding * 2);
		if ( constraint.grabVertical )
			finalChildHeight = slotHeight - (cellBorder * 2) - (constraint.cellPadding * 2);
		
		// This is the content area of the spanned cell, and the grab flags and FILL alignments
		// size the child to it.
		int rawSlotWidth = slotWidth - (cellBorder * 2) - (constraint.cellPadding * 2);
		int rawSlotHeight = slotHeight - (cellBorder * 2) - (constraint.cellPadding * 2);
		
		// horizontal align
		if ( constraint.align == AbsoluteTableData.CENTER) {
			// Centred in the content area: a raw width of 200 and a child of 80 put it at x + 100
			// - 40 = x + 60.
			xpos = x + (rawSlotWidth / 2) - (finalChildWidth / 2); 
		}
		else if ( constraint.align == AbsoluteTableData.RIGHT) {
			// Right-aligned here; any align value not matched keeps the child at the left edge.
			xpos = x + (rawSlotWidth ) - (finalChildWidth ); 
		}
		else if (constraint.align == AbsoluteTableData.FILL || 
				constraint.align == AbsoluteTableData.FILL_GRAB) { 
			finalChildWidth = rawSlotWidth; 
		}

		// vertical align
		if ( constraint.valign == AbsoluteTableData.MIDDLE) {
			// Vertical placement mirrors the horizontal one, and an unmatched valign keeps the
			// child at the top.
			ypos = y + (rawSlotHeight / 2) - (finalChildHeight / 2); 
		}
		else if ( constraint.valign == AbsoluteTableData.BOTTOM) {
			ypos = y + (rawSlotHeight ) - (finalChildHeight ); 
		}
		
		else if (constraint.valign == AbsoluteTableData.FILL || 
				constraint.valign == AbsoluteTableData.FILL_GRAB) {
			finalChildHeight = rawSlotHeight;
		}
		
		Rectangle newBounds = new Rectangle(xpos, ypos, finalChildWidth, finalChildHeight);
		child.setBounds(newBounds);
	}

	public void setConstraint(IFigure figure, Object constraint) {
		super.setConstraint(figure, constraint);
		
		// Only AbsoluteTableData constraints are recorded here; a figure without one gets a
		// default from addFigure during the next build.
		if ( figure != null && constraint != null && constraint instanceof AbsoluteTableData) {
			constraints.put(figure, constraint);
		}
		
		isTableModelValid = false;
	}

	public Object getConstraint(IFigure figure) {
		return constraints.get(figure); 
	}

	/**
	 * Dropping the constraint forces the grid to be rebuilt from the remaining children.
	 */
	public void remove(IFigure figure) {
		constraints.remove(figure);
		isTableModelValid = false;
	}
	
	/**
	 * The minimum size is the full preferred table size.
	 */
	protected Dimension calculateMinimumSize(IFigure container, int wHint, int hHint) {
		return calculatePreferredSize(container, wHint, hHint);
	}
	
	protected boolean isSensitiveVertically(IFigure container) {
		return false;
	}

	/**
	 * Leaves isTableModelValid unchanged, so invalidation alone does not rebuild the grid.
	 */
	public void invalidate() {
		super.invalidate();
	}
	
	protected void finalize() throws Throwable {
		super.finalize();
		
		grid.erase();
		grid = null;
		
		constraints.clear();
		constraints = null;
	}

	/**
	 * Holds rows of Slot arrays with numberOfColumns entries each, filled row-major; rows is null
	 * until the first slot is requested and again after erase.
	 */
	protected class Grid {
		
		private List rows = null;
		
		private boolean valid = false;
		
		private void addEmptyCell(IFigure cell) {
			
			Slot slot = getNextEmptySlot();
			// An EmptyCell holds a slot without a constraint and spans nothing.
			slot.slotState = Slot.SLOT_EMPTY_BY_CLIENT_REQUEST;
			slot.child = cell;
		}
		
		public void addFigure(IFigure child) {
			
			if ( child instanceof EmptyCell ) {
				addEmptyCell(child);
				return;
			}
			
			AbsoluteTableData constraint = (AbsoluteTableData)getConstraint(child);
			if ( constraint == null )  {
				// A child without an AbsoluteTableData gets a default one, stored through
				// setConstraint.
				constraint = new AbsoluteTableData();
				setConstraint(child, constraint);
			}
			
			Slot slot = getNextEmptySlot();
			
			// cap the colspans so they do not go beyond the number of columns
			if ( constraint.colspan > numberOfColumns  ) {
				// The cap is written back into the constraint object, so it stays in place for
				// later builds and for layoutSlot.
				constraint.colspan = numberOfColumns;
			}
			int colspan = constraint.colspan;
			int rowspan = constraint.rowspan;
			
			// The last child in a column with a positive width decides that column's width: width
			// 80 with padding 5 and cellBorder 0 sets 90.
			if ( constraint.width > 0 ) {
				// set the width based on the constraints and cell borders
				columnWidths[slot.columnIndex] = ( constraint.width + 
						(cellBorder * 2) + (constraint.cellPadding * 2) );
			}
			
			if ( constraint.height > 0 ) {
				rowHeights[slot.rowIndex] = ( constraint.height +
						(cellBorder * 2) + (constraint.cellPadding * 2) );
			}
			
			if ( colspan > 1  ) {
					
				// The span is trimmed to the columns left: with 4 columns, a slot at column 2
				// asking for 3 keeps 2.
				if ( (slot.columnIndex + (colspan - 1) ) >= numberOfColumns )
					colspan = numberOfColumns - slot.columnIndex;
				
				// the span also ends at a slot held by a rowspan from above
				for ( int i = slot.columnIndex + 1; i < slot.columnIndex + colspan; i++ )
					if ( getSlot(slot.rowIndex, i).slotState != Slot.SLOT_EMPTY )
						colspan = i - slot.columnIndex;
				
				int row = slot.rowIndex;
				Slot slotToMark = null;
				// Covered slots lose any child, and getNextEmptySlot and layout both skip them.
				for ( int i = slot.columnIndex + 1; i < slot.columnIndex + colspan; i++ ) {
					slotToMark = getSlot(row, i);
					slotToMark.child = null;
					slotToMark.slotState = Slot.SLOT_COLSPANNED;
				}
			}
			
			// if rowspan, add the missing rows of slots and mark the spanned slots below this one
			if ( rowspan > 1 ) {
				// Rows are appended so that every spanned row exists before the slots are marked.
				for ( int j = rows.size(); j < slot.rowIndex + rowspan; j++ )
						addAnotherRowOfSlots();
				
				Slot slotToMark = null;
				
				// The marked block is as wide as the trimmed colspan, so the cells below a wide
				// span are reserved too.
				for ( int j = slot.rowIndex + 1; j < slot.rowIndex + rowspan; j++ ) {
					for ( int i = slot.columnIndex; i < slot.columnIndex + colspan; i++ ) {
						slotToMark = getSlot(j, i);
						slotToMark.child = null;
						slotToMark.slotState = Slot.SLOT_ROWSPANNED;
											
					}
				}
			}
			
			slot.child = child;
			slot.slotState = Slot.SLOT_FULL;
	
		}
			
		/**
		 * Gets the next empty slot from the current grid, adding rows as needed.
		 * @return the first slot in the empty state
		 */
		private Slot getNextEmptySlot() {
			
			if ( rows == null) { 
				rows = new ArrayList();
				addAnotherRowOfSlots();
			}
			
			for ( int r = 0; r < rows.size(); r++) {
				Slot[] slots = (Slot[])rows.get(r);
				for ( int i = 0; i < slots.length; i++ ) {
					if ( slots[i].slotState == Slot.SLOT_EMPTY )
						return slots[i];
				}
			}
			
			// if we get here, then we had no slots available, so we need more
			addAnotherRowOfSlots();
			
			// The recursion ends on the new row, because all its slots start empty.
			return getNextEmptySlot();
		}
		
		public void erase() {
			if ( rows != null ) {
				Slot[] slots = null;
				for ( int r = 0; r < rows.size(); r++) {
					slots = (Slot[])rows.get(r);
					for ( int i = 0; i < slots.length; i++ ) {
						slots[i].child = null;
						slots[i] = null;
					}
				}
				
				rows.clear();
				// Setting rows to null makes the next request start a fresh list with one row.
				rows = null;
			}
		}
		
		public void addAnotherRowOfSlots() {
			Slot[] slots = new Slot[numberOfColumns];
			rows.add(slots);
			// Array identity makes this the index of the new last row, which each slot stores as
			// its row.
			int rowindex = rows.indexOf(slots);

			for  ( int i = 0; i < slots.length; i++ ) {
				slots[i] = new Slot();
				slots[i].columnIndex = i;
				slots[i].rowIndex = rowindex;
			}

		}
		
		/**
		 * Returns the live list, or null when no child has been added since the last erase.
		 */
		public List getRows() {
			return rows;
		}
		
		private Slot getSlot (int row, int column) {
			// Throws IndexOutOfBoundsException for a row that has not been created yet.
			return ((Slot[])rows.get(row))[column]; 
		}
	}
	
	protected class Slot {
		
		/**
		 * Only SLOT_EMPTY slots are handed out; every other state, including an EmptyCell's, is
		 * skipped when the grid is filled.
		 */
		static final int SLOT_EMPTY = -1;
		static final int SLOT_FULL = 1;
		static final int SLOT_ROWSPANNED = 2;
		static final int SLOT_COLSPANNED = 3;
		static final int SLOT_EMPTY_FOR_SPAN_OVERFLOW = 4;
		static final int SLOT_EMPTY_BY_CLIENT_REQUEST = 5;
		
		public int slotState = SLOT_EMPTY;
		
		int availableWidth = 0;
		int availableHeight = 0;
		
		int childHeight = 0;
		int childWidth = 0;
		
		int rowIndex = -1;
		int columnIndex = -1;
		
		// position of the slot, set during layout
		int x, y = 0;
		
		IFigure child = null;
	}

	protected Grid getGrid () {
		return grid;
	}

	public void setNumberOfColumns(int col) {
		// Replaces any earlier widths, including explicitly set ones, with defaultColumnWidth for
		// every column.
		columnWidths = new int[col];
		
		for ( int i = 0; i < columnWidths.length; i++) {
			columnWidths[i] = defaultColumnWidth;
		}
		
		numberOfColumns = col;
		isTableModelValid = false;
	}
	
	public void setNumberOfRows(int row) {
		rowHeights = new int[row];
		
		for ( int i = 0; i < rowHeights.length; i++) {
			rowHeights[i] = defaultRowHeight;
		}
		
		numberOfRows = row;
		isTableModelValid = false;
	}
	
	public void setColumnWidths (int[] columnWidths) {
		// The caller's array is copied, not shared, but building the grid may still overwrite
		// entries from constraints.
		this.columnWidths = new int[columnWidths.length];
		
		for ( int i = 0; i < columnWidths.length; i++)
			this.columnWidths[i] = columnWidths[i];
		
		numberOfColumns = this.columnWidths.length;
		isTableModelValid = false;
	}
	
	public void setRowHeights (int[] rowHeights) {
		// Copied the same way, and it also resets the row count.
		this.rowHeights = new int[rowHeights.length];
		
		for ( int i = 0; i < rowHeights.length; i++)
			this.rowHeights[i] = rowHeights[i];
		
		numberOfRows = this.rowHeights.length;
		isTableModelValid = false;
	}
}
