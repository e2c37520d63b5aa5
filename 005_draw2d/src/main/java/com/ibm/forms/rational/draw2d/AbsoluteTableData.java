package com.ibm.forms.rational.draw2d;

/**
 * Constraint for one cell of an AbsoluteTableFigure. Fields a constructor is not given keep their
 * declared defaults: colspan 1, rowspan 1, align LEFT, valign TOP.
 */
public class AbsoluteTableData {

	/**
	 * Horizontal alignment at the left side of a cell.
	 */
	public static final int LEFT = 1;
	/**
	 * Horizontal alignment at the right side of a cell.
	 */
	public static final int RIGHT = 2;
	/**
	 * Horizontal alignment in the middle of a cell.
	 */
	public static final int CENTER = 3;
	/**
	 * Vertical alignment at the top of a cell.
	 */
	public static final int TOP = 4;
	/**
	 * Vertical alignment at the bottom of a cell.
	 */
	public static final int BOTTOM = 5;
	/**
	 * Vertical alignment at the middle of a cell.
	 */
	public static final int MIDDLE = 6;
	/**
	 * Centers the component and expands it to occupy the full available width
	 * or height.
	 */
	public static final int FILL = 7;
	/**
	 * Centers the component and expands it to occupy the full available remaining
	 * height and width after sizing the adjacent components.
	 */
	public static final int FILL_GRAB = 8;

	/**
	 * the number of columns and rows the cell spans
	 */
	public int colspan = 1;
	

	public int rowspan = 1;
	
	/**
	 * Nothing checks that align holds a horizontal constant or valign a vertical one; any int is
	 * stored as given.
	 */
	public int align = LEFT;
	public int valign = TOP;
	
	/**
	 * Use grabHorizontal to give a cell excess horizontal space.
	 */
	public boolean grabHorizontal = false;
	
	/**
	 * Use grabVertical to give a cell excess vertical space.
	 */
	public boolean grabVertical = false;
	
	

	/**
	 * Both sizes start at -1, and no constructor sets them.
	 */
	public int height = -1;
	public int width = -1;
	public int cellPadding = 0;
	
	/**
	 * Spans are stored as given, with no check for zero or negative values.
	 */
	public AbsoluteTableData(int align, int valign, int colspan, int rowspan)
	{
		this.align = align;
		this.valign = valign;
		this.colspan = colspan;
		this.rowspan = rowspan;
	}
	public AbsoluteTableData(int align, int valign, int colspan)
	{
		this.align = align;
		this.valign = valign;
		this.colspan = colspan;
	}
	public AbsoluteTableData(int align, int valign)
	{
		this.align = align;
		this.valign = valign;
	}
	public AbsoluteTableData(int align)
	{
		this.align = align;
	}
	public AbsoluteTableData()
	{
		
	}

}
