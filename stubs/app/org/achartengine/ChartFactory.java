// Stand-in for AChartEngine's ChartFactory: builds the bar chart view.
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public final class ChartFactory {

	private ChartFactory() {
	}

	/**
	 * Returns a view drawing the dataset as bars. Series i is drawn with series renderer i, so
	 * both must hold the same number of entries.
	 */
	public static GraphicalView getBarChartView(Context context,
			XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
			BarChart.Type type) {
		if (dataset == null || renderer == null
				|| dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
			throw new IllegalArgumentException(
					"dataset and renderer must hold the same number of series");
		}
		return new GraphicalView(context, dataset, renderer);
	}
}
