// Stand-in for AChartEngine's XYMultipleSeriesRenderer: axis ranges and text labels of an XY chart.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.SortedMap;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
	private double xMin, xMax, yMin, yMax;
	private final SortedMap<Double, String> xTextLabels = new TreeMap<Double, String>();
	private final SortedMap<Double, String> yTextLabels = new TreeMap<Double, String>();

	public void setXAxisMin(double min) {
		xMin = min;
	}

	public double getXAxisMin() {
		return xMin;
	}

	public void setXAxisMax(double max) {
		xMax = max;
	}

	public double getXAxisMax() {
		return xMax;
	}

	public void setYAxisMin(double min) {
		yMin = min;
	}

	public double getYAxisMin() {
		return yMin;
	}

	public void setYAxisMax(double max) {
		yMax = max;
	}

	public double getYAxisMax() {
		return yMax;
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	/** Text labels by x position, in ascending order. */
	public SortedMap<Double, String> getXTextLabels() {
		return Collections.unmodifiableSortedMap(xTextLabels);
	}

	public void addYTextLabel(double y, String text) {
		yTextLabels.put(y, text);
	}

	/** Text labels by y position, in ascending order. */
	public SortedMap<Double, String> getYTextLabels() {
		return Collections.unmodifiableSortedMap(yTextLabels);
	}

	// Settings the stand-in does not draw: titles, numeric labels, grid and spacing.

	public void setXTitle(String title) {
	}

	public void setYTitle(String title) {
	}

	public void setXLabels(int count) {
	}

	public void setYLabels(int count) {
	}

	public void setXLabelsAlign(Paint.Align align) {
	}

	public void setYLabelsAlign(Paint.Align align) {
	}

	public void setXLabelsAngle(float angle) {
	}

	public void setYLabelsColor(int scale, int color) {
	}

	public void setYLabelFormat(NumberFormat format, int scale) {
	}

	public void setShowGridX(boolean show) {
	}

	public void setShowGridY(boolean show) {
	}

	public void setShowCustomTextGridY(boolean show) {
	}

	public void setBarSpacing(double spacing) {
	}
}
