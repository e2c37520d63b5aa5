/*
 * Lays out its children with an HtmlTableLayout held to one-pixel margins and spacing and a zero
 * cell border. It keeps a border color, white by default, and derives lighter and darker shades of
 * it by blending toward white or black with the opacity weight. Each derived shade is created
 * once, cached, and released by dispose.
 */
package com.ibm.forms.rational.draw2d;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class TableLayoutFigure extends Figure {
	public static final int RIDGE = 1;
	public static final int GROOVE = 2;
	public static final int SOLID = 3;
	public static final int NONE = 4;
	
	public boolean renderTable = false;
	public int cellBorderType = RIDGE;
	
	private Color borderColor = null;
	private Color lighterColor = null;
	private Color darkerColor = null;
	
	private static final int DEFAULT_MARGIN = 1;
	private static final int DEFAULT_SPACING = 1;
	/**
	 * Weight out of 255 that blend gives to white or black, so 120 moves each channel a little
	 * under halfway.
	 */
	private static final int DEFAULT_OPACITY = 120;	
	private static final int DEFAULT_CELL_BORDER = 0;
	private int opacity = DEFAULT_OPACITY;

	public TableLayoutFigure() {
		HtmlTableLayout manager = new HtmlTableLayout();
		manager.bottomMargin = DEFAULT_MARGIN;
		manager.topMargin = DEFAULT_MARGIN;
		manager.rightMargin = DEFAULT_MARGIN;
		manager.leftMargin = DEFAULT_MARGIN;
		manager.horizontalSpacing = DEFAULT_SPACING;
		manager.verticalSpacing = DEFAULT_SPACING;
		manager.cellBorder = DEFAULT_CELL_BORDER;
		setLayoutManager(manager);
		this.borderColor = ColorConstants.white;

	}
	
	//do not allow changing the layout manager		
	public void setLayoutManager(LayoutManager layoutManager) {
		// A manager that is not an HtmlTableLayout is dropped, and the current one stays. An
		// accepted manager has its margins, spacing and cell border overwritten with the defaults,
		// so any values the caller set on it are lost.
		if (layoutManager instanceof HtmlTableLayout) {
			((HtmlTableLayout)layoutManager).cellBorder = DEFAULT_CELL_BORDER;
			((HtmlTableLayout)layoutManager).bottomMargin = DEFAULT_MARGIN;
			((HtmlTableLayout)layoutManager).topMargin = DEFAULT_MARGIN;
			((HtmlTableLayout)layoutManager).rightMargin = DEFAULT_MARGIN;
			((HtmlTableLayout)layoutManager).leftMargin = DEFAULT_MARGIN;
			((HtmlTableLayout)layoutManager).horizontalSpacing = DEFAULT_SPACING;
			((HtmlTableLayout)layoutManager).verticalSpacing = DEFAULT_SPACING;
			super.setLayoutManager(layoutManager);
		}
	}

	/**
	 * Disposes only the shades this figure created; the gray fallbacks are never cached, so shared
	 * system colors are left alone. Nulling the fields lets the next request rebuild a shade.
	 */
	public void dispose() {
		if (lighterColor != null) {
			if (!lighterColor.isDisposed())
				lighterColor.dispose();
			lighterColor = null;
		}
		if (darkerColor != null) {
			if (!darkerColor.isDisposed())
				darkerColor.dispose();
			darkerColor = null;
		}
	}
	
	private Color getLighterColor() {	    
	    if (lighterColor == null) {
		    RGB rgb = getBorderColor().getRGB();
		    // Pure white or black yields a fixed system gray instead of a blend and leaves the
		    // cache empty. A blended shade keeps the border color and opacity from its first call
		    // until dispose clears it.
		    if (rgb.equals(new RGB(255,255,255))) 
		        return ColorConstants.lightGray;
		    else if (rgb.equals(new RGB(0,0,0)))
		        return ColorConstants.lightGray;
		    RGB newRgb = blend(rgb, new RGB(255, 255, 255), opacity);
	    	lighterColor = new Color(Display.getCurrent(), newRgb);
	    	return lighterColor;
	    } else
	        return lighterColor;
	}
	
	private Color getDarkerColor() {
	    if (darkerColor == null) {
		    RGB rgb = getBorderColor().getRGB();
		    if (rgb.equals(new RGB(255,255,255)))
		        return ColorConstants.gray;
		    else if (rgb.equals(new RGB(0,0,0)))
		        return ColorConstants.gray;
		    RGB newRgb = blend(rgb, new RGB(0, 0, 0), opacity);
		    darkerColor = new Color(Display.getCurrent(), newRgb);
		    return darkerColor;
	    } else
	        return darkerColor;
	}
	
	
	public Color getBorderColor() {	    
	    return borderColor;
	}
	
	public void setBorderColor(Color color) {	    
	    borderColor = color;		
	}

	/**
	 * For each channel, color1 is weighted by 255 minus opacity and color2 by opacity, each
	 * product divided by 255 with truncation; (100,150,200) toward white at 120 gives
	 * (172,199,225).
	 */
	private RGB blend(RGB color1, RGB color2, int opacity) {
		int part1 = 0;
		int part2 = 0;
		RGB newRGB = new RGB(255, 255, 255);
		
		part1 = (color1.red * (255 - opacity)) / 255;
		part2 = (color2.red * opacity) / 255;
		newRGB.red = part1 + part2;
		
		part1 = (color1.green * (255 - opacity)) / 255;
		part2 = (color2.green * opacity) / 255;
		newRGB.green = part1 + part2;
		
		part1 = (color1.blue * (255 - opacity)) / 255;
		part2 = (color2.blue * opacity) / 255;
		newRGB.blue = part1 + part2;
		return newRGB;
	}
	
	public int getOpacity() {
		return opacity;
	}
	
	/**
	 * Clamps to 0..255 so both blend weights stay non-negative; 300 becomes 255.
	 */
	public void setOpacity(int opacity) {
		if (opacity < 0)
			opacity = 0;
		if (opacity > 255)
			opacity = 255;
		this.opacity = opacity;
	}
}
