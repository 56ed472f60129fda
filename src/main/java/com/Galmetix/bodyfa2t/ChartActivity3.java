/*
 * Shows one user's stored body-fat readings as a bar chart and links to the weight chart, BMI
 * chart and table screens. Each onResume reads the user id, goal, unit and name from the starting
 * intent. It then queries that user's rows through the content provider and fills parallel arrays
 * of bar positions, body-fat values and month-day labels. When at least one row exists, InitChart
 * builds an AChartEngine renderer and dataset from those arrays and puts a new chart view into the
 * chart layout. The navigation buttons pass the same four extras on to the next screen and finish
 * this one.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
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

public class ChartActivity3 extends Activity {

	private String [] d;
	private ImageView headbar_home;
	private TextView headbar_username;
	private TextView headbar_date;
	private Intent intent;
	private TextView show_username;
	private ImageView weight_graph,bmi_graph,data_graph,fat_graph;
	private Uri uri;
	public Cursor NormalCursor;
	/**
	 * Projection for the provider query; the loop reads only date, current and bodyfat from it,
	 * looking each up by column name.
	 */
	private static final String[] WEIGHTLIST=new String[] {"bmi", "_id", "user", "current", "date", "bodyfat", "bodywater", "bone", "muscle"};
	private String [] current_st;
	private float current_st_to_kg;
	private String username;
	int count =0;
	/**
	 * Bar positions (1 to count) and body-fat values for the single series, reallocated with one
	 * slot per row whenever a resume finds rows.
	 */
	private float xx[];
	private float yy[];
	String date="0";
	String current="0";
	/**
	 * Lists of float arrays, one per series title; index 0 holds xx and yy, which buildBarDataset
	 * reads back by title index.
	 */
	List x = new ArrayList();
	List y = new ArrayList();
	private int min;
	private int max;
	String[] titles ;
	private int id=1;
	private String g="0";
	private String [] g_st;
	private float g_st_to_kg;
	private int weight_unit = 0;
	GraphicalView chart;
	private View.OnClickListener btnlistener;
	
	float h=1;
	float gg=1;
	

	/**
	 * Window features must be requested before any content is set, so requestWindowFeature comes
	 * before setContentView and the custom title layout is applied after it.
	 */
	public static void setTitle(Activity activity, int resId) {
		activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		activity.setContentView(R.layout.guest_mainpane);
		activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	


		// Same order as setTitle, but with this screen's graph layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main_graph3);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		
		// Kept so InitDataBase can read the extras on each resume.
		intent = this.getIntent();
		headbar_home = (ImageView)findViewById(R.id.guest_headbar_home);
		headbar_username = (TextView)findViewById(R.id.guest_headbar_username);
		headbar_date = (TextView)findViewById(R.id.guest_headbar_date);
		
		show_username = (TextView)findViewById(R.id.show_username);
		weight_graph = (ImageView)findViewById(R.id.weight_graph);
		bmi_graph = (ImageView)findViewById(R.id.bmi_graph);
		data_graph = (ImageView)findViewById(R.id.data);
		fat_graph = (ImageView)findViewById(R.id.fat_graph);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs first so username, id, goal and unit are set before the header text and the
		// navigation listener use them.
		InitDataBase();
		
		SimpleDateFormat sDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd");       
		String date = sDateFormat.format(new   Date());
		
		
		headbar_date.setText(date);
		headbar_date.setTextColor(getResources().getColor(R.color.white));
		
		//返回
		headbar_home.setClickable(true);
		headbar_home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {			
				onBackPressed();	
			}
		});
		
		
		headbar_username.setText(username);
		show_username.setText(username);
		
		// Every target gets the same four extras this screen was given, then finish() removes this
		// screen from the back stack, so Back from the target does not return here.
		btnlistener = new View.OnClickListener(){
			public void onClick(View v) {
				switch(v.getId()){
					case R.id.weight_graph: {
						Intent detailIntent1 = new Intent(ChartActivity3.this,ChartActivity.class);	
	
						detailIntent1.putExtra("Measurement.android.intent.name.USERID", id);
						detailIntent1.putExtra("Measurement.android.intent.name.GOAL", g);
						detailIntent1.putExtra("Measurement.android.intent.name.USERNAME", username);
						detailIntent1.putExtra("Measurement.android.intent.name.WeightUnit", weight_unit);
						
						startActivity(detailIntent1);
						finish();
					}
					break;
					case R.id.bmi_graph: {
						Intent detailIntent3 = new Intent(ChartActivity3.this,ChartActivity2.class);	
	
						detailIntent3.putExtra("Measurement.android.intent.name.USERID", id);
						detailIntent3.putExtra("Measurement.android.intent.name.GOAL", g);
						detailIntent3.putExtra("Measurement.android.intent.name.USERNAME", username);
						detailIntent3.putExtra("Measurement.android.intent.name.WeightUnit", weight_unit);
						
						startActivity(detailIntent3);
						finish();
					}
					break;
					
					case R.id.data: {
						Intent detailIntent2 = new Intent(ChartActivity3.this,TableActivity.class);	
						
						detailIntent2.putExtra("Measurement.android.intent.name.USERID", id);
						detailIntent2.putExtra("Measurement.android.intent.name.GOAL", g);
						detailIntent2.putExtra("Measurement.android.intent.name.USERNAME", username);
						detailIntent2.putExtra("Measurement.android.intent.name.WeightUnit", weight_unit);

						startActivity(detailIntent2);
						finish();
					}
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
	  * Formats with up to two decimals and no grouping, then swaps in the double_zero string
	  * resource when the result equals the zero one.
	  */
	 private String formatDouble(Double dou){
        DecimalFormat df = new DecimalFormat("####.##");  
        String str=df.format(dou);
        
        	if(str.equals(getString(R.string.zero))){
        		str = getString(R.string.double_zero);
        	}
        
        return str;
    }
	
	 
	/**
	 * Reads the extras, queries the user's rows in _id order and builds the chart arrays; the user
	 * id defaults to 1 and the unit to 0 when the extras are absent.
	 */
	private void InitDataBase() {
		id = intent.getIntExtra("Measurement.android.intent.name.USERID",1);
		g = intent.getStringExtra("Measurement.android.intent.name.GOAL");
		weight_unit = intent.getIntExtra("Measurement.android.intent.name.WeightUnit",0);
		username = intent.getStringExtra("Measurement.android.intent.name.USERNAME");
		
		titles = new String[] { "Date Point" };
		// Each resume loads the rows afresh, so the series of an earlier resume go.
		x.clear();
		y.clear();
		
		// The user id is appended as the last path segment of the weight content URI.
		uri = Uri.parse(Weight.WeightColumns.CONTENT_URI.toString()+"/"+id); 
		Log.e("ChartActivity","uri="+uri);
		// managedQuery ties the cursor to the activity lifecycle, so it is not closed here.
		NormalCursor = managedQuery(uri,WEIGHTLIST,null, null, "_id ASC");
		count = NormalCursor.getCount();
		NormalCursor.moveToFirst();
		Log.e("ChartActivity","count="+count);
		
		// With no rows the arrays are not reallocated and InitChart is skipped, so the chart area
		// is not rebuilt.
		if(count>0){
			xx=new float[count];
			yy=new float[count];
			d = new String[count];
		}
		
		for (int i = 0; i < count; i++) {
			
			NormalCursor.moveToPosition(i);
			// Bars sit at x = 1..count, matching the text labels InitChart adds at i+1.
			int position = i+1;
			
			date = NormalCursor.getString(NormalCursor.getColumnIndex("date"));
			// Keeps the second and third dash-separated parts, so a yyyy-MM-dd value becomes
			// MM-dd; text with fewer than two dashes throws ArrayIndexOutOfBoundsException.
			String[] dd = date.split("-");
			date = dd[1]+"-"+dd[2];
			current = NormalCursor.getString(NormalCursor.getColumnIndex("current"));
			// Float.valueOf throws on null or non-numeric text.
			String bodyfat = NormalCursor.getString(NormalCursor.getColumnIndex("bodyfat"));
			xx[i]=position;
			yy[i]= Float.valueOf(bodyfat);
			d[i]=date;
			if(i==0)
				min=position;
			if(i==count-1)
				max=position;
		}	
		
		x.add(xx);
		y.add(yy);
		
		if(count>0)
		InitChart();
	}
	
	
	/**
	 * Integer.valueOf throws NumberFormatException for text that is not a whole number.
	 */
	private int toint(String str){
		return Integer.valueOf(str).intValue();
	}
	
	/**
	 * Builds one green bar series, sets the x axis to show the latest rows, labels the bars by
	 * date and replaces the view in the chart layout; it needs count > 0 and filled xx, yy and d
	 * arrays.
	 */
	protected void InitChart() {
		
		LinearLayout t = (LinearLayout) findViewById(R.id.chart);
		
		XYMultipleSeriesRenderer mRenderer = buildBarRenderer(new int[] {Color.GREEN});

	    // The x axis shows count-8 to count+2, the last bars plus room on the right; with 12 rows
	    // the range is 4 to 14. The y axis runs from 0 to 1, which the percent format below labels
	    // 0% to 100%.
	    setChartSettings(mRenderer, " ", "Time", "BodyFat", count-8, count+2, 0.0, 1, Color.BLUE, Color.WHITE);

	    // The percent format multiplies by 100, so a stored 0.25 is shown as 25% both on the bars
	    // and on the y labels.
	    NumberFormat percentFormat = NumberFormat.getPercentInstance();
	    
	    mRenderer.getSeriesRendererAt(0).setChartValuesFormat(percentFormat);

        //设置显示数值数字
        XYSeriesRenderer renderer = (XYSeriesRenderer) mRenderer.getSeriesRendererAt(0);
        renderer.setDisplayChartValues(true);
        renderer.setChartValuesTextSize(40);
	    
	    // These label counts, and the text sizes below, replace the ones set in buildBarRenderer
	    // and are themselves changed later: the y label count ends at 10 and the x label count at
	    // 0.
	    mRenderer.setXLabels(5);
	    mRenderer.setYLabels(5);
	    mRenderer.setXLabelsAlign(Paint.Align.CENTER);
	    mRenderer.setYLabelsAlign(Paint.Align.CENTER);
	    mRenderer.setPanEnabled(true, true);
	    mRenderer.setZoomRate(1.1f);
	    
	    mRenderer.setBarSpacing(3.5);
	    
	    
	    mRenderer.setShowGrid(true);
	    mRenderer.setGridColor(Color.WHITE);
	    mRenderer.setShowGridY(true);
	    mRenderer.setShowGridX(true);
	    mRenderer.setAxisTitleTextSize(40);
	    mRenderer.setChartTitleTextSize(50);
	    mRenderer.setLabelsTextSize(30);
	    mRenderer.setLegendTextSize(40);
	    mRenderer.setFitLegend(true);
	    mRenderer.setMargins(new int[] {10,60, 80, 0});
	    
	    mRenderer.setYLabels(10);
	    mRenderer.setYLabelFormat(percentFormat,0);
	    
	    // Zero numeric x labels leaves only the date text labels added next.
	    mRenderer.setXLabels(0);
	    
	    
	    for (int i = 0; i < count; i++) {
		    	mRenderer.addXTextLabel(i+1, d[i]);
	    	}
	    mRenderer.setXLabelsAngle(-15);

	    
		XYMultipleSeriesDataset dataset = buildBarDataset(titles, x, y);
		
		chart = ChartFactory.getBarChartView(ChartActivity3.this, dataset, mRenderer,BarChart.Type.STACKED);
		
		// The chart of an earlier resume is replaced.
		t.removeAllViews();
		t.addView(chart, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

	}
	
	
	/**
	 * Builds one XYSeries per title from the activity's x and y lists, rounding each value as
	 * below; titles and the lists must share indexes.
	 */
	protected XYMultipleSeriesDataset buildBarDataset(String[] titles, List<float[]> valuesX,  List<float[]> valuesY) {
	    XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

	    int length = titles.length;
	    for (int i = 0; i < length; i++) {
	        XYSeries series = new XYSeries(titles[i]);

	        float [] xV = (float[]) x.get(i);
	        float [] yV = (float[]) y.get(i);
	        
	        int seriesLength = xV.length;
	        for (int k = 0; k < seriesLength; k++) {
	      	 // Rounds to two decimals through text, e.g. 23.456 becomes "23.46" and then 23.46,
	      	 // with a '.' separator in any locale so that the text parses.
	      	 DecimalFormat df = new DecimalFormat("####.##", new DecimalFormatSymbols(Locale.US));  
	      	  String str=df.format(yV[k]);
	      	  double gg = Double.valueOf(str);
	            series.add(xV[k],gg);
	        }
	        dataset.addSeries(series);
	    }
	    return dataset;
	}
	
	
	/**
	 * One XYSeriesRenderer per color, in order, so series i is drawn in colors[i].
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

	/**
	 * Copies titles, axis ranges and colors onto the renderer; xMin..xMax sets the starting x
	 * range, which panning can then move.
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
	        String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor,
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
