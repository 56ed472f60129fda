// Stand-in for AChartEngine's XYSeriesRenderer: the renderer of one series of an XY chart.
package org.achartengine.renderer;

public class XYSeriesRenderer extends SimpleSeriesRenderer {

	/** Value labels are not drawn by the stand-in. */
	public void setDisplayChartValues(boolean display) {
	}

	public void setChartValuesTextSize(float size) {
	}
}
