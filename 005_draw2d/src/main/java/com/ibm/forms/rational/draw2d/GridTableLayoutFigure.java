package com.ibm.forms.rational.draw2d;

import java.util.Iterator;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * A figure that lays out its children with a {@link GridLayout}, padding rows with {@link EmptyCell}s
 * so that all rows have the same number of columns.
 *
 */
public class GridTableLayoutFigure extends Figure {

	/**
	 * rowCount starts at 1 and grows as rows are closed. currentColumnCount sums the spans in the
	 * open row.
	 */
	int rowCount = 1;
	int currentColumnCount = 0;
	/**
	 * Counts EmptyCells inserted during padding. Consecutive adds are shifted by it, so caller
	 * indices stay relative to their own figures.
	 */
	int insertedCount = 0;
	int lastInsertIndex = -1;
	
	public static final int RIDGE = 1;
	public static final int GROOVE = 2;
	public static final int SOLID = 3;
	public static final int NONE = 4;
	
	public boolean renderTable = false;
	
	public int tableBorderType = RIDGE;
	public int cellBorderType = RIDGE;
	private Color borderColor = null;
	
	private Color lighterColor = null;
	private Color darkerColor = null;
	
	private static final int DEFAULT_MARGIN = 1;
	private static final int DEFAULT_SPACING = 1;
	private static final int DEFAULT_OPACITY = 120;
	private static final int DEFAULT_CELL_BORDER = 0;
	private static final int DEFAULT_TABLE_BORDER = 0;
	
	private String id;
	
	/**
	 * Creates a new GridTableLayoutFigure.
	 * 
	 * @param id The identifier of the table.
	 */
	public GridTableLayoutFigure(String id) {
		this.id = id;
		
		// Starts with one column; syncRowSizes widens the grid as wider rows arrive.
		GridLayout layout = new GridLayout(1, false);
		layout.numColumns = 1;
		setLayoutManager(layout);
		borderColor = ColorConstants.white;
	}

	/**
	 * Sets the Layout Manager to the figure.  Currently only GridLayout can be set.
	 * 
	 * @param manager The LayoutManager to set to the figure.
	 */
	public void setLayoutManager(LayoutManager manager) {
		
		// Other managers are ignored because the code casts the manager to GridLayout throughout.
		if (manager instanceof GridLayout) {
			super.setLayoutManager(manager);
		}
	}
	
	/**
	 * Disposes of the table and frees up resources.
	 */
	public void dispose() {
		
		// Disposes only the blended colors created here; the border color and the ColorConstants
		// colors are not touched.
		if ( lighterColor != null ) {
			if ( ! lighterColor.isDisposed() )
				lighterColor.dispose();
			lighterColor = null;
		}
		
		if ( darkerColor != null ) {
			if ( ! darkerColor.isDisposed() )
				darkerColor.dispose();
			darkerColor = null;
		}
	}
	
	/**
	 * White or black borders fall back to light gray, and nothing is cached for them. A blended
	 * color is created on the current display, so this must run on the UI thread. It stays cached
	 * until dispose, even if the border color changes.
	 */
	private Color getLighterColor() {
		
		if ( lighterColor == null ) {
			RGB rgb = getBorderColor().getRGB();
			
			if ( rgb.equals( new RGB(255, 255, 255) ) )
				return ColorConstants.lightGray;
			
			if ( rgb.equals( new RGB(0, 0, 0) ) )
				return ColorConstants.lightGray;
		
			RGB newRgb = blend (rgb, new RGB(255, 255, 255), opacity );
			lighterColor = new Color(Display.getCurrent(), newRgb);
			return lighterColor;
		}
		else
			return lighterColor;
	}
	
	/**
	 * Mirrors getLighterColor, blending towards black with a gray fallback.
	 */
	private Color getDarkerColor() {
		
		if ( darkerColor == null ) {
			RGB rgb = getBorderColor().getRGB();
			
			if ( rgb.equals( new RGB(255, 255, 255) ) )
				return ColorConstants.gray;
			
			if ( rgb.equals( new RGB(0, 0, 0) ) )
				return ColorConstants.gray;
		
			RGB newRgb = blend (rgb, new RGB(0, 0, 0), opacity );
			darkerColor = new Color(Display.getCurrent(), newRgb);
			return darkerColor;
		}
		else
			return darkerColor;
	}
	
	public Color getBorderColor() {
		return borderColor;
	}
	
	public void setBorderColor (Color borderColor) {
		this.borderColor = borderColor;
	}
	
	/**
	 * Per channel: rgb1 * (255 - opacity) / 255 + rgb2 * opacity / 255, using integer division.
	 * Example: red 200 towards white at 120 gives 105 + 120 = 225.
	 */
	private RGB blend (RGB rgb1, RGB rgb2, int opacity) {
		
		int part1 = 0, part2 = 0;
		RGB rgb = new RGB(255, 255, 255);
		
		part1 = rgb1.red * ( 255-opacity) / 255;
		part2 = rgb2.red * opacity / 255;
		rgb.red = part1 + part2;
		
		part1 = rgb1.green * ( 255-opacity) / 255;
		part2 = rgb2.green * opacity / 255;
		rgb.green = part1 + part2;

		part1 = rgb1.blue * ( 255-opacity) / 255;
		part2 = rgb2.blue * opacity / 255;
		rgb.blue = part1 + part2;

		return rgb;
	}
	
	private int opacity = DEFAULT_OPACITY;
	
	public int getOpacity() {
		return opacity;
	}
	
	public void setOpacity(int opacity) {
		
		// Clamping to 0..255 keeps blended channels in range.
		if ( opacity < 0 )
			opacity = 0;
		
		if ( opacity > 255 )
			opacity = 255;
		
		this.opacity = opacity;
	}

	/**
	 * Adds a new Figure as specified by the given index and constraint. 
	 * 
	 * @param figure The Figure to add.
	 * @param constraint The constraint of the Figure to add.
	 * @param index The index (position) of the Figure to add.
	 * @param isLast This indicates whether the Figure being add is the last Figure in the current row.
	 */
	public void add(IFigure figure, Object constraint, int index, boolean isLast) {
		int additional  = 0;
		
		// Only an index that directly follows the previous one is shifted. Example: previous index
		// 3 and 2 inserted cells put index 4 at 6.
		if (lastInsertIndex + 1 == index)
			additional = insertedCount;
		else
			insertedCount = 0;
		
		super.add(figure, constraint, index + additional);

		// The constraint is read back from the layout, and a non-GridData constraint counts as one
		// column.
		constraint = getLayoutManager().getConstraint(figure);
		int numOfColumnsForItem = 1;
		
		if (constraint instanceof GridData) {
			GridData gd = (GridData)constraint;
			numOfColumnsForItem = gd.horizontalSpan;
		}

		currentColumnCount += numOfColumnsForItem;
		
		// Closing a row pads this row or earlier ones so that all rows have the same column count.
		if (isLast) { // current  row
			syncRowSizes(currentColumnCount);
			rowCount++;
			currentColumnCount = 0;
		}

		lastInsertIndex = index;
	}
	
	/**
	 * Overridden to add nothing; figures must be added with {@link #add(IFigure, Object, int, boolean)}.
	 * 
	 * @see org.eclipse.draw2d.Figure#add(IFigure, Object, int)
	 */
	public void add(IFigure figure, Object constraint, int index) {
		System.out.println ("GridTableLayoutFigure::add() called");
	}
	
	/**
	 * Computes the preferred size from the grid layout, ignoring the hints.
	 * 
	 * @param wHint The width hint.
	 * @param hHint The height hint.
	 * @return The preferred size as a Dimension object.
	 * 
	 * @see org.eclipse.draw2d.Figure#getPreferredSize(int, int)
	 */
	public Dimension getPreferredSize(int wHint, int hHint) {
		
		GridLayout layout = (GridLayout)getLayoutManager();
		layout.invalidate();
		// The hints are ignored. Invalidating first makes the size reflect a column count changed
		// by syncRowSizes.
		return layout.getPreferredSize(this, -1, -1);
	}
	
	/**
	 * Gets the minimum size for the table.  This method calls getPreferredSize().
	 * 
	 * @param wHint The width hint to set.
	 * @param hHint The height hint to set.
	 * 
	 * @return The minimum size as a Dimension object.
	 * @see #getPreferredSize(int, int)
	 */
	public Dimension getMinimumSize(int wHint, int hHint) {
		return getPreferredSize(wHint, hHint);
	}
	
	/**
	 * Walks back from the last child, summing spans until a full row's worth is counted. Returns 0
	 * when there are no children.
	 */
	private int getStartCurrentRowIdx() {
		
		GridLayout layout = (GridLayout)getLayoutManager();
		
		int endIdx = getChildren().size() - 1;
		if (endIdx < 0)
			return 0;
		
		int currentColumnCount = 0;
		int i = endIdx;
		for (; i > 0; --i) {
			if (currentColumnCount >= layout.numColumns)
				break;
			
			Figure figure = (Figure)getChildren().get(i);
			Object constraint = layout.getConstraint(figure);

			if (constraint instanceof GridData)
				currentColumnCount += ((GridData)constraint).horizontalSpan;
			else
				currentColumnCount++;
		}
		
		return i;
	}
	
	/**
	 * A wider row raises the column count and appends newCols EmptyCells to every earlier row. A
	 * narrower row is padded at its end.
	 */
	protected void syncRowSizes(int columnCount) {
		GridLayout layout = (GridLayout)getLayoutManager();

		if (layout.numColumns < columnCount) {
			int oldCount = layout.numColumns;
			int newCols = columnCount - oldCount;
			System.out.println("GridTableLayoutFigure::syncRowSizes, on table " + id + " moving up from " + oldCount + " columns to " + columnCount + " columns");
			layout.numColumns = columnCount;
			
			// With rowCount 1 this is the first row, so no earlier rows exist to pad.
			if (rowCount > 1) {
				int figureIndex = 0;
				while (figureIndex <= getStartCurrentRowIdx()) {
					int colCount = 0;
					// Each earlier row is walked until its spans sum to oldCount.
					while (colCount != oldCount) {
						Figure figure = (Figure)getChildren().get(figureIndex);
						Object constraint = layout.getConstraint(figure);

						if (constraint instanceof GridData)
							colCount += ((GridData)constraint).horizontalSpan;
						else
							colCount++;
						
						figureIndex++;
					}
						
					for (int i = 0; i < newCols; ++i) {
						super.add(new EmptyCell(), null, figureIndex);
						insertedCount++;
						figureIndex++;
					}
				}

			}
		} 
		else {
			if (columnCount < layout.numColumns && rowCount > 1) {
				int pos = findInsertPosition();
				if (pos > -1) {
					for (int index = columnCount; index < layout.numColumns; ++index) {
						super.add(new EmptyCell(), null, pos++);
						insertedCount++;
					}
				}
			}
		}
	}
	
	/**
	 * Returns the child count when the last row is partial, or -1 when it is full.
	 */
	private int findInsertPosition() {
		GridLayout layout = (GridLayout)getLayoutManager();
		
		Iterator ii = getChildren().iterator();
		int colCount = 0;
		int i = 0;
		
		while (ii.hasNext()) {
			Figure figure = (Figure)ii.next();
			Object constraint = layout.getConstraint(figure);

			if (colCount == layout.numColumns)
				colCount = 0;
			
			if (constraint instanceof GridData)
				colCount += ((GridData)constraint).horizontalSpan;
			else
				colCount++;
			i++;
		}
		
		if (colCount < layout.numColumns)
			return i;
		
		return -1;
	}
	
	/**
	 * Sets the border type to the current table.
	 * 
	 * @param type The border type as an integer.
	 */
	public void setBorderType(int type) {
		
		// Only SOLID installs a border, a LineBorder. The type is stored whatever its value.
		if ( type == RIDGE || type == GROOVE || type == SOLID ) {
			
			if ( type == SOLID )  {
				setBorder( new LineBorder() );
			}
		}
		tableBorderType = type;
 
	}
}
