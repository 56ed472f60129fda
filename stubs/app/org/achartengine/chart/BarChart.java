// Stand-in for AChartEngine's BarChart: only the chart type the app asks for.
package org.achartengine.chart;

public final class BarChart {

	/** STACKED draws every series from the same base line; later series are painted on top. */
	public enum Type {
		STACKED
	}

	private BarChart() {
	}
}
