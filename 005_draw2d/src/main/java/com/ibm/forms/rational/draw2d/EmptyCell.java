/*
 * A placeholder figure that holds a table slot with no content.
 */
package com.ibm.forms.rational.draw2d;

import org.eclipse.draw2d.Figure;

public class EmptyCell extends Figure {  
}
