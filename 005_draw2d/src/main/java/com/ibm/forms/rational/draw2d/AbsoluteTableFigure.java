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
 * This <code>Figure</code> represents a table made of rows and columns of cells.
 * 
 * A cell is a <code>Figure</code> whose constraint is an instance of AbsoluteTableData.
 * 
 * The LayoutManager of the AbsoluteTableFigure must be an instance of AbsoluteTableLayout.
 */
public class AbsoluteTableFigure extends Figure {

	/**
	 * border type Ridge
	 */
	public static final int RIDGE = 1;
	/**
	 * Any value other than NONE lets paint run its border passes; NONE skips all of them.
	 */
	public static final int GROOVE = 2;
	public static final int SOLID = 3;
	public static final int NONE = 4;
	
	public boolean renderTable = false;
	
	public int cellBorderType = RIDGE;
	private Color borderColor = null;
	
	private Color lighterColor = null;
	private Color darkerColor = null;
	
	
	/**
	 * The default margin, in pixels.
	 */
	private static final int DEFAULT_MARGIN = 0;
	/**
	 * The default spacing, in pixels.
	 */
	private static final int DEFAULT_SPACING = 0;

	
	
	/**
	 * Weight out of 255 that blend gives to white or black when deriving the lighter and darker
	 * border shades.
	 */
	private static final int DEFAULT_OPACITY = 120;
	private int opacity = DEFAULT_OPACITY;
	
	/**
	 * The default cell border used for painting the border
	 */ 
	
	private static final int DEFAULT_CELL_BORDER = 0;
	
	/**
	 * Creates a new AbsoluteTableFigure.
	 */
	public AbsoluteTableFigure() {
		// This is the only layout the figure will ever hold, because setLayoutManager ignores
		// calls once one is set. Every getter and setter below casts to AbsoluteTableLayout
		// relying on that.
		AbsoluteTableLayout absoluteTableLayout = new AbsoluteTableLayout();
		absoluteTableLayout.bottomMargin = DEFAULT_MARGIN;
		absoluteTableLayout.topMargin = DEFAULT_MARGIN;
		absoluteTableLayout.rightMargin = DEFAULT_MARGIN;
		absoluteTableLayout.leftMargin = DEFAULT_MARGIN;
		absoluteTableLayout.horizontalSpacing = DEFAULT_SPACING;
		absoluteTableLayout.verticalSpacing = DEFAULT_SPACING;
		absoluteTableLayout.cellBorder = DEFAULT_CELL_BORDER;
		setLayoutManager(absoluteTableLayout);
		// With white, the ridge and groove shades come from the shared lightGray and gray
		// constants, not from blend.
		borderColor = ColorConstants.white;
	}

 
	
	/**
	 * Children and background are painted first, then the borders over them. Passes run in order
	 * (spacing, margins, cell borders, outer frame), so later passes can overdraw earlier ones.
	 */
	@Override
	public void paint(Graphics g) {
		
		super.paint(g);
		
		//without a layout there is nothing to paint
		if (getLayoutManager()==null)
			return;
		
		AbsoluteTableLayout layout = (AbsoluteTableLayout) getLayoutManager();

		//paints the table borders
		if (cellBorderType!=NONE)
		{	
		
			//paint the spacing between cells, if there is any
			if (layout.horizontalSpacing > 0|| layout.verticalSpacing > 0) 
			{

				// Saving the state keeps the foreground colours set below from leaking into later
				// painting.
				g.pushState();
				
				getClientArea().getLocation();
				
				// The grid is null until the layout has run; nothing is drawn in that case.
				AbsoluteTableLayout.Grid table = layout.getGrid();

				if (table != null) 
				{
					List rows = table.getRows();

					Iterator rowIterator = rows.iterator();
					int i = 0;
					while (rowIterator.hasNext()) {
						AbsoluteTableLayout.Slot[] cols = (AbsoluteTableLayout.Slot[]) rowIterator.next();
 
						
						for (i = 0; i < cols.length; i++) {
							//there must draw around the 
							// 1- cells (i.e. the slot completely empty of any content)
							// 2- master slot of joined slots
							// 3- empty slot coming from a join within a row or column
							if (cols[i].slotState==AbsoluteTableLayout.Slot.SLOT_FULL ||
								cols[i].slotState==AbsoluteTableLayout.Slot.SLOT_EMPTY_BY_CLIENT_REQUEST ||
								cols[i].slotState==AbsoluteTableLayout.Slot.SLOT_EMPTY_FOR_SPAN_OVERFLOW ||
								cols[i].slotState==AbsoluteTableLayout.Slot.SLOT_EMPTY)
							{	
								int x = cols[i].x;
								int y = cols[i].y;
								
								// drawLine includes both end points, so a 50-pixel-wide slot runs
								// from x to x+49.
								int width = cols[i].availableWidth - 1;
								int height = cols[i].availableHeight  - 1;

								int j = 0;
								switch (cellBorderType) {

								case RIDGE:
									// Gaps are filled with the background colour, so RIDGE, GROOVE
									// and SOLID paint spacing the same way. The horizontalSpacing
									// lines sit at y-1 down to y-horizontalSpacing, above the
									// slot.
									g.setForegroundColor(g.getBackgroundColor());
									
									//horizontal spacing between rows  
									if (cols[i].rowIndex!=0)
									{	
										for (j = 1; j <= layout.horizontalSpacing; j++) {
											//works on the starting row and starting col
											if (cols[i].columnIndex!=1)
												g.drawLine(x, y - j, x + width, y - j);
											else
												g.drawLine(x - layout.verticalSpacing, 
														y - j, 
														x + width, y - j);
										}
									}	
									// When rowIndex is 1, the vertical gap lines also start
									// horizontalSpacing higher and cover the corner where the two
									// gaps cross. When columnIndex is 1, the row-gap lines above
									// likewise start verticalSpacing further left.
									if (cols[i].columnIndex!=0)
									{	
										for (j = 1; j <= layout.verticalSpacing; j++) {
											//works on the starting row and starting col
											if (cols[i].rowIndex!=1)
												g.drawLine(x - j, y, x - j, y
													+ height);
											else
												g.drawLine(x- j,								
														y- layout.horizontalSpacing,
														x- j,
														y + height); 
										}
									}
									
									break;
								case GROOVE:
									g.setForegroundColor(g.getBackgroundColor());
									
									//horizontal spacing between rows  
									if (cols[i].rowIndex!=0)
									{	
										for (j = 1; j <= layout.horizontalSpacing; j++) {
											//works on the starting row and starting col
											if (cols[i].columnIndex!=1)
												g.drawLine(x, y - j, x + width, y - j);
											else
												g.drawLine(x - layout.verticalSpacing, 
														y - j, 
														x + width, y - j);
										}
									}	
									if (cols[i].columnIndex!=0)
									{	
										for (j = 1; j <= layout.verticalSpacing; j++) {
											//works on the starting row and starting col
											if (cols[i].rowIndex!=1)
												g.drawLine(x - j, y, x - j, y
													+ height);
											else
												g.drawLine(x- j,								
														y- layout.horizontalSpacing,
														x- j,
														y + height); 
										}
									}
									
									break;
								case SOLID:
									g.setForegroundColor(g.getBackgroundColor());
									
									//horizontal spacing between rows  
									if (cols[i].rowIndex!=0)
									{	
										for (j = 1; j <= layout.horizontalSpacing; j++) {
											//works on the starting row and starting col
											if (cols[i].columnIndex!=1)
												g.drawLine(x, y - j, x + width, y - j);
											else
												g.drawLine(x - layout.verticalSpacing, 
														y - j, 
														x + width, y - j);
										}
									}	
									if (cols[i].columnIndex!=0)
									{	
										for (j = 1; j <= layout.verticalSpacing; j++) {
											//works on the starting row and starting col
											if (cols[i].rowIndex!=1)
												g.drawLine(x - j, y, x - j, y
													+ height);
											else
												g.drawLine(x- j,								
														y- layout.horizontalSpacing,
														x- j,
														y + height); 
										}
									}
									
									break;
								case NONE:
								}	
							}	
						}

					}

				}

				g.popState();
			}

//====================== Drawing outside border of the table
			if (layout.topMargin > 0 || layout.bottomMargin > 0
					|| layout.leftMargin > 0 || layout.rightMargin > 0) {

				
				// Margins are filled from cellBorder inward to margin+cellBorder, which leaves the
				// outer cellBorder band for the frame pass. Example: cellBorder 2 and topMargin 3
				// fill rows y+2 to y+4.
				g.pushState();
				Rectangle bounds = getBounds().getCopy();
				Insets insets = getInsets();
				int x = bounds.x + insets.left;
				int y = bounds.y + insets.top;
				// The table's computed size is used, not the figure bounds, so the fill follows
				// the table even when the figure is larger.
				int height = layout.getFinalTableDimension().height - 1;
				int width = layout.getFinalTableDimension().width - 1;
				int j = 0;
				switch (cellBorderType) {
				case RIDGE:
					
					g.setForegroundColor(g.getBackgroundColor());
					for (j = layout.cellBorder; j < layout.topMargin+layout.cellBorder; j++) {
						g.drawLine(x + layout.cellBorder, y + j, x + width - layout.cellBorder, y + j);
					}
					for (j = layout.cellBorder; j < layout.leftMargin+layout.cellBorder; j++) {
						g.drawLine(x + j, y+layout.cellBorder, x + j, y + height- layout.cellBorder);
					}
					
					g.setForegroundColor(g.getBackgroundColor());
					for (j = layout.cellBorder; j < layout.rightMargin+layout.cellBorder; j++) {
						g.drawLine(x + width - j, y+ layout.cellBorder, x + width - j,  y + height- layout.cellBorder);
					}
					for (j = layout.cellBorder; j < layout.bottomMargin+layout.cellBorder; j++) {
						g.drawLine(x+layout.cellBorder, y + height - j, x + width- layout.cellBorder, y + height - j);
					}
					
					
					break;
					
				case GROOVE:				
					
					g.setForegroundColor(g.getBackgroundColor());
					for (j = layout.cellBorder; j < layout.topMargin+layout.cellBorder; j++) {
						g.drawLine(x + layout.cellBorder, y + j, x + width - layout.cellBorder, y + j);
					}
					for (j = layout.cellBorder; j < layout.leftMargin+layout.cellBorder; j++) {
						g.drawLine(x + j, y+layout.cellBorder, x + j, y + height- layout.cellBorder);
					}
					
					g.setForegroundColor(g.getBackgroundColor());
					for (j = layout.cellBorder; j < layout.rightMargin+layout.cellBorder; j++) {
						g.drawLine(x + width - j, y+ layout.cellBorder, x + width - j,  y + height- layout.cellBorder);
					}
					for (j = layout.cellBorder; j < layout.bottomMargin+layout.cellBorder; j++) {
						g.drawLine(x+layout.cellBorder, y + height - j, x + width- layout.cellBorder, y + height - j);
					}
					break;
					
					
					
				case SOLID:
					
					g.setForegroundColor(g.getBackgroundColor());
					for (j = layout.cellBorder; j < layout.topMargin+layout.cellBorder; j++) {
						g.drawLine(x + layout.cellBorder, y + j, x + width - layout.cellBorder, y + j);
					}
					for (j = layout.cellBorder; j < layout.leftMargin+layout.cellBorder; j++) {
						g.drawLine(x + j, y+layout.cellBorder, x + j, y + height- layout.cellBorder);
					}
					
					g.setForegroundColor(g.getBackgroundColor());
					for (j = layout.cellBorder; j < layout.rightMargin+layout.cellBorder; j++) {
						g.drawLine(x + width - j, y+ layout.cellBorder, x + width - j,  y + height- layout.cellBorder);
					}
					for (j = layout.cellBorder; j < layout.bottomMargin+layout.cellBorder; j++) {
						g.drawLine(x+layout.cellBorder, y + height - j, x + width- layout.cellBorder, y + height - j);
					}
					
					
					
					break;
				case NONE:		
						
				}	

				
				g.popState();
				
				
			}
			

			
			//Drawing the cells borders			
			if (layout.cellBorder > 0) 
			{
	
				// The outer frame is drawn inside this block too, so with cellBorder 0 neither
				// cell borders nor frame appear.
				g.pushState();
				
				getClientArea().getLocation();
				
				AbsoluteTableLayout.Grid table = layout.getGrid();

				if (table != null) 
				{
					List rows = table.getRows();

					Iterator rowIterator = rows.iterator();
					int i = 0;
					while (rowIterator.hasNext()) {
						AbsoluteTableLayout.Slot[] cols = (AbsoluteTableLayout.Slot[]) rowIterator.next();

						for (i = 0; i < cols.length; i++) {
							// there must draw around the 
							// 1- cells (i.e. the slot completely empty of any content)
							// 2- master slot of joined slots
							// 3- empty slot coming from a join within a row or column
							if (cols[i].slotState==AbsoluteTableLayout.Slot.SLOT_FULL ||
								cols[i].slotState==AbsoluteTableLayout.Slot.SLOT_EMPTY_BY_CLIENT_REQUEST ||
								cols[i].slotState==AbsoluteTableLayout.Slot.SLOT_EMPTY_FOR_SPAN_OVERFLOW ||
								cols[i].slotState==AbsoluteTableLayout.Slot.SLOT_EMPTY)
							{	
								int x = cols[i].x;
								int y = cols[i].y;
								
								int width = cols[i].availableWidth - 1;
								int height = cols[i].availableHeight  - 1;
								
								
								
								

								Color color = null;

								int j = 0;
								switch (cellBorderType) {
//								ridge has a raised outlook and it is the default value
								case RIDGE:
									//the top and left side of the box in the darker color
									color = getDarkerColor();
									g.setForegroundColor(color);
									// Each pass steps one pixel inward per line, giving a band
									// cellBorder pixels thick.
									for (j = 0; j < layout.cellBorder; j++) {
										g.drawLine(x, y + j, x + width, y + j);
									}
									for (j = 0; j < layout.cellBorder; j++) {
										g.drawLine(x + j, y, x + j, y + height);
									}

									//the right and bottom side of the box
									color = getLighterColor();
									g.setForegroundColor(color);
									for (j = 0; j < layout.cellBorder; j++) {
										g.drawLine(x + width - j, y, x + width - j, y + height);
									}
									for (j = 0; j < layout.cellBorder; j++) {
										g.drawLine(x, y + height - j, x + width, y + height - j);
									}
									break;

//								groove has an engraved out look
								case GROOVE:
									color = getLighterColor();
									g.setForegroundColor(color);
									for (j = 0; j < layout.cellBorder; j++) {
										g.drawLine(x, y + j, x + width, y + j);
									}
									for (j = 0; j < layout.cellBorder; j++) {
										g.drawLine(x + j, y, x + j, y + height);
									}

									//the right and bottom side of the box
									color = getDarkerColor();
									g.setForegroundColor(color);
									for (j = 0; j < layout.cellBorder; j++) {
										g.drawLine(x + width - j, y, x + width - j, y + height);
									}
									for (j = 0; j < layout.cellBorder; j++) {
										g.drawLine(x, y + height - j, x + width, y + height - j);
									}
									break;

//								solid in the border color
								case SOLID:
									// SOLID uses borderColor directly, so no derived colour is
									// created.
									g.setForegroundColor(borderColor);
									
									for (j = 0; j < layout.cellBorder; j++) {
										g.drawLine(x, y + j, x + width, y + j);
									}
									for (j = 0; j < layout.cellBorder; j++) {
										g.drawLine(x + j, y, x + j, y + height);
									}
									for (j = 0; j < layout.cellBorder; j++) {
										g.drawLine(x + width - j, y, x + width - j, y + height);
									}
									for (j = 0; j < layout.cellBorder; j++) {
										g.drawLine(x, y + height - j, x + width, y + height - j);
									}
									break;
								} //end switch (borderStyle)

							}	
							
						}

					} // while rows
				}

				//============================
					
					//============Draw the outside table borders
					
					Rectangle bounds = getBounds().getCopy();
					Insets insets = getInsets();
					int x = bounds.x + insets.left;
					int y = bounds.y + insets.top;
					int height = layout.getFinalTableDimension().height - 1;
					int width = layout.getFinalTableDimension().width - 1;
					Color color = null;
					int j = 0;
					switch (cellBorderType) {
					case RIDGE:
						//the top and left side of the box in the lighter color
						color = getLighterColor();
						g.setForegroundColor(color);
						for (j = 0; j < layout.cellBorder; j++) {
							g.drawLine(x, y + j, x + width, y + j);
						}
						for (j = 0; j < layout.cellBorder; j++) {
							g.drawLine(x + j, y, x + j, y + height);
						}

						//the right and bottom side of the box
						color = getDarkerColor();
						g.setForegroundColor(color);
						for (j = 0; j < layout.cellBorder; j++) {
							g.drawLine(x + width - j, y, x + width - j, y + height);
						}
						for (j = 0; j < layout.cellBorder; j++) {
							g.drawLine(x, y + height - j, x + width, y + height - j);
						}
						break;

					case GROOVE:
						color = getDarkerColor();
						g.setForegroundColor(color);
						for (j = 0; j < layout.cellBorder; j++) {
							g.drawLine(x, y + j, x + width, y + j);
						}
						for (j = 0; j < layout.cellBorder; j++) {
							g.drawLine(x + j, y, x + j, y + height);
						}

						//the right and bottom side of the box
						color = getLighterColor();
						g.setForegroundColor(color);
						for (j = 0; j < layout.cellBorder; j++) {
							g.drawLine(x + width - j, y, x + width - j, y + height);
						}
						for (j = 0; j < layout.cellBorder; j++) {
							g.drawLine(x, y + height - j, x + width, y + height - j);
						}
						break;

					case SOLID:
						g.setForegroundColor(borderColor);
						for (j = 0; j < layout.cellBorder; j++) {
							g.drawLine(x, y + j, x + width, y + j);
						}
						for (j = 0; j < layout.cellBorder; j++) {
							g.drawLine(x + j, y, x + j, y + height);
						}
						for (j = 0; j < layout.cellBorder; j++) {
							g.drawLine(x + width - j, y, x + width - j, y + height);
						}
						for (j = 0; j < layout.cellBorder; j++) {
							g.drawLine(x, y + height - j, x + width, y + height - j);
						}
						break;
					} //end switch (borderStyle)

					
					
				g.popState();
				}
		}
		
	}

	
	
	@Override
	public void setLayoutManager(LayoutManager manager)	{
		// Only the first call takes effect. Because the constructor installs the layout, later
		// calls, including ones passing null, change nothing.
		if (getLayoutManager() == null)
			super.setLayoutManager(manager);
	}
	
	
	
	
	/**
	 * Frees only the shades this figure created. borderColor and the shared ColorConstants are
	 * never disposed here. The fields are cleared so the getters derive fresh shades on the next
	 * paint.
	 */
	public void dispose() {
		if (lighterColor!=null)
		{
			if (lighterColor.isDisposed()==false)
				lighterColor.dispose();
			lighterColor = null;
		}
		if (darkerColor!=null)
		{
			if (darkerColor.isDisposed()==false)
				darkerColor.dispose();
			darkerColor = null;
		}		
	}
	
	
	
/**
 * Returns light gray when the border color is white or black,
 * otherwise a lighter shade of the border color
 * @return the lighter color of the border
 */

	private Color getLighterColor() {
		// For white and black the shared constant is returned without being cached. lighterColor
		// therefore only ever holds a colour this figure created, which dispose may free.
		if (lighterColor==null)
		{
			//derived from the border color
			Color color = getBorderColor();
			RGB rgb = color.getRGB();
			
			if (rgb.equals(new RGB(255, 255, 255)))
				return ColorConstants.lightGray;
			else
			if (rgb.equals(new RGB(0, 0, 0)))
				return ColorConstants.lightGray;

			RGB newRgb = blend(rgb, new RGB(255, 255, 255), opacity);
			// Display.getCurrent() is null off the UI thread, so this must run there.
			lighterColor = new Color(Display.getCurrent(), newRgb);  
			return lighterColor;
		}
		else
			return lighterColor;

	}


	/**
	 * Returns gray when the border color is white or black,
	 * otherwise a darker shade of the border color
	 * @return the darker color of the border
	 */
		private Color getDarkerColor() 	{
			
			// Same caching rule as getLighterColor: the shared gray is never stored in
			// darkerColor.
			if (darkerColor==null)
			{
				Color color = getBorderColor();
				RGB rgb = color.getRGB(); 
				
				if (rgb.equals(new RGB(255, 255, 255)))
					return ColorConstants.gray;
				else
				if (rgb.equals(new RGB(0, 0, 0)))
					return ColorConstants.gray;
		
				RGB newRgb = blend(rgb, new RGB(0, 0, 0), opacity);
				darkerColor = new Color(Display.getCurrent(), newRgb); 
				return darkerColor;
			}
			else
				return darkerColor; 
		}
	
		
		public Color getBorderColor()
		{
			return borderColor;
		}
		/**
		 * The cached shades are dropped so they are re-derived from the new colour. The caller
		 * keeps ownership of c and of the previous colour.
		 */
		public void setBorderColor(Color c)
		{
			dispose();
			borderColor = c;
		}
		
		/**
		 * Per-channel weighted mix where opacity is b's weight out of 255. Opacity 0 gives a and
		 * 255 gives b. Example: (200,100,0) with white at 120 gives red 200*135/255=105 plus 120,
		 * so 225; the result is (225,172,120).
		 */
		private RGB blend(RGB a, RGB b, int opacity) 
		{
			
			int part1 = 0;
			int part2 = 0;
			RGB newRgb = new RGB(255,255,255);

			part1 = (a.red * (255 - opacity)) / 255;
			part2 = (b.red * (opacity)) / 255;

			newRgb.red = part1 + part2;

			part1 = (a.green * (255 - opacity)) / 255;
			part2 = (b.green * (opacity)) / 255;

			newRgb.green = part1 + part2;

			part1 = (a.blue * (255 - opacity)) / 255;
			part2 = (b.blue * (opacity)) / 255;

			newRgb.blue = part1 + part2;

			return newRgb;
		}

		public int getOpacity()
		{
			return opacity;
		}
		/**
		 * Clamping to 0..255 keeps each blended channel within the RGB range. The cached shades
		 * are dropped so they pick up the new weight.
		 */
		public void setOpacity(int opacity)
		{
			if (opacity <0) 
				opacity = 0;
			if (opacity > 255)
				opacity = 255; 
			dispose();
			this.opacity = opacity;
		}
		 
		/**
		 * No null check is needed because the constructor always installs the layout.
		 */
		public int getTopMargin()
		{
			AbsoluteTableLayout layout = (AbsoluteTableLayout) getLayoutManager();
			
			return layout.topMargin;
		}
		
			
		public int getBottomMargin()
		{
			AbsoluteTableLayout layout = (AbsoluteTableLayout) getLayoutManager();
			
			return layout.bottomMargin;
		}
		public int getLeftMargin()
		{
			AbsoluteTableLayout layout = (AbsoluteTableLayout) getLayoutManager();
			
			return layout.leftMargin;
		}
		public int getRightMargin()
		{
			AbsoluteTableLayout layout = (AbsoluteTableLayout) getLayoutManager();
			
			return layout.rightMargin;
		}
	
		

		public void setTopMargin(int margin)
		{
			AbsoluteTableLayout layout = (AbsoluteTableLayout) getLayoutManager();
			
			layout.topMargin = margin;	
		}
		public void setBottomMargin(int margin)
		{
			AbsoluteTableLayout layout = (AbsoluteTableLayout) getLayoutManager();
			
			layout.bottomMargin = margin;
		}
		public void setLeftMargin(int margin)
		{
			AbsoluteTableLayout layout = (AbsoluteTableLayout) getLayoutManager();
			
			layout.leftMargin= margin;
		}
		public void setRightMargin(int margin)
		{
			AbsoluteTableLayout layout = (AbsoluteTableLayout) getLayoutManager();
			
			layout.rightMargin = margin;
		}
		public void setHorizontalSpacing(int spacing)
		{
			AbsoluteTableLayout layout = (AbsoluteTableLayout) getLayoutManager();
			
			layout.horizontalSpacing = spacing;
		}
		
		public void setVerticalSpacing(int spacing)
		{
			AbsoluteTableLayout layout = (AbsoluteTableLayout) getLayoutManager();
			
			layout.verticalSpacing = spacing;
		}
		
		public int getHorizontalSpacing()
		{
			AbsoluteTableLayout layout = (AbsoluteTableLayout) getLayoutManager();
			
			return layout.horizontalSpacing;
		}

		public int getVerticalSpacing()
		{
			AbsoluteTableLayout layout = (AbsoluteTableLayout) getLayoutManager();
			
			return layout.verticalSpacing;
		}
		
		
		/**
		 * sets the margin attributes for the table
		 * @param margin -- margin value
		 */
		public void setMargin(int margin)
		{
			if (getLayoutManager()==null)
				return;
			
			AbsoluteTableLayout layout = (AbsoluteTableLayout) getLayoutManager();
			
			layout.bottomMargin = margin;
			layout.topMargin = margin;
			layout.rightMargin = margin;
			layout.leftMargin = margin;	
		}
		/**
		 * Sets the cell spacing for the table
		 * @param spacing -- spacing value in pixels
		 */
		public void setCellSpacing(int spacing)
		{
			if (getLayoutManager()==null)
				return;
			
			AbsoluteTableLayout layout = (AbsoluteTableLayout) getLayoutManager();
			layout.verticalSpacing = spacing;
			layout.horizontalSpacing  = spacing;
		}

		/**
		 * Sets the cellBorder for the table
		 * @param width -- Cell borderWidth value
		 */
		public void setBorderWidth(int width)
		{
			AbsoluteTableLayout layout = (AbsoluteTableLayout) getLayoutManager();
			layout.cellBorder = width;
		}
		

		/**
		 * @return Cell borderWidth value
		 */
		public int getBorderWidth()
		{
			AbsoluteTableLayout layout = (AbsoluteTableLayout) getLayoutManager();
			return layout.cellBorder;
		}
		
		/**
		 * @param type -- cell border type: RIDGE, GROOVE, SOLID
		 */
		public void setBorderType(int type)
		{
			// Choosing a visible style raises a zero border width to 1 so something is drawn.
			// Other values are stored as given; paint then matches no case and draws no lines.
			if (type==RIDGE || 
				type==GROOVE || 
				type==SOLID)
			{	
				AbsoluteTableLayout layout = (AbsoluteTableLayout) getLayoutManager();
				if (layout.cellBorder==0)
					layout.cellBorder=1;
			}	
			
			cellBorderType = type;
		}
		
		public void setNumberOfColumns(int numCol)
		{
			AbsoluteTableLayout layout = (AbsoluteTableLayout) getLayoutManager();
			layout.setNumberOfColumns(numCol);
		}
		
		
		public void setNumberOfRows(int numRow)
		{
			AbsoluteTableLayout layout = (AbsoluteTableLayout) getLayoutManager();
			layout.setNumberOfRows(numRow);
		}
		
}
