/*
 * Shows one user's BMI history as a bar chart, with one extra bar for the goal BMI. Each onResume
 * reads the user id, goal, weight unit and name from the launching intent and queries the weight
 * provider for that user's rows. It fills the shared x/y lists, the date labels and the series
 * titles, then InitChart builds the renderer and dataset and puts the chart view into the chart
 * layout. The goal is turned into a BMI using the height parsed from action.intent_height, with
 * the conversion chosen by the unit code. Buttons open the sibling chart and table activities with
 * the same four extras and close this one.
 */
package com.Galmetix.bodyfa2t;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Galmetix.bodyfa2t.provider.Weight;
import com.Galmetix.bodyfa2t.util.action;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartActivity2 extends Activity {
	GraphicalView chart;

	/**
	 * Series names, index-aligned with the entries of x and y: the readings first, the goal
	 * second.
	 */
	String[] titles;
	int count = 0;
	/**
	 * First and last x positions of the readings, which are 1 and count after a load.
	 */
	private int min, max;

	String date = "0";
	String current = "0";
	/**
	 * Per-row "month-day" labels, placed under the bars at positions 1 to count.
	 */
	private String[] d;
	private String[] g_st;
	private String[] current_st;
	private float[] xx;
	private float[] yy;
	/**
	 * In unit 3 this ends up holding the goal as a BMI rounded to two decimals, not a weight.
	 */
	private float g_st_to_kg;
	private float current_st_to_kg;

	/**
	 * Raw lists of float arrays: entry 0 holds all readings, entry 1 the single goal point.
	 */
	List x = new ArrayList();
	List y = new ArrayList();

	// Weight table
	private static final String[] WEIGHTLIST = new String[] { "bmi","_id",
			"user", "current", "date" };
	public Cursor NormalCursor;
	private Uri uri;

	/** "home" bar button */
	private ImageView headbar_home;

	/** username on the bar */
	private TextView headbar_username;
	private TextView headbar_date;
	private TextView show_username;
	private ImageView weight_graph;
	private ImageView bmi_graph;
	private ImageView data_graph;
	private ImageView fat_graph;
	private View.OnClickListener btnlistener;

	private Intent intent;

	/**
	 * User id from the intent, defaulting to 1; it is appended to the provider URI.
	 */
	private int id = 1;

	/**
	 * Goal as text: a plain number, or "stones+pounds+numerator+denominator" for unit 3.
	 */
	private String g = "0";

	private int u = 0;

	private String username;

	/**
	 * h is the height used as BMI = weight / h / h; gg is the goal BMI for units other than 3.
	 */
	float h = 1;
	float gg = 1;

	/**
	 * Sets the custom title bar and the guest main pane on the given activity.
	 * 
	 * @param activity
	 *            the activity to set up
	 * @param resId
	 *            not used
	 */
	public static void setTitle(Activity activity, int resId) {
		activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		activity.setContentView(R.layout.guest_mainpane);
		activity.getWindow().setFeatureInt(
				Window.FEATURE_CUSTOM_TITLE, R.layout.title);
	}

	/**
	 * Sets up the layout with the custom title and looks up the views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView or Android throws; setFeatureInt
		// then fills the custom title area with the title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main_graph2);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);

		intent = getIntent();
		// content on the bars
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

		// Date setting of title of the main activitiy
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd");
		String date = sDateFormat.format(new java.util.Date());
		headbar_date.setText(date);
		headbar_date.setTextColor(getResources().getColor(R.color.white));
		// Home title of the main activitiy
		headbar_home.setClickable(true);
		headbar_home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The home icon behaves like the back key.
				onBackPressed();
			}
		});
		headbar_username.setText(username);
		show_username.setText(username);

		// btnlistener
		btnlistener = new View.OnClickListener() {
			public void onClick(View v) {
				Intent detailIntent;
				// Each case passes on the same user id, goal, name and unit, then calls finish so
				// this screen leaves the back stack.
				switch (v.getId()) {
				case R.id.weight_graph:
					detailIntent = new Intent(ChartActivity2.this,
							ChartActivity.class);
					detailIntent.putExtra("Measurement.android.intent.name.USERID", id);
					detailIntent.putExtra("Measurement.android.intent.name.GOAL", g);
					detailIntent.putExtra("Measurement.android.intent.name.USERNAME",
							username);
					detailIntent.putExtra("Measurement.android.intent.name.WeightUnit",
							u);
					startActivity(detailIntent);
					finish();
					break;
				case R.id.fat_graph:
					detailIntent = new Intent(ChartActivity2.this,
							ChartActivity3.class);
					detailIntent.putExtra("Measurement.android.intent.name.USERID", id);
					detailIntent.putExtra("Measurement.android.intent.name.GOAL", g);
					detailIntent.putExtra("Measurement.android.intent.name.USERNAME",
							username);
					detailIntent.putExtra("Measurement.android.intent.name.WeightUnit",
							u);
					startActivity(detailIntent);
					finish();
					break;
				case R.id.data:
					detailIntent = new Intent(ChartActivity2.this,
							TableActivity.class);
					detailIntent.putExtra("Measurement.android.intent.name.USERID", id);
					detailIntent.putExtra("Measurement.android.intent.name.GOAL", g);
					detailIntent.putExtra("Measurement.android.intent.name.USERNAME",
							username);
					detailIntent.putExtra("Measurement.android.intent.name.WeightUnit",
							u);
					startActivity(detailIntent);
					finish();
					break;
				}
			}
		};
		weight_graph.setOnClickListener(btnlistener);
		bmi_graph.setOnClickListener(btnlistener);
		data_graph.setOnClickListener(btnlistener);
		fat_graph.setOnClickListener(btnlistener);

	}

	/**
	 * Rounds to at most two decimals in the default locale, and swaps a result equal to the zero
	 * string resource for the double_zero resource.
	 */
	private String formatDouble(Double doubles) {
		DecimalFormat format = new DecimalFormat("####.##");
		String distanceStr = format.format(doubles);
		if (distanceStr.equals(getString(R.string.zero))) {
			distanceStr = getString(R.string.double_zero);
		}
		return distanceStr;
	}

	/**
	 * Get the daily BMI of a given user and the goal, then draw this data.
	 */
	private void InitDataBase() {
		// A missing id falls back to 1 and a missing unit to 0; g and username come back null if
		// absent, and a null goal makes the later Float.valueOf throw.
		id = intent.getIntExtra("Measurement.android.intent.name.USERID", 1);
		g = intent.getStringExtra("Measurement.android.intent.name.GOAL");
		u = intent.getIntExtra("Measurement.android.intent.name.WeightUnit", 0);
		username = intent.getStringExtra("Measurement.android.intent.name.USERNAME");

		// Provisional titles, replaced once the goal BMI has been computed at the end of this
		// method.
		titles = new String[] { "Date Point", "Goal=" + gg };
		// Each resume loads the rows afresh, so the series of an earlier resume go.
		x.clear();
		y.clear();

		uri = Uri.parse(Weight.WeightColumns.CONTENT_URI.toString() + "/" + id);
		Log.e("ChartActivity", "uri=" + uri);
		// managedQuery ties the cursor to this activity's lifecycle; ordering by _id ascending
		// sets the left-to-right order of the bars.
		NormalCursor = managedQuery(uri, WEIGHTLIST, null, null,
				"_id ASC");
		count = NormalCursor.getCount();

		NormalCursor.moveToFirst();
		Log.e("ChartActivity", "count=" + count);
		// With no rows the arrays are not reallocated and InitChart is skipped below, so no chart
		// is drawn.
		if (count > 0) {
			xx = new float[count];
			yy = new float[count];
			d = new String[count];
		}

		for (int k = 0; k < count; k++) {
			NormalCursor.moveToPosition(k);
			// This is the 1-based x position.
			int i = k + 1;
			date = NormalCursor.getString(NormalCursor
					.getColumnIndex("date"));
			// The date must have at least three dash-separated parts; the first is dropped,
			// leaving "month-day" as the label.
			String[] dd = date.split("-");
			date = dd[1] + "-" + dd[2];
			current = NormalCursor.getString(NormalCursor
					.getColumnIndex("current"));
			String bmi = NormalCursor
					.getString(NormalCursor.getColumnIndex("bmi"));
			Log.e("bmi=============", "=" +bmi);

			xx[k] = i;
			// The bmi column is stored as text; non-numeric text throws NumberFormatException
			// here.
			yy[k] = Float.valueOf(bmi);
			Log.e("yy[i]=============", "=" +yy[k]);
			d[k] = date;
			if (k == 0) {
				min = i;
			}
			if (k == count - 1) {
				max = i;
			}
		}

		x.add(xx);
		y.add(yy);

		h = Float.valueOf(action.intent_height);
		// Unit 3 means the goal string uses the stone format. Every other unit takes the goal as a
		// plain number, and a lb goal (unit 2) is turned into kg.
		if (3 == u) {
			Log.e("unit_weight=============", "=" +u);
			// goal in stone: stones + pounds + fraction numerator + denominator
			g_st = g.split("\\+");
			// The fraction is used only when both numerator and denominator are nonzero, which
			// also keeps the division clear of a zero denominator.
			if (Integer.parseInt(g_st[2]) != 0 && Integer.parseInt(g_st[3]) != 0) {
				// Total pounds = stones * 14 + pounds + numerator / denominator, so "10+5+1+2"
				// gives 140 + 5 + 0.5 = 145.5.
				g_st_to_kg = Integer.parseInt(g_st[0]) * 14
						+ Integer.parseInt(g_st[1]) + (float) Integer.parseInt(g_st[2])
						/ Integer.parseInt(g_st[3]);
			} else {
				g_st_to_kg = Integer.parseInt(g_st[0]) * 14
						+ Integer.parseInt(g_st[1]);
			}
			// Pounds times 0.454 gives kilograms, then dividing by height twice gives BMI: 145.5
			// lb with h = 1.75 gives 66.057 kg and about 21.57.
			g_st_to_kg = (float) (g_st_to_kg * 0.454);
			g_st_to_kg = g_st_to_kg / h / h;
			DecimalFormat format = new DecimalFormat("####.##", new DecimalFormatSymbols(Locale.US));
			String distanceStr = format.format(g_st_to_kg);
			// Formatting with "####.##" and parsing back rounds to at most two decimals, so
			// 21.4955 becomes 21.5. The '.' separator keeps the text parseable in any locale.
			g_st_to_kg = Float.valueOf(distanceStr);
			Log.e("g_st_to_kg=============", "=" +g_st_to_kg);
		} else {
			// Example: goal 70 with h = 1.75 gives 70 / 1.75 / 1.75 = 22.857, stored as 22.86;
			// with unit 2, 150 lb becomes 68.1 kg and then 22.24.
			gg = Float.valueOf(g);
			if (u == 2)
				gg = gg * 0.454f;
			gg = gg / h / h;
			DecimalFormat format = new DecimalFormat("####.##", new DecimalFormatSymbols(Locale.US));
			String distanceStr = format.format(gg);
			gg = Float.valueOf(distanceStr);
			Log.e("gg=============", "=" +gg);
		}
		// The goal sits one position right of the last reading; with 5 rows the readings occupy 1
		// to 5 and the goal bar is at 6.
		x.add(new float[] { max + 1 });
		if (u == 3) {
			y.add(new float[] { g_st_to_kg });
			titles = new String[] { "Date Point", "Goal=" + g_st_to_kg };
		} else {
			y.add(new float[] { gg });
			titles = new String[] { "Date Point", "Goal=" + gg };
		}

		if (count > 0) {
			InitChart();
		}
		
		Log.e("Chart", "Init");
	}

	/**
	 * Integer.valueOf is unboxed to int; non-numeric text throws NumberFormatException.
	 */
	private int toint(String c) {
		return Integer.valueOf(c);
	}

	protected void InitChart() {
		LinearLayout t = (LinearLayout) findViewById(R.id.chart);
		int[] colors = new int[] { Color.GREEN, Color.RED };
		XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
		// The x range count - 8 to count + 2 shows the latest readings plus the goal bar; with 5
		// rows it spans -3 to 7, and panning reaches older bars. BMI is fixed to 15–35.
		setChartSettings(renderer, " ", "Time",
				"", count - 8, count + 2, 15.0,
				35.0, Color.BLUE, Color.WHITE);
		// Series renderer 0 styles the readings (green) and 1 the goal (red), matching the dataset
		// order, and each bar shows its value.
		XYSeriesRenderer xy = ((XYSeriesRenderer) renderer.getSeriesRendererAt(0));
		xy.setDisplayChartValues(true);
		xy.setChartValuesTextSize(40.0f);
		xy = ((XYSeriesRenderer) renderer.getSeriesRendererAt(1));
		xy.setDisplayChartValues(true);
		xy.setChartValuesTextSize(40.0f);
		renderer.setXLabels(5);
		renderer.setYLabels(5);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.LEFT);
		renderer.setPanEnabled(true, false);
		renderer.setZoomEnabled(false, false);
		renderer.setBarSpacing(3.5);
		renderer.setShowGrid(true);
		renderer.setGridColor(Color.LTGRAY);
		renderer.setShowGridY(true);
		renderer.setShowGridX(true);
		renderer.setAxisTitleTextSize(40.0f);
		renderer.setChartTitleTextSize(50.0f);
		renderer.setLabelsTextSize(30.0f);
		renderer.setLegendTextSize(40.0f);
		renderer.setYLabelsColor(0, Color.WHITE);
		renderer.setFitLegend(true);
		// Margins are top, left, bottom, right; the large bottom margin leaves room for the angled
		// date labels.
		renderer.setMargins(new int[] { 10, 10, 80, 0 });
		// Zero automatic Y labels leaves only the four text labels below, each with its own grid
		// line.
		renderer.setYLabels(0);
		renderer.addYTextLabel(18.5, "18.5");
		renderer.addYTextLabel(20.0, "20");
		renderer.addYTextLabel(25.0, "25");
		renderer.addYTextLabel(30.0, "30");
		renderer.setShowCustomTextGridY(true);
		// Automatic X labels are turned off so only the date strings at positions 1 to count
		// appear.
		renderer.setXLabels(0);
		for (int i = 0; i < count; i++) {
			renderer.addXTextLabel(i + 1, d[i]);
		}

		renderer.setXLabelsAngle(-15);
		XYMultipleSeriesDataset dataset = buildBarDataset(titles, x, y);
		// Each series has its own x positions, so the stacked type draws the goal bar apart from
		// the readings rather than on top of one.
		chart = ChartFactory.getBarChartView(this, dataset, renderer,
				BarChart.Type.STACKED);
		// The chart of an earlier resume is replaced.
		t.removeAllViews();
		t.addView(chart, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

	/**
	 * Series i takes titles[i] and the i-th arrays; titles must not be longer than the lists.
	 */
	protected XYMultipleSeriesDataset buildBarDataset(String[] titles,
			List<float[]> valuesX, List<float[]> valuesY) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			// Reads the x and y fields, the same lists InitChart passes in as valuesX and valuesY.
			float[] xxx = (float[]) x.get(i);
			float[] yyy = (float[]) y.get(i);
			int seriesLength = xxx.length;
			for (int k = 0; k < seriesLength; k++) {
				// Each value is rounded to two decimals with a '.' separator before being added,
				// so 22.857 is plotted and labelled as 22.86.
				DecimalFormat format = new DecimalFormat("####.##", new DecimalFormatSymbols(Locale.US));
				String distanceStr = format.format(yyy[k]);
				double gg = Double.valueOf(distanceStr);
				series.add(xxx[k], gg);
				Log.e("yy[k]=============", "=" + yyy[k]);
				Log.e("gg=============", "=" +gg);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	/**
	 * Adds one series renderer per color in order, so colors[i] styles series i; InitChart later
	 * overrides these text sizes.
	 */
	protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(15);
		int length = colors.length;
		for (int i = 0; i < length; i++) {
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
