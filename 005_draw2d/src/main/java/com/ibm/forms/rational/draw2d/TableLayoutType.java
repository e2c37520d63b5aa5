package com.ibm.forms.rational.draw2d;

/*
 * A table can use two different kinds of layout managers
 * GRID		= grid layout
 * HTML		= HTML table layout
 */
public class TableLayoutType {
	private int type;
	/**
	 * The constructor is private, so GRID and HTML are the only instances and can be compared by
	 * reference.
	 */
	private TableLayoutType(int type) {
		this.type = type;
	}

	private static int TYPE_GRID_LAYOUT = 1;
	private static int TYPE_HTML_TABLE_LAYOUT = 2;
	
	static public final TableLayoutType GRID = new TableLayoutType(TYPE_GRID_LAYOUT);
	static public final TableLayoutType HTML = new TableLayoutType(TYPE_HTML_TABLE_LAYOUT);
		
}
