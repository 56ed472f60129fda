// Stand-in for AChartEngine's SimpleSeriesRenderer: the colour of one series.
package org.achartengine.renderer;

import java.text.NumberFormat;

public class SimpleSeriesRenderer {
	private int color;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	/** Value labels are not drawn by the stand-in. */
	public void setChartValuesFormat(NumberFormat format) {
	}
}
