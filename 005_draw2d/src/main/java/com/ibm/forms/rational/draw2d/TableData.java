package com.ibm.forms.rational.draw2d;

/*
 * This class provides special information about the
 * cells and the placement within the HTML table.
 */
public class TableData {
	// text alignment
	public static final int LEFT 		= 1;
	/**
	 * these values are shared by align and valign and are stored without checks
	 */
	public static final int RIGHT 		= 2;
	public static final int CENTER 		= 3;
	public static final int TOP 		= 4;
	public static final int BOTTOM 		= 5;
	public static final int MIDDLE 		= 6;
	public static final int FILL 		= 7;
	public static final int FILL_GRAB 	= 8;

	// cell placement, rowspan and colspan
	public int colspan = 1;
	public int rowspan = 1;
	
	// text alignment
	public int align 	= LEFT;
	public int valign 	= TOP;

	// grab horizontal and vertical resources
	public boolean grabHorizontal = false;
	public boolean grabVertical = false;
	
	/**
	 * padding defaults to 1
	 */
	public int cellPadding = 1;


	/**
	 * constructors with fewer arguments keep the defaults: colspan and rowspan 1, LEFT, TOP. Spans
	 * are not validated, so zero or negative values are stored as given
	 */
	public TableData(int align, int valign, int colspan, int rowspan)
	{
		// set the alignment
		this.align 		= align;
		this.valign 	= valign;
		// set the column and row span
		this.colspan 	= colspan;
		this.rowspan 	= rowspan;
		return;
	}

	public TableData(int align, int valign, int colspan)
	{
		// set the alignment
		this.align 		= align;
		this.valign 	= valign;
		// set the column span
		this.colspan 	= colspan;
	}

	public TableData(int align, int valign)
	{
		// set the alignment
		this.align 		= align;
		this.valign 	= valign;
	}

	public TableData(int align)
	{
		// set the alignment
		this.align 		= align;
	}

	public TableData()
	{
		// do nothing.
	}
}
