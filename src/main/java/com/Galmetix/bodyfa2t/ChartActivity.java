package com.Galmetix.bodyfa2t;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Galmetix.bodyfa2t.provider.Weight;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Bar chart of one user's weight history with a goal bar after the last weighing. The images
 * switch to the BMI chart, the body fat chart and the table, passing user id, goal, username and
 * weight unit on and finishing this screen.
 */
public class ChartActivity extends Activity {
	GraphicalView chart;

	private static final String[] WEIGHTLIST = new String[] { "_id", "user",
			"current", "date" };

	private ImageView headbar_home;
	private TextView headbar_username;
	private TextView headbar_date;
	private TextView show_username;
	private ImageView weight_graph;
	private ImageView bmi_graph;
	private ImageView data_graph;
	private ImageView fat_graph;

	private Intent intent;
	private int id = 1;
	private String g = "0";
	private int u = 0;
	private String username;

	private int count = 0;
	private String[] d;
	private String[] titles;
	private float maxWeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title must be requested before setContentView, then set afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main_graph);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);

		intent = getIntent();
		headbar_home = (ImageView) findViewById(R.id.guest_headbar_home);
		headbar_username = (TextView) findViewById(R.id.guest_headbar_username);
		headbar_date = (TextView) findViewById(R.id.guest_headbar_date);
		show_username = (TextView) findViewById(R.id.show_username);
		weight_graph = (ImageView) findViewById(R.id.weight_graph);
		bmi_graph = (ImageView) findViewById(R.id.bmi_graph);
		data_graph = (ImageView) findViewById(R.id.data);
		fat_graph = (ImageView) findViewById(R.id.fat_graph);
	}

	@Override
	protected void onResume() {
		super.onResume();
		InitDataBase();

		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		headbar_date.setText(sDateFormat.format(new Date()));
		headbar_date.setTextColor(getResources().getColor(R.color.white));
		headbar_home.setClickable(true);
		headbar_home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		headbar_username.setText(username);
		show_username.setText(username);

		// weight_graph has no case: this is the weight chart already.
		View.OnClickListener btnlistener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.bmi_graph:
					open(ChartActivity2.class);
					break;
				case R.id.fat_graph:
					open(ChartActivity3.class);
					break;
				case R.id.data:
					open(TableActivity.class);
					break;
				}
			}
		};
		weight_graph.setOnClickListener(btnlistener);
		bmi_graph.setOnClickListener(btnlistener);
		data_graph.setOnClickListener(btnlistener);
		fat_graph.setOnClickListener(btnlistener);
	}

	/** Starts the given screen for the same user and replaces this one. */
	private void open(Class<?> target) {
		Intent detailIntent = new Intent(ChartActivity.this, target);
		detailIntent.putExtra("Measurement.android.intent.name.USERID", id);
		detailIntent.putExtra("Measurement.android.intent.name.GOAL", g);
		detailIntent.putExtra("Measurement.android.intent.name.USERNAME",
				username);
		detailIntent.putExtra("Measurement.android.intent.name.WeightUnit", u);
		startActivity(detailIntent);
		finish();
	}

	/**
	 * Reads the user's weighings in _id order and the goal, then draws them. Bars sit at x =
	 * 1..count, the goal bar at count + 1. Nothing is drawn when the user has no weighings.
	 */
	private void InitDataBase() {
		id = intent.getIntExtra("Measurement.android.intent.name.USERID", 1);
		g = intent.getStringExtra("Measurement.android.intent.name.GOAL");
		u = intent.getIntExtra("Measurement.android.intent.name.WeightUnit", 0);
		username = intent.getStringExtra("Measurement.android.intent.name.USERNAME");

		Uri uri = Uri.parse(Weight.WeightColumns.CONTENT_URI.toString() + "/" + id);
		Cursor NormalCursor = managedQuery(uri, WEIGHTLIST, null, null,
				"_id ASC");
		count = NormalCursor.getCount();
		if (count == 0) {
			return;
		}

		float[] xx = new float[count];
		float[] yy = new float[count];
		d = new String[count];
		maxWeight = 0;
		for (int k = 0; k < count; k++) {
			NormalCursor.moveToPosition(k);
			// Only month-day is kept, so "2020-03-07" becomes "03-07".
			String[] dd = NormalCursor.getString(
					NormalCursor.getColumnIndex("date")).split("-");
			d[k] = dd[1] + "-" + dd[2];
			String current = NormalCursor.getString(NormalCursor
					.getColumnIndex("current"));
			xx[k] = k + 1;
			// Stone weights are stored as "st+lb+num+den", the others as plain numbers.
			yy[k] = current.contains("+") ? stToKg(current) : Float.valueOf(current);
			maxWeight = Math.max(maxWeight, yy[k]);
		}

		float goal = 3 == u ? stToKg(g) : Float.valueOf(g);
		maxWeight = Math.max(maxWeight, goal);
		titles = new String[] { "Date Point", "Goal=" + goal };

		// The first entries are the weighings, the second the goal bar after the last one.
		List<float[]> x = new ArrayList<float[]>();
		List<float[]> y = new ArrayList<float[]>();
		x.add(xx);
		y.add(yy);
		x.add(new float[] { count + 1 });
		y.add(new float[] { goal });
		InitChart(x, y);
	}

	/**
	 * Turns "stones+pounds+numerator+denominator" into kg as ChartActivity2 turns the stone goal:
	 * stones * 14 + pounds + numerator / denominator (skipped when either is 0), times 0.454,
	 * rounded to two decimals. "10+5+0+0" gives 145 lb, 65.83 kg.
	 */
	private float stToKg(String st) {
		String[] s = st.split("\\+");
		float pounds = Integer.parseInt(s[0]) * 14 + Integer.parseInt(s[1]);
		if (Integer.parseInt(s[2]) != 0 && Integer.parseInt(s[3]) != 0) {
			pounds += (float) Integer.parseInt(s[2]) / Integer.parseInt(s[3]);
		}
		return Math.round(pounds * 0.454 * 100) / 100f;
	}

	protected void InitChart(List<float[]> x, List<float[]> y) {
		LinearLayout t = (LinearLayout) findViewById(R.id.chart);
		// Colours follow series order: green for the date points, red for the goal.
		XYMultipleSeriesRenderer renderer = buildBarRenderer(new int[] {
				Color.GREEN, Color.RED });
		// About ten slots ending just past the goal bar; y from 0 to a fifth above the largest
		// weight or goal.
		setChartSettings(renderer, " ", "Time", "Weight", count - 8,
				count + 2, 0.0, Math.ceil(maxWeight * 1.2), Color.BLUE,
				Color.WHITE);
		for (int i = 0; i < 2; i++) {
			XYSeriesRenderer xy = (XYSeriesRenderer) renderer.getSeriesRendererAt(i);
			xy.setDisplayChartValues(true);
			xy.setChartValuesTextSize(40.0f);
		}
		renderer.setYLabels(5);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.LEFT);
		renderer.setPanEnabled(true, false);
		renderer.setZoomEnabled(false, false);
		renderer.setBarSpacing(3.5);
		renderer.setShowGrid(true);
		renderer.setGridColor(Color.LTGRAY);
		renderer.setAxisTitleTextSize(40.0f);
		renderer.setChartTitleTextSize(50.0f);
		renderer.setLabelsTextSize(30.0f);
		renderer.setLegendTextSize(40.0f);
		renderer.setFitLegend(true);
		renderer.setMargins(new int[] { 10, 60, 80, 0 });
		// Numeric x labels are switched off in favour of the dates, placed at the bars' x.
		renderer.setXLabels(0);
		for (int i = 0; i < count; i++) {
			renderer.addXTextLabel(i + 1, d[i]);
		}
		renderer.setXLabelsAngle(-15);

		// STACKED draws both series. They never share an x, so no bars overlap.
		chart = ChartFactory.getBarChartView(this,
				buildBarDataset(titles, x, y), renderer, BarChart.Type.STACKED);
		// onResume runs again after another screen: replace the previous chart.
		t.removeAllViews();
		t.addView(chart, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Series i is titles[i] with the points valuesX.get(i), valuesY.get(i), to two decimals. */
	protected XYMultipleSeriesDataset buildBarDataset(String[] titles,
			List<float[]> valuesX, List<float[]> valuesY) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			float[] xV = valuesX.get(i);
			float[] yV = valuesY.get(i);
			for (int k = 0; k < xV.length; k++) {
				series.add(xV[k], Math.round(yV[k] * 100.0) / 100.0);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	protected void setChartSettings(XYMultipleSeriesRenderer renderer,
			String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, int axesColor,
			int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}
}
