// Stand-in for AChartEngine's GraphicalView: a view that draws a bar chart.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Draws each point as a bar from the zero line, held within the y range, to its value, then the
 * axes and the text labels. Unlike AChartEngine's view, it draws no titles, legend, grid, value
 * labels or numeric axis labels.
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return renderer;
	}

	/**
	 * Draws each series' bars in its renderer's colour, clipped to the axis ranges, then the axes
	 * and the x and y text labels that fall inside the ranges.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		double xMin = renderer.getXAxisMin(), xMax = renderer.getXAxisMax();
		double yMin = renderer.getYAxisMin(), yMax = renderer.getYAxisMax();
		if (xMax <= xMin || yMax <= yMin) {
			return;
		}
		float text = renderer.getLabelsTextSize();
		float left = text * 3, top = text, right = getWidth() - text, bottom = getHeight() - text * 2;
		if (right <= left || bottom <= top) {
			return;
		}
		float xScale = (float) ((right - left) / (xMax - xMin));
		float yScale = (float) ((bottom - top) / (yMax - yMin));
		// Bars are always half an x unit wide, whatever bar spacing was set.
		float halfBar = xScale / 4;
		double base = Math.min(Math.max(0, yMin), yMax);
		float baseY = bottom - (float) ((base - yMin) * yScale);

		paint.setStyle(Paint.Style.FILL);
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			XYSeries series = dataset.getSeriesAt(i);
			paint.setColor(renderer.getSeriesRendererAt(i).getColor());
			for (int k = 0; k < series.getItemCount(); k++) {
				float x = left + (float) ((series.getX(k) - xMin) * xScale);
				float y = bottom - (float) ((series.getY(k) - yMin) * yScale);
				canvas.drawRect(x - halfBar, Math.min(y, baseY), x + halfBar, Math.max(y, baseY), paint);
			}
		}
		canvas.restore();

		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);

		paint.setColor(renderer.getLabelsColor());
		paint.setTextSize(text);
		paint.setTextAlign(Paint.Align.CENTER);
		for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
			if (label.getKey() >= xMin && label.getKey() <= xMax) {
				float x = left + (float) ((label.getKey() - xMin) * xScale);
				canvas.drawText(label.getValue(), x, bottom + text * 1.5f, paint);
			}
		}
		paint.setTextAlign(Paint.Align.RIGHT);
		for (Map.Entry<Double, String> label : renderer.getYTextLabels().entrySet()) {
			if (label.getKey() >= yMin && label.getKey() <= yMax) {
				float y = bottom - (float) ((label.getKey() - yMin) * yScale);
				canvas.drawText(label.getValue(), left - text / 4, y + text / 3, paint);
			}
		}
	}
}
