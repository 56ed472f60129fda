/*
 * Lists one user's stored measurements in a grid, lets rows be ticked and deleted, and opens one
 * of three chart screens. onCreate only binds views; each onResume calls InitDataBase, which reads
 * the user id, goal, name and weight unit from the launching intent, queries the weight provider
 * for that user and builds a TableAdapter over the cursor. Row taps record the _id of each ticked
 * row in Select_ID. The shared button listener then deletes either those rows or every row of the
 * user, depending on the select-all box. InitDataBase must run before the listener is used, since
 * chart, NormalCursor, Select_ID and uri are set only there.
 */
package com.Galmetix.bodyfa2t;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Galmetix.bodyfa2t.provider.Weight;
import com.Galmetix.bodyfa2t.util.action;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TableActivity extends Activity {

	/**
	 * Query projection whose order matters: column 1 is _id, which the row-tap handler and
	 * deleteall read with getString(1) to know which row to delete.
	 */
	private static final String[] WEIGHTLIST = new String[] {"bmi",
			"_id", "user", "current",
			"date", "bodyfat",
			"bodywater", "bone",
			"muscle", "formular"
	};

	/**
	 * Row count of the last query in InitDataBase; it sizes Select_ID and selectbool and bounds
	 * the clearing loop of the select-all listener.
	 */
	int count = 0;

	String date = "0";

	String current = "0";

	List x = new ArrayList();

	List y = new ArrayList();

	private float[] xx;

	private float[] yy;

	/**
	 * User id from the USERID extra, default 1; appended to the content URI and forwarded to every
	 * chart screen.
	 */
	private int id = 1;

	/**
	 * Goal text from the GOAL extra; for weight unit 3 it is split as st+lb+numerator+denominator
	 * when the title is built.
	 */
	private String g="0";

	private ImageView headbar_home,bmi_graph,fat_graph,data_graph;
	private ImageView weight_graph;
	
	/**
	 * Launching intent, kept so InitDataBase and the chart launches can read its extras on every
	 * resume.
	 */
	private Intent intent;

	private TextView headbar_username;

	private TextView headbar_date;
	private TextView show_username;
	private TextView show_goal;

	private String username;
	/**
	 * Goal label for show_goal, rebuilt by InitDataBase from g and the weight unit.
	 */
	String titles;

	private CheckBox SelectAll;// SelectAll
	private CheckBox checkBox;// SelectOne
	private ImageView delete;

	// variable in Make a list to save data
	public Cursor NormalCursor;
	// variable in deleting part
	public String[] Select_ID;
	/**
	 * Tick state by grid position, parallel to the cursor rows; set by the row-tap handler
	 * alongside Select_ID.
	 */
	public boolean[] selectbool;

	private int max;
	private int min;

	private String[] d;

	/**
	 * Found in InitDataBase rather than onCreate, so it is null until the first onResume.
	 */
	GridView chart;

	private View.OnClickListener btnlistener;
	/**
	 * Requests the custom title before setting the guest_mainpane layout, since Android rejects a
	 * window feature once content is set; resId is not read.
	 */
	public static void setTitle(Activity activity, int resId) {
		activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        activity.setContentView(R.layout.guest_mainpane);
        activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView for the same reason: features cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_data);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		intent=getIntent();
		headbar_home = (ImageView) findViewById(R.id.guest_headbar_home);
		headbar_username = (TextView) findViewById(R.id.guest_headbar_username);
		headbar_date = (TextView) findViewById(R.id.guest_headbar_date);
		show_username = (TextView) findViewById(R.id.show_username);
		show_goal = (TextView) findViewById(R.id.show_goal);
		weight_graph = (ImageView) findViewById(R.id.weight_graph);
		bmi_graph = (ImageView) findViewById(R.id.bmi_graph);
		data_graph = (ImageView) findViewById(R.id.data);
		fat_graph = (ImageView) findViewById(R.id.fat_graph);

		SelectAll = (CheckBox) findViewById(R.id.details_tables_selected);
		delete = (ImageView) findViewById(R.id.delete);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs first because it sets username and titles used just below, and the chart, cursor
		// and Select_ID that the listeners touch.
		InitDataBase();
		// Header shows today's date as four-digit year, month and day joined by hyphens.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new Date());
		headbar_date.setText(date);
		headbar_date.setTextColor(getResources().getColor(R.color.white));
		
		// Headbar gotoHome
		headbar_home.setClickable(true);
		headbar_home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		headbar_username.setText(username);
		show_username.setText(username);
		show_goal.setText(titles);
		// One listener serves every button and the select-all box, dispatching on the view id.
		btnlistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId())
				{
				case R.id.weight_graph:
					Intent detailIntent1= new Intent(TableActivity.this,
							ChartActivity.class);
					// Each chart launch forwards the same four extras; the weight unit falls back
					// to 3 when the launching intent has none.
					detailIntent1.putExtra(
							"Measurement.android.intent.name.USERID", id);
					detailIntent1.putExtra("Measurement.android.intent.name.GOAL",
							g);
					detailIntent1.putExtra("Measurement.android.intent.name.USERNAME",
							username);
					detailIntent1.putExtra("Measurement.android.intent.name.WeightUnit",
							intent.getIntExtra("Measurement.android.intent.name.WeightUnit", 3));
					startActivity(detailIntent1);
					// Finishing removes this screen from the back stack, so backing out of the
					// chart does not return here.
					finish();
					break;
				case R.id.bmi_graph:
					Intent detailIntent2= new Intent(TableActivity.this,
							ChartActivity2.class);
					detailIntent2.putExtra(
							"Measurement.android.intent.name.USERID", id);
					detailIntent2.putExtra("Measurement.android.intent.name.GOAL",
							g);
					detailIntent2.putExtra("Measurement.android.intent.name.USERNAME",
							username);
					detailIntent2.putExtra("Measurement.android.intent.name.WeightUnit",
							intent.getIntExtra("Measurement.android.intent.name.WeightUnit", 3));
					startActivity(detailIntent2);
					finish();
					break;
				case R.id.fat_graph:
					Intent detailIntent3= new Intent(TableActivity.this,
							ChartActivity3.class);
					detailIntent3.putExtra(
							"Measurement.android.intent.name.USERID", id);
					detailIntent3.putExtra("Measurement.android.intent.name.GOAL",
							g);
					detailIntent3.putExtra("Measurement.android.intent.name.USERNAME",
							username);
					detailIntent3.putExtra("Measurement.android.intent.name.WeightUnit",
							intent.getIntExtra("Measurement.android.intent.name.WeightUnit", 3));
					startActivity(detailIntent3);
					finish();
					break;
				case R.id.data:
					
					break;
				case R.id.delete:
					// With select-all ticked every row of the user is deleted; otherwise only the
					// ids gathered in Select_ID.
					if (SelectAll.isChecked()) {
						deleteall();
					} else {
						MultiDeleteFunction();
					}
					break;
				case R.id.details_tables_selected:
					// Both branches rebuild the adapter with IsEdit false, so every row's box is
					// shown unticked; the unticked branch also clears all recorded ids so a later
					// delete removes none of them.
					if (SelectAll.isChecked()) {

						TableAdapter controlCursorAdapter = new TableAdapter(
								getBaseContext(),
								R.layout.gridview_chart,
								NormalCursor,
								new String[] { BaseColumns._ID,
										"current", "bmi" ,"bodyfat",
										"bodywater" ,"bone",
										"muscle"},
								new int[] { R.id.details_tables_calorie,
										R.id.details_tables_title,
										R.id.details_tables_note,
										R.id.details_tables_selected,
										R.id.details_tables_goal,
										R.id.details_tables_goal_change,
										R.id.details_tables_bone,
										R.id.details_tables_muscle }, false);
						chart.setAdapter(controlCursorAdapter);
					} else {

						for (int i = 0; i < count; i++) {
							Select_ID[i] = null;
						}
						TableAdapter controlCursorAdapter = new TableAdapter(
								getBaseContext(),
								R.layout.gridview_chart,
								NormalCursor,
								new String[] { BaseColumns._ID,
										"current", "bmi" ,"bodyfat",
										"bodywater" ,"bone",
										"muscle"},
								new int[] { R.id.details_tables_calorie,
										R.id.details_tables_title,
										R.id.details_tables_note,
										R.id.details_tables_selected,
										R.id.details_tables_goal,
										R.id.details_tables_goal_change,
										R.id.details_tables_bone,
										R.id.details_tables_muscle }, false);
						chart.setAdapter(controlCursorAdapter);
					}
					break;
				}
			}
		};

		weight_graph.setOnClickListener(btnlistener);
		bmi_graph.setOnClickListener(btnlistener);
		data_graph.setOnClickListener(btnlistener);
		delete.setOnClickListener(btnlistener);		
		SelectAll.setOnClickListener(btnlistener);
		fat_graph.setOnClickListener(btnlistener);
				
	}
	/**
	 * Integer.valueOf throws NumberFormatException on text that is not a whole number, such as an
	 * empty goal part.
	 */
	private int toint(String s)
	{
		return Integer.valueOf(s);
	}
	/**
	 * Reloads extras, cursor and grid on every onResume, so rows changed elsewhere show up and any
	 * earlier ticks are dropped.
	 */
	private void InitDataBase() {

		id = intent.getIntExtra( "Measurement.android.intent.name.USERID", 1);
		
		// Null when the extra is missing; with weight unit 3 the split below then throws.
		g=intent.getStringExtra( "Measurement.android.intent.name.GOAL");
		
		// Copied into the static field action.table_goal, which lives for the whole process.
		action.table_goal = g;

		username = intent.getStringExtra("Measurement.android.intent.name.USERNAME");
		titles = "Goal=" + g;
		// Only unit 3 changes the label; every other value keeps the raw goal text.
		int weight_unit = intent.getIntExtra("Measurement.android.intent.name.WeightUnit", 1);
		
		// Goal stored as "st+lb+numerator+denominator"
		if(weight_unit==3){
			// Example: "11+4+1+2" gives "Goal=11:4 1/2", and "11+4+0+2" gives "Goal=11:4 " because
			// a zero numerator drops the fraction; a goal with fewer than three parts throws.
			String[] g_st = g.split("\\+");
				if(toint(g_st[2])!=0)
				{
					titles = "Goal=" + g_st[0] + ":" + g_st[1]+ " " + g_st[2]+ "/" + g_st[3];
				}
				else
				{
					titles = "Goal=" + g_st[0] + ":" + g_st[1]+ " ";
				}
		}

		// For id 5 this is the content URI followed by "/5"; kept in the field so deleteall can
		// re-query the same user.
		uri = Uri.parse(Weight.WeightColumns.CONTENT_URI.toString() + "/"
				+ id);
		Log.e("ChartActivity", "uri=" + uri);

		
		// Sorted by _id ascending; managedQuery ties the cursor's lifecycle to this activity.
		NormalCursor = managedQuery(uri, WEIGHTLIST, null, null,
				BaseColumns._ID + " ASC");
		count = NormalCursor.getCount();
		// make list save data
		Select_ID = new String[count];
		// One slot per row; a slot holds the _id text of a ticked row, or null when free.
		for (int i = 0; i < Select_ID.length; i++) {
			Select_ID[i] = null;
		}
		selectbool = new boolean[count];
		NormalCursor.moveToFirst();
		Log.e("ChartActivity", "count=" + count);

		// start delete function
		chart = (GridView) findViewById(R.id.chart);
		chart.setOnCreateContextMenuListener(this);
		// Transparent selector so a tap shows no highlight, only the checkbox change.
		chart.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// IsEdit false starts every row unticked, matching the empty Select_ID.
		TableAdapter controlCursorAdapter = new TableAdapter(this,
				R.layout.gridview_chart,
				NormalCursor,
				new String[] { BaseColumns._ID, "current", "bmi" ,"bodyfat",
				"bodywater" ,"bone",
				"muscle"},
				new int[] { R.id.details_tables_calorie,
						R.id.details_tables_title, R.id.details_tables_note,
						R.id.details_tables_selected,
						R.id.details_tables_goal,
						R.id.details_tables_goal_change,
						R.id.details_tables_bone,
						R.id.details_tables_muscle}, false);
		chart.setAdapter(controlCursorAdapter);

		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {

				String note_id;
				checkBox = (CheckBox) view
						.findViewById(R.id.details_tables_selected);

				// Cursor position equals grid position, and column 1 is _id by WEIGHTLIST order.
				NormalCursor.moveToPosition(position);
				note_id = NormalCursor.getString(1);
				Log.e("delete", "touch");
				// The tap lands on the row, so the box is toggled here by hand and the id list
				// kept in step with it.
				if (checkBox.isChecked()) {
					checkBox.setChecked(false);
					selectbool[position] = false;
					for (int i = 0; i < Select_ID.length; i++) {
						Log.e("delete111", "fffff" + Select_ID[i] + "ddd"
								+ note_id);
						// equalsIgnoreCase on a null slot returns false, so free slots are skipped
						// and only the first matching slot is cleared.
						if (note_id.equalsIgnoreCase(Select_ID[i])) {
							Select_ID[i] = null;
							break;
						}
					}
				} else {
					checkBox.setChecked(true);
					selectbool[position] = true;
					for (int i = 0; i < Select_ID.length; i++) {
						Log.e("delete222", "fffff" + Select_ID[i] + "ddd"
								+ note_id);
						// The id goes into the first free slot; slots are not kept packed, so a
						// cleared slot in the middle is reused.
						if (Select_ID[i] == null) {
							Select_ID[i] = note_id;
							break;
						}
					}
				}

			}
		};

		chart.setOnItemClickListener(listener);
	}

	/**
	 * Deletes each recorded id from the provider's base content URI with a bound "_id = ?"
	 * selection, frees its slot, then rebinds the grid to NormalCursor; it returns true in every
	 * case.
	 */
	public boolean MultiDeleteFunction() {
		for (int i = 0; i < Select_ID.length; i++) {
			System.out.println("Select_ID =" + Select_ID[i]);
			if (Select_ID[i] != null) {
				String Where = BaseColumns._ID + " = ?";
				String[] SelectionArgs = { Select_ID[i] };
				getContentResolver().delete(Weight.WeightColumns.CONTENT_URI, Where,
						SelectionArgs);
				Select_ID[i] = null;
				Log.e("delete333", "fffff" + Select_ID[i]);
			}
		}
		// A fresh adapter with IsEdit false shows every box unticked again.
		TableAdapter controlCursorAdapter = new TableAdapter(this,
				R.layout.gridview_chart,
				NormalCursor,
				new String[] { BaseColumns._ID, "current", "bmi" ,"bodyfat",
				"bodywater" ,"bone",
				"muscle"},
				new int[] { R.id.details_tables_calorie,
						R.id.details_tables_title, R.id.details_tables_note,
						R.id.details_tables_selected,
						R.id.details_tables_goal,
						R.id.details_tables_goal_change,
						R.id.details_tables_bone,
						R.id.details_tables_muscle}, false);
		chart.setAdapter(controlCursorAdapter);
		return true;
	}

	/**
	 * Set by InitDataBase to the per-user content URI; deleteall depends on it.
	 */
	private Uri uri;

	/**
	 * Re-queries this user's rows, then deletes each one by the _id in column 1 through the base
	 * content URI, one delete call per row; a zero count deletes nothing.
	 */
	protected void deleteall() {
		NormalCursor = managedQuery(uri, WEIGHTLIST, null, null,
				BaseColumns._ID + " ASC");
		NormalCursor.moveToFirst();

		for (int i = 0; i < NormalCursor.getCount(); i++) {
			NormalCursor.moveToPosition(i);
			String note_id = NormalCursor.getString(1);
			String Where = BaseColumns._ID + " = ?";
			String[] SelectionArgs = { note_id };

			getContentResolver().delete(Weight.WeightColumns.CONTENT_URI, Where,
					SelectionArgs);
		}

	}
}
