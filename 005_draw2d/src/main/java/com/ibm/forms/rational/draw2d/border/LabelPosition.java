package com.ibm.forms.rational.draw2d.border;

/**
 * The set of possible positions of labels relative to the border
 *
 */
public class LabelPosition {
	
	/**
	 * Plain int codes 1 to 6, compared by value.
	 */
	public static final int TOPLEFT		= 1;
	public static final int TOPRIGHT	= 2;
	public static final int TOP			= 3;
	public static final int BOTTOMLEFT	= 4;
	public static final int BOTTOMRIGHT	= 5;
	public static final int BOTTOM		= 6;
}
