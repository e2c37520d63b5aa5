package com.ibm.forms.rational.draw2d;

/**
 * This class represents a constraint for the GridTableLayoutFigure.
 */
public class GridTableConstraint {

	/**
	 * Read-only pair: a wrapped layout constraint and a flag marking the cell that ends its row.
	 */
	private boolean _lastInRow = false;
	private Object _wrappedConstraint = null;
	
	/**
	 * Creates a new GridTableConstraint instance wrapping the given constraint and the last-in-row indicator.  
	 * 
	 * @param constraint The constraint to wrap.
	 * @param lastInRow The indicator to show this Cell is the last in the row.
	 */
	public GridTableConstraint(Object constraint, boolean lastInRow) {
		_wrappedConstraint = constraint;
		_lastInRow = lastInRow;
	}
	
	Object getConstraint() { return _wrappedConstraint; }
	boolean getLastInRow() { return _lastInRow; }
	
}
