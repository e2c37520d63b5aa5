/*
 * Draws a filled triangle toggle, centered in the figure's bounds, that points down when expanded
 * and right when collapsed. Both triangles are shared static point lists, so each paint copies the
 * current one into a per-instance list before moving it. The preferred size covers the union of
 * both triangles, so the size stays the same in either state.
 */
package com.ibm.forms.rational.draw2d.widgets;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

public class TwistieToggle extends AbstractToggleFigure {

  private static final PointList expandedPoly;
  private static final PointList collapsedPoly;
  static {
    // Both fields are still null while this initializer runs, so each getter builds and returns a
    // new list.
    expandedPoly=getExpandedPolygon();
    collapsedPoly=getCollapsedPolygon();
  }
  
  private static PointList getCollapsedPolygon() {
    if (collapsedPoly==null) {
      PointList tmp = new PointList();

      tmp.addPoint(5, 4);
      tmp.addPoint(1, -1);
      tmp.addPoint(1, 8);

      return tmp;
    }
    return collapsedPoly;
  }

  private static PointList getExpandedPolygon() {
    if (expandedPoly==null) {
      PointList tmp = new PointList();

      tmp.addPoint(4, 6);
      tmp.addPoint(0, 2);
      tmp.addPoint(8, 2);

      return tmp;
    }
    return expandedPoly;
  }

  /**
   * The pairs are copied one by one so that the later in-place translate moves only the target
   * list and never the shared static polygon.
   */
  private static void copyTo(PointList source, PointList results) {
    results.removeAllPoints();
    int[] points = source.toIntArray();
    for (int i = 0; i < points.length; i = i+2) {
      results.addPoint(points[i], points[i+1]);
    }
  }

  private PointList currentPoints = new PointList();


  private Dimension preferredSize;

  public TwistieToggle(boolean expanded) {
    super(expanded);
    Rectangle combined = expandedPoly.getBounds().getUnion(collapsedPoly.getBounds());
    preferredSize = combined.getSize();
    setPreferredSize(preferredSize);
  }

  public void paint(Graphics graphics) {
    super.paint(graphics);
    Color oldbg = graphics.getBackgroundColor();
    
    if (isHovering() && getHoverDecorationColor()!= null)
    {
      graphics.setBackgroundColor(getHoverDecorationColor());
    }
    else if(getDecorationColor()!= null)
    {
      graphics.setBackgroundColor(getDecorationColor());
    }
    else
    {
      graphics.setBackgroundColor(getForegroundColor());
    }
    
    if (isExpanded())
      copyTo(expandedPoly, currentPoints);
    else
      copyTo(collapsedPoly, currentPoints);

    Rectangle figBounds = getBounds();
    // Centering works as in the tree-node toggle: with a 10 by 10 preferred size and bounds 30 by
    // 14 at (100, 50), the points shift by (10, 2) and then by (100, 50).
    Dimension tmp = preferredSize.getCopy();
    tmp.performScale(-1.0);
    tmp.expand(figBounds.width, figBounds.height);
    tmp.performScale(0.5);
    currentPoints.translate(tmp.width, tmp.height);

    currentPoints.translate(figBounds.x, figBounds.y);

    graphics.fillPolygon(currentPoints);
    graphics.setBackgroundColor(oldbg);
        
    if (hasFocus()) {
			// Shrinking the copy by one pixel each way keeps the focus rectangle inside the
			// bounds.
			Rectangle outline = getBounds().getCopy();
			outline.width--; outline.height--;
			graphics.drawFocus(outline);
		}
  }
}
