/*
 * Draws a tree-node toggle centered in the figure's bounds: a square outline with a horizontal
 * bar, plus a vertical bar while collapsed so the mark reads as a plus, then a focus rectangle
 * when the figure has focus.
 */
package com.ibm.forms.rational.draw2d.widgets;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
 * The TreeNodeToggle class draws a TreeNode toggle
 */
public class TreeNodeToggle extends AbstractToggleFigure {

  /**
   * This fixed 10 by 10 size is both the preferred size and the box the drawing is centered in;
   * the drawing's coordinates span 0 to 8.
   */
  private Dimension preferredSize = new Dimension(10,10);
  /**
   * Constructor
   * @param expanded boolean expanded
   */
  public TreeNodeToggle(boolean expanded) {
    super(expanded);
    setPreferredSize(preferredSize);
  }

  public void paint(Graphics graphics) {
    super.paint(graphics);
    Color oldbg = graphics.getBackgroundColor();
    
    // The line color is the hover decoration color while hovering, else the decoration color, else
    // the figure's foreground.
    if (isHovering() && getHoverDecorationColor()!= null)
    {
      graphics.setForegroundColor(getHoverDecorationColor());
    }
    else if(getDecorationColor()!= null)
    {
      graphics.setForegroundColor(getDecorationColor());
    }
    else
    {
      graphics.setForegroundColor(getForegroundColor());
    }
    Rectangle figBounds = getBounds();
    
    
    // The offset works out to ((width - 10) / 2 + x, (height - 10) / 2 + y); for bounds at (100,
    // 50) sized 20 by 14 it is (105, 52).
    Dimension tmp = preferredSize.getCopy();
    tmp.performScale(-1.0);
    tmp.expand(figBounds.width, figBounds.height);
    tmp.performScale(0.5);
    tmp.expand(figBounds.x, figBounds.y);		

    
    PointList points = new PointList(8); // The '-' image
    points.addPoint(2, 4);
    points.addPoint(6, 4);
    points.translate(tmp.width, tmp.height);

    graphics.drawLine(points.getPoint(0), points.getPoint(1));

    if (!isExpanded()) {
      points.removeAllPoints();
      points.addPoint(4, 2);
      points.addPoint(4, 6);      
      points.translate(tmp.width, tmp.height);

      graphics.drawLine(points.getPoint(0), points.getPoint(1));
    }
    points.removeAllPoints();
    points.addPoint(0, 0);
    points.addPoint(0, 8);
    points.addPoint(8, 8);
    points.addPoint(8, 0);
    points.translate(tmp.width, tmp.height);    
    graphics.drawPolygon(points);
    graphics.setBackgroundColor(oldbg);
    
    if (hasFocus()) {
			Rectangle outline = getBounds().getCopy();
			outline.width--; outline.height--;
			graphics.drawFocus(outline);
		}
    
  }
}
