/*
 * Draws an HTML-style table frame on top of its children, taking all geometry from an installed
 * HtmlTableLayout. The constructor and setLayoutManager give that layout default margins, spacing
 * and border width. The setters then write directly into the layout's fields. Each paint walks the
 * layout's grid of slot rows, borders each qualifying slot and fills the gaps between slots. It
 * then frames the area inside the insets. Ridge and groove shades are blended from the border
 * color using opacity and cached until dispose, which setBorderColor and setOpacity call so the
 * shades are rebuilt.
 */
package com.ibm.forms.rational.draw2d;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Code can assign cellBorderType directly, which skips the step in setBorderType that raises a
 * zero border width to 1.
 */
public class HtmlLayoutTableFigure extends Figure
{
	public boolean renderTable = false;
	
	/**
	 * Border style read by paint, RIDGE by default. A value other than the four constants draws
	 * nothing in either switch, but the grid is still walked.
	 */
	public int cellBorderType = RIDGE;

	public static final int RIDGE = 1;
	public static final int GROOVE = 2;
	public static final int SOLID = 3;
	public static final int NONE = 4;

	/**
	 * Base color for solid borders and the spacing fill, white by default. dispose never releases
	 * it.
	 */
	private Color borderColor = null;
	/**
	 * Cached shades derived from borderColor, created lazily and released by dispose. They stay
	 * null while the border is pure white or black, because the getters then return shared
	 * ColorConstants.
	 */
	private Color lighterColor = null;
	private Color darkerColor = null;
	
	private final static int DEFAULT_MARGIN = 1;
	private final static int DEFAULT_SPACING = 1;
	/**
	 * Blend weight out of 255 used to derive the ridge and groove shades; a higher value moves
	 * further toward white or black.
	 */
	private final static int DEFAULT_OPACITY = 120;
	private final static int DEFAULT_CELL_BORDER = 0;

	private int opacity = DEFAULT_OPACITY;
	
	private String id = null;

	public HtmlLayoutTableFigure(String id)
	{
		super();

		// generate an id when none is given
		if (id == null)
		{
			// The fallback id is '@' plus this instance's hash code in hex, so a hash of 255 gives
			// '@ff'.
			this.id = "@"+Integer.toHexString(this.hashCode());
		}
		else
		{
			this.id = id;
		}

		// html layout table
		HtmlTableLayout htmlTableLayout  = new HtmlTableLayout();
		// The overridden setLayoutManager below assigns these same defaults again, so the
		// effective values come from there.
		htmlTableLayout.bottomMargin = DEFAULT_MARGIN;
		htmlTableLayout.topMargin = DEFAULT_MARGIN;
		htmlTableLayout.rightMargin = DEFAULT_MARGIN;
		htmlTableLayout.leftMargin = DEFAULT_MARGIN;
		htmlTableLayout.horizontalSpacing = DEFAULT_SPACING;
		htmlTableLayout.verticalSpacing = DEFAULT_SPACING;
		htmlTableLayout.cellBorder = DEFAULT_CELL_BORDER;

		// set the layout manager for this.
		setLayoutManager(htmlTableLayout);

		// For a white border the shade getters fall back to lightGray and gray.
		this.borderColor = ColorConstants.white;
		
		return;
	}

	public void paint(Graphics g)
	{
		int x;
		int y;
		int width;
		int height;
		int shift;
		
		Color color;

		// Children and background are painted first, so the table lines drawn below end up on top.
		super.paint(g);

		LayoutManager layout = getLayoutManager();
		// Without a layout there is no grid geometry to draw from.
		if (layout == null)
		{
			return;
		}
		
		// The cast relies on the overridden setLayoutManager, which only installs an
		// HtmlTableLayout.
		HtmlTableLayout htmlLayout= (HtmlTableLayout)getLayoutManager();

		// nothing is rendered for the NONE table border type
		if (cellBorderType != NONE)
		{
			// save the graphics state so it can be modified freely
			g.pushState();
			getClientArea().getLocation();

			// the current grid layout
			HtmlTableLayout.Grid grid = htmlLayout.getGrid();

			// do we have any grids?
			if (grid == null)
			{
				// The state pushed above must also be popped on this early exit, or the Graphics
				// state stack would be left unbalanced.
				g.popState();
				return;
			}

			// get all the rows of the grid
			List rows = grid.getRows();

			// Each row is a Slot array, so cells are visited row by row and left to right within
			// each array.
			for (Iterator i= rows.iterator(); i.hasNext();)
			{
				// grab the cells for this row.
				HtmlTableLayout.Slot[] cells = (HtmlTableLayout.Slot[]) i.next();

				for (int k = 0; k < cells.length; k++)
				{
					int index;

					// Only full slots and the three empty variants get a border. A slot in any
					// other state is skipped and gets no lines and no spacing fill.
					if (cells[k].slotState != HtmlTableLayout.Slot.SLOT_FULL && cells[k].slotState != HtmlTableLayout.Slot.SLOT_EMPTY_BY_CLIENT_REQUEST
							&& cells[k].slotState != HtmlTableLayout.Slot.SLOT_EMPTY_FOR_SPAN_OVERFLOW && cells[k].slotState != HtmlTableLayout.Slot.SLOT_EMPTY)
					{
						continue;
					}

					color = null;

					x = cells[k].x;
					y = cells[k].y;
					// One is subtracted so the right and bottom lines land on the slot's last
					// pixel. A slot at x=10 with availableWidth 20 gets its right edge at 29, the
					// last of pixels 10 to 29.
					width = cells[k].availableWidth-1;
					height = cells[k].availableHeight-1;

					// set the cell border
					switch (cellBorderType)
					{
						case HtmlLayoutTableFigure.SOLID:
							// set border color
							g.setForegroundColor(borderColor);
							// Each pass draws one line one pixel further inward, so the band is
							// cellBorder pixels thick. A cellBorder of 0 draws no border, but the
							// spacing fill below still runs.
							for (index = 0; index < htmlLayout.cellBorder; index++)
							{
								// draw the top border
								g.drawLine(x, y + index, x + width, y + index);
							}
							for (index = 0; index < htmlLayout.cellBorder; index++)
							{
								// draw the left border
								g.drawLine(x + index, y, x + index, y + height);
							}
							for (index = 0; index < htmlLayout.cellBorder; index++)
							{
								// draw the right border
								g.drawLine(x + width - index, y, x + width - index, y + height);
							}
							for (index = 0; index < htmlLayout.cellBorder; index++)
							{
								// draw the bottom border
								g.drawLine(x, y + height - index, x + width, y + height - index);
							}
							// set spacing color
							g.setForegroundColor(borderColor);
							// Every cell outside row 0 gets verticalSpacing lines just above it.
							// They start horizontalSpacing pixels to the left so the corner where
							// the row gap and column gap meet is covered too.
							if (cells[k].rowIndex != 0)
							{
								for (index = 1; index <= htmlLayout.verticalSpacing; index++)
								{
									g.drawLine(x - htmlLayout.horizontalSpacing, y - index, x + width, y - index);
								}
							}
							// Every cell outside column 0 gets the gap to its left filled,
							// extended upward by verticalSpacing to reach the same corner.
							if (cells[k].columnIndex != 0)
							{
								for (index = 1; index <= htmlLayout.horizontalSpacing; index++)
								{
									g.drawLine(x - index, y - htmlLayout.verticalSpacing, x - index, y + height);
								}
							}
							break;
	
						// Ridge cells get the darker shade on top and left and the lighter shade
						// on right and bottom; the spacing fill matches SOLID.
						case HtmlLayoutTableFigure.RIDGE:
							// set color
							color = getDarkerColor();
							g.setForegroundColor(color);
							for (index = 0; index < htmlLayout.cellBorder; index++)
							{
								// draw the top border
								g.drawLine(x, y + index, x + width, y + index);
							}
							for (index = 0; index < htmlLayout.cellBorder; index++)
							{
								// draw the left border
								g.drawLine(x + index, y, x + index, y + height);
							}
							// set color
							color = getLighterColor();
							g.setForegroundColor(color);
							for (index = 0; index < htmlLayout.cellBorder; index++)
							{
								// draw the right border
								g.drawLine(x + width - index, y, x + width - index, y + height);
							}
							for (index = 0; index < htmlLayout.cellBorder; index++)
							{
								// draw the bottom border
								g.drawLine(x, y + height - index, x + width, y + height - index);
							}
							// set spacing color
							g.setForegroundColor(borderColor);
							if (cells[k].rowIndex != 0)
							{
								for (index = 1; index <= htmlLayout.verticalSpacing; index++)
								{
									g.drawLine(x - htmlLayout.horizontalSpacing, y - index, x + width, y - index);
								}
							}
							if (cells[k].columnIndex != 0)
							{
								for (index = 1; index <= htmlLayout.horizontalSpacing; index++)
								{
									g.drawLine(x - index, y - htmlLayout.verticalSpacing, x - index, y + height);
								}
							}
							break;
	
						// Groove cells swap the shades: lighter on top and left, darker on right
						// and bottom.
						case HtmlLayoutTableFigure.GROOVE:
							// set color
							color = getLighterColor();
							g.setForegroundColor(color);
							for (index = 0; index < htmlLayout.cellBorder; index++)
							{
								// draw the top border
								g.drawLine(x, y + index, x + width, y + index);
							}
							for (index = 0; index < htmlLayout.cellBorder; index++)
							{
								// draw the left border
								g.drawLine(x + index, y, x + index, y + height);
							}
							// set color
							color = getDarkerColor();
							g.setForegroundColor(color);
							for (index = 0; index < htmlLayout.cellBorder; index++)
							{
								// draw the right border
								g.drawLine(x + width - index, y, x + width - index, y + height);
							}
							for (index = 0; index < htmlLayout.cellBorder; index++)
							{
								// draw the bottom border
								g.drawLine(x, y + height - index, x + width, y + height - index);
							}
							// set spacing color
							g.setForegroundColor(borderColor);
							if (cells[k].rowIndex != 0)
							{
								for (index = 1; index <= htmlLayout.verticalSpacing; index++)
								{
									g.drawLine(x - htmlLayout.horizontalSpacing, y - index, x + width, y - index);
								}
							}
							if (cells[k].columnIndex != 0)
							{
								for (index = 1; index <= htmlLayout.horizontalSpacing; index++)
								{
									g.drawLine(x - index, y - htmlLayout.verticalSpacing, x - index, y + height);
								}
							}
							break;
					}
				}
			}

			// draw the border rectangle around the table
			Rectangle rectangle = getBounds().getCopy();
			Insets insets = getInsets();

			x = rectangle.x + insets.left;
			y = rectangle.y + insets.top;
			height = rectangle.height - (insets.top + insets.bottom) -1;
			width = rectangle.width - (insets.left + insets.right) -1;

			switch (cellBorderType)
			{
				// In the SOLID frame each side gets a band of margin plus cellBorder lines in
				// borderColor, then the margin lines are drawn again starting one pixel in.
				case HtmlLayoutTableFigure.SOLID:

					// set color
					g.setForegroundColor(borderColor);
					for (shift = 0; shift < htmlLayout.topMargin + htmlLayout.cellBorder; shift++)
					{
						// draw the top border
						g.drawLine(x + htmlLayout.cellBorder + 1, y + shift, x + htmlLayout.cellBorder + width - 1, y + shift);
					}
					for (shift = 0; shift < htmlLayout.leftMargin + htmlLayout.cellBorder; shift++)
					{
						// draw the left border
						g.drawLine(x + shift, y + 1, x + shift, y + height - 1);
					}
					for (shift = 0; shift < htmlLayout.rightMargin + htmlLayout.cellBorder; shift++)
					{
						// draw the right border
						g.drawLine(x + width - shift, y + 1, x + width - shift, y + height - 1);
					}
					for (shift = 0; shift < htmlLayout.bottomMargin + htmlLayout.cellBorder; shift++)
					{
						// draw the bottom border
						g.drawLine(x + 1, y + height - shift, x + width - 1, y + height - shift);
					}
					for (shift = 1; shift <= htmlLayout.topMargin; shift++)
					{
						// draw the top margin
						g.drawLine(x + 1, y + shift, x + width - 1, y + shift);
					}
					for (shift = 1; shift <= htmlLayout.leftMargin; shift++)
					{
						// draw the left margin
						g.drawLine(x + shift, y + 1, x + shift, y + height - 1);
					}
					for (shift = 1; shift <= htmlLayout.rightMargin; shift++)
					{
						// draw the right margin
						g.drawLine(x + width - shift, y + 1, x + width - shift, y + height - 1);
					}
					for (shift = 1; shift <= htmlLayout.bottomMargin; shift++)
					{
						// draw the bottom margin
						g.drawLine(x + 1, y + height - shift, x + width - 1, y + height - shift);
					}
					break;
	
				// The RIDGE frame first fills the margin-plus-border band in borderColor. The
				// outermost cellBorder lines then get the lighter shade on top and left and the
				// darker shade on right and bottom, the reverse of ridge cells.
				case HtmlLayoutTableFigure.RIDGE:
					// set color
					g.setForegroundColor(borderColor);
					for (shift = 0; shift < htmlLayout.topMargin + htmlLayout.cellBorder; shift++)
					{
						// draw the top border
						g.drawLine(x + htmlLayout.cellBorder + 1, y + shift, x + htmlLayout.cellBorder + width - 1, y + shift);
					}
					for (shift = 0; shift < htmlLayout.leftMargin + htmlLayout.cellBorder; shift++)
					{
						// draw the left border
						g.drawLine(x + shift, y + 1, x + shift, y + height - 1);
					}
					for (shift = 0; shift < htmlLayout.rightMargin + htmlLayout.cellBorder; shift++)
					{
						// draw the right border
						g.drawLine(x + width - shift, y + 1, x + width - shift, y + height - 1);
					}
					for (shift = 0; shift < htmlLayout.bottomMargin + htmlLayout.cellBorder; shift++)
					{
						// draw the bottom border
						g.drawLine(x + 1, y + height - shift, x + width - 1, y + height - shift);
					}
					// set color
					color = getLighterColor();
					g.setForegroundColor(color);
					for (shift = 0; shift < htmlLayout.cellBorder; shift++)
					{
						// draw the top border
						g.drawLine(x, y + shift, x + width, y + shift);
					}
					for (shift = 0; shift < htmlLayout.cellBorder; shift++)
					{
						// draw the left border
						g.drawLine(x + shift, y, x + shift, y + height);
					}
					// set color
					color = getDarkerColor();
					g.setForegroundColor(color);
					for (shift = 0; shift < htmlLayout.cellBorder; shift++)
					{
						// draw the right border
						g.drawLine(x + width - shift, y, x + width - shift, y + height);
					}
					for (shift = 0; shift < htmlLayout.cellBorder; shift++)
					{
						// draw the bottom border
						g.drawLine(x, y + height - shift, x + width, y + height - shift);
					}
					break;
	
				// The GROOVE frame fills the same band, then gives the outer lines the darker
				// shade on top and left and the lighter shade on right and bottom.
				case HtmlLayoutTableFigure.GROOVE:
					// set color
					g.setForegroundColor(borderColor);
					for (shift = 0; shift < htmlLayout.topMargin + htmlLayout.cellBorder; shift++)
					{
						// draw the top border
						g.drawLine(x + htmlLayout.cellBorder + 1, y + shift, x + htmlLayout.cellBorder + width - 1, y + shift);
					}
					for (shift = 0; shift < htmlLayout.leftMargin + htmlLayout.cellBorder; shift++)
					{
						// draw the left border
						g.drawLine(x + shift, y + 1, x + shift, y + height - 1);
					}
					for (shift = 0; shift < htmlLayout.rightMargin + htmlLayout.cellBorder; shift++)
					{
						// draw the right border
						g.drawLine(x + width - shift, y + 1, x + width - shift, y + height - 1);
					}
					for (shift = 0; shift < htmlLayout.bottomMargin + htmlLayout.cellBorder; shift++)
					{
						// draw the bottom border
						g.drawLine(x + 1, y + height - shift, x + width - 1, y + height - shift);
					}
					// set color
					color = getDarkerColor();
					g.setForegroundColor(color);
					for (shift = 0; shift < htmlLayout.cellBorder; shift++)
					{
						// draw the top border
						g.drawLine(x, y + shift, x + width, y + shift);
					}
					for (shift = 0; shift < htmlLayout.cellBorder; shift++)
					{
						// draw the left border
						g.drawLine(x + shift, y, x + shift, y + height);
					}
					// set color
					color = getLighterColor();
					g.setForegroundColor(color);
					for (shift = 0; shift < htmlLayout.cellBorder; shift++)
					{
						// draw the right border
						g.drawLine(x + width - shift, y, x + width - shift, y + height);
					}
					for (shift = 0; shift < htmlLayout.cellBorder; shift++)
					{
						// draw the bottom border
						g.drawLine(x, y + height - shift, x + width, y + height - shift);
					}
					break;
			}

			// Restores the state pushed before drawing, which undoes the foreground color changes
			// made above.
			g.popState();
		}
		
		return;
	}

	/**
	 * Only an HtmlTableLayout is accepted; any other manager, null included, is ignored and the
	 * current layout stays in place. The accepted layout's margins, spacing and border width are
	 * overwritten with the defaults, so change them through this figure's setters afterwards.
	 */
	public void setLayoutManager(LayoutManager layoutManager)
	{
		// html layout table
		if (layoutManager instanceof HtmlTableLayout)
		{
			((HtmlTableLayout)layoutManager).cellBorder = DEFAULT_CELL_BORDER;
			((HtmlTableLayout)layoutManager).bottomMargin = DEFAULT_MARGIN;
			((HtmlTableLayout)layoutManager).topMargin = DEFAULT_MARGIN;
			((HtmlTableLayout)layoutManager).rightMargin = DEFAULT_MARGIN;
			((HtmlTableLayout)layoutManager).leftMargin = DEFAULT_MARGIN;
			((HtmlTableLayout)layoutManager).horizontalSpacing = DEFAULT_SPACING;
			((HtmlTableLayout)layoutManager).verticalSpacing = DEFAULT_SPACING;
			// hand over to the parent class
			super.setLayoutManager(layoutManager);
		}
	}

	/**
	 * Releases only the cached shades this figure created, never borderColor or shared
	 * ColorConstants. Nulling the fields makes the getters rebuild the shades on next use, and a
	 * second call finds both fields null and does nothing.
	 */
	public void dispose()
	{
		if (lighterColor != null)
		{
			if (!lighterColor.isDisposed())
			{
				lighterColor.dispose();
			}
			lighterColor = null;
		}
		if (darkerColor != null)
		{
			if (!darkerColor.isDisposed())
			{
				darkerColor.dispose();
			}
			darkerColor = null;
		}
	}

	/**
	 * The lighter shade is borderColor blended toward white by opacity, and pure white or black
	 * returns lightGray uncached. For example, border (100,50,0) at opacity 120 gives red
	 * 100*135/255=52 plus 120, and the result is (172,146,120).
	 */
	private Color getLighterColor()
	{
		if (lighterColor == null)
		{
			RGB rgb = getBorderColor().getRGB();
			if (rgb.equals(new RGB(255,255,255)))
			{
				return ColorConstants.lightGray;
			}
			if (rgb.equals(new RGB(0,0,0)))
			{
				return ColorConstants.lightGray;
			}
			RGB newRgb = blend(rgb, new RGB(255,255,255), opacity);
			// This SWT Color belongs to the figure and is freed in dispose.
			lighterColor = new Color(Display.getCurrent(), newRgb);
			return lighterColor;
		}
		return lighterColor;
	}
	
	/**
	 * The darker shade blends toward black, so only the first term of each channel remains:
	 * (100,50,0) at opacity 120 gives (52,26,0). A white or black border returns gray uncached.
	 */
	private Color getDarkerColor()
	{
		if (darkerColor == null)
		{
			RGB rgb = getBorderColor().getRGB();
			if (rgb.equals(new RGB(255,255,255)))
			{
				return ColorConstants.gray;
			}
			if (rgb.equals(new RGB(0,0,0)))
			{
				return ColorConstants.gray;
			}
			RGB newRgb = blend(rgb, new RGB(0,0,0), opacity);
			darkerColor = new Color(Display.getCurrent(), newRgb);
			return darkerColor;
		}
		return darkerColor;
	}

	public Color getBorderColor()
	{
		return this.borderColor;
	}
	
	public void setBorderColor(Color color)
	{
		// The cached shades were derived from the old color, so they are released first and
		// rebuilt from the new color on demand.
		dispose();
		this.borderColor = color;
	}

	/**
	 * Mixes each channel with weights and truncating integer division: a factor of 0 gives rgb1
	 * and 255 gives rgb2. The two weights total 255, so for a factor between 0 and 255 every
	 * channel stays within 0 to 255.
	 */
	private RGB blend(RGB rgb1, RGB rgb2, int factor)
	{
		int part1 = 0;
		int part2 = 0;
		RGB rgb = new RGB(255,255,255);
		
		part1 = rgb1.red * (255-factor) / 255;
		part2 = rgb2.red * factor / 255;
		rgb.red = part1 + part2;
		
		part1 = rgb1.green * (255-factor) / 255;
		part2 = rgb2.green * factor / 255;
		rgb.green = part1 + part2;
		
		part1 = rgb1.blue * (255-factor) / 255;
		part2 = rgb2.blue * factor / 255;
		rgb.blue = part1 + part2;
		
		return(rgb);
	}
	
	public int getOpacity()
	{
		return this.opacity;
	}
	
	/**
	 * Clamps the value to 0..255, so 300 becomes 255 and -5 becomes 0. It then drops the cached
	 * shades so the next paint blends with the new value.
	 */
	public void setOpacity(int value)
	{
		if (value < 0)
		{
			value = 0;
		}
	    if (value > 255)
	    {
	    	value = 255;
	    }
	    dispose();
	    this.opacity = value;
	}
	
	/**
	 * The margin and spacing accessors read and write the layout's public fields directly and need
	 * an HtmlTableLayout to be installed.
	 */
	public int getTopMargin()
	{
		HtmlTableLayout htmlLayout= (HtmlTableLayout)getLayoutManager();
		return htmlLayout.topMargin;
	}

	public int getBottomMargin()
	{
		HtmlTableLayout htmlLayout= (HtmlTableLayout)getLayoutManager();
		return htmlLayout.bottomMargin;
	}

	public int getLeftMargin()
	{
		HtmlTableLayout htmlLayout= (HtmlTableLayout)getLayoutManager();
		return htmlLayout.leftMargin;
	}

	public int getRightMargin()
	{
		HtmlTableLayout htmlLayout= (HtmlTableLayout)getLayoutManager();
		return htmlLayout.rightMargin;
	}

	/**
	 * The setters only change the layout field; layout and paint read it the next time they run.
	 */
	public void setTopMargin(int topMargin)
	{
		HtmlTableLayout htmlLayout= (HtmlTableLayout)getLayoutManager();
		htmlLayout.topMargin = topMargin;
		return;
	}

	public void setBottomMargin(int bottomMargin)
	{
		HtmlTableLayout htmlLayout= (HtmlTableLayout)getLayoutManager();
		htmlLayout.bottomMargin = bottomMargin;
		return;
	}

	public void setLeftMargin(int leftMargin)
	{
		HtmlTableLayout htmlLayout= (HtmlTableLayout)getLayoutManager();
		htmlLayout.leftMargin = leftMargin;
		return;
	}

	public void setRightMargin(int rightMargin)
	{
		HtmlTableLayout htmlLayout= (HtmlTableLayout)getLayoutManager();
		htmlLayout.rightMargin = rightMargin;
		return;
	}

	public void setHorizontalSpacing(int horizontalSpacing)
	{
		HtmlTableLayout htmlLayout= (HtmlTableLayout)getLayoutManager();
		htmlLayout.horizontalSpacing = horizontalSpacing;
		return;
	}

	public void setVerticalSpacing(int verticalSpacing)
	{
		HtmlTableLayout htmlLayout= (HtmlTableLayout)getLayoutManager();
		htmlLayout.verticalSpacing = verticalSpacing;
		return;
	}

	public int getHorizontalSpacing()
	{
		HtmlTableLayout htmlLayout= (HtmlTableLayout)getLayoutManager();
		return htmlLayout.horizontalSpacing;
	}

	public int getVerticalSpacing()
	{
		HtmlTableLayout htmlLayout= (HtmlTableLayout)getLayoutManager();
		return htmlLayout.verticalSpacing;
	}

	/**
	 * Sets all four margins at once and has no effect when no layout is installed.
	 */
	public void setMargin(int margin)
	{
		if (getLayoutManager() == null)
			return;

		HtmlTableLayout htmlLayout= (HtmlTableLayout)getLayoutManager();
		htmlLayout.bottomMargin = margin;
		htmlLayout.topMargin = margin;
		htmlLayout.rightMargin = margin;
		htmlLayout.leftMargin = margin;
		return;
	}

	/**
	 * Gives rows and columns the same gap, so 3 means 3-pixel gaps in both directions; does
	 * nothing without a layout.
	 */
	public void setCellSpacing(int spacing)
	{
		if (getLayoutManager() == null)
			return;

		HtmlTableLayout htmlLayout= (HtmlTableLayout)getLayoutManager();
		htmlLayout.verticalSpacing = spacing;
		htmlLayout.horizontalSpacing = spacing;
		return;
	}

	/**
	 * The width in pixels of each cell's border band, also added to the outer frame's band; 0
	 * draws no cell borders.
	 */
	public void setBorderWidth(int width)
	{
		HtmlTableLayout htmlLayout= (HtmlTableLayout)getLayoutManager();
		htmlLayout.cellBorder = width;
		return;
	}

	public int getBorderWidth()
	{
		HtmlTableLayout htmlLayout= (HtmlTableLayout)getLayoutManager();
		return htmlLayout.cellBorder;
	}

	/**
	 * Choosing a visible style while the width is 0 raises the width to 1 so a border shows. NONE
	 * or an unknown type leaves the width as it is, and any int is stored.
	 */
	public void setBorderType(int type)
	{
		if (type == HtmlLayoutTableFigure.RIDGE || type == HtmlLayoutTableFigure.GROOVE || type == HtmlLayoutTableFigure.SOLID)
		{
			HtmlTableLayout htmlLayout= (HtmlTableLayout)getLayoutManager();
			if (htmlLayout.cellBorder == 0)
			{
				htmlLayout.cellBorder = 1;
			}
		}
		this.cellBorderType = type;
		return;
	}
	
	/**
	 * Stores the column count in the layout field that getNumberOfColumns reads back.
	 */
	public void setNumberOfColumns(int numCol)
	{
		HtmlTableLayout htmlLayout= (HtmlTableLayout)getLayoutManager();
		htmlLayout.numberOfColumns = numCol;
	}
	
	public int getNumberOfColumns()
	{
		HtmlTableLayout htmlLayout = (HtmlTableLayout)getLayoutManager();
		return htmlLayout.numberOfColumns;
	}
}
