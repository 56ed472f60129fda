/*
 * Puts two users' weighings into the provider, starts the three chart screens and the table screen
 * with the extras they read, and checks the drawn datasets, table rows, screen switching and
 * deletion. store() runs before each test, and its weighings get _id 1 to 3 in insertion order;
 * later rows (_id 4 and 5) and expected positions rely on this. Bob's weighing sits between Ann's,
 * so each screen has to filter by user. start() opens user 1 as Ann, and chart, row and stored
 * read back what a screen drew or what the provider holds.
 */
package com.Galmetix.bodyfa2t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.Galmetix.bodyfa2t.provider.Weight;
import com.Galmetix.bodyfa2t.util.action;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Jobs 11-14: the weight, BMI and body-fat charts and the data table of one user's weighings. */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

	/**
	 * Prefix of the four extras that every screen reads and passes on: USERID, GOAL, USERNAME and
	 * WeightUnit.
	 */
	private static final String EXTRA = "Measurement.android.intent.name.";

	@Before
	public void store() {
		// The weighing screens leave the user's height in metres here.
		action.intent_height = "1.75";
		Store.user("Ann", "", 11, "175", "65", "ML-USER");
		Store.user("Bob", "", 11, "180", "80", "ML-USER");
		// The first argument is the user, so Ann's rows are _id 1 and 3 and Bob's is _id 2.
		Store.weighing(1, "2020-03-07", "70.5", "23.02", "0.25");
		Store.weighing(2, "2020-03-07", "80", "24.69", "0.2");
		Store.weighing(1, "2020-03-14", "69.8", "22.79", "0.22");
	}

	/**
	 * setup() takes the screen through onCreate and onResume, so the chart or table is already
	 * built from the provider when this returns.
	 */
	private static <T extends Activity> T start(Class<T> screen, int unit, String goal) {
		Intent intent = new Intent().putExtra(EXTRA + "USERID", 1).putExtra(EXTRA + "GOAL", goal)
				.putExtra(EXTRA + "USERNAME", "Ann").putExtra(EXTRA + "WeightUnit", unit);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static XYMultipleSeriesDataset chart(Activity a) {
		ViewGroup chart = (ViewGroup) a.findViewById(R.id.chart);
		// Exactly one child is expected; a second child would mean an old chart was left beside
		// the new one.
		assertEquals(1, chart.getChildCount());
		return ((GraphicalView) chart.getChildAt(0)).getDataset();
	}

	/** The series' title and its (x, y) points. */
	private static void assertSeries(XYSeries s, String title, double... xy) {
		// xy holds flat x, y pairs, so (1, 70.5, 2, 69.8) means two points; x must match exactly
		// and y within 0.001.
		assertEquals(title, s.getTitle());
		assertEquals(xy.length / 2, s.getItemCount());
		for (int k = 0; k < s.getItemCount(); k++) {
			assertEquals(xy[2 * k], s.getX(k), 0);
			assertEquals(xy[2 * k + 1], s.getY(k), 0.001);
		}
	}

	/** The texts of table row pos: weight|date|bmi|fat|water|bone|muscle. */
	private static String row(GridView grid, int pos) {
		ViewGroup row = (ViewGroup) grid.getChildAt(pos);
		StringBuilder s = new StringBuilder();
		// Child 0 of each row view is skipped, and the rest are read as TextViews.
		for (int i = 1; i < row.getChildCount(); i++) {
			s.append(i > 1 ? "|" : "").append(((TextView) row.getChildAt(i)).getText());
		}
		return s.toString();
	}

	private static String stored() {
		Cursor c = Store.rows(Weight.WeightColumns.CONTENT_URI, "current");
		StringBuilder s = new StringBuilder();
		// Reads from the cursor's current position to the end and joins the current values of all
		// users in the cursor's order, for example "70.5,80,69.8".
		for (; !c.isAfterLast(); c.moveToNext()) {
			s.append(s.length() > 0 ? "," : "").append(c.getString(0));
		}
		c.close();
		return s.toString();
	}

	@Test
	public void weightChartShowsTheUsersWeightsAndGoalBar() {
		// Unit 1 keeps "65" as a plain number. The goal bar sits at x = 3, one past Ann's two
		// weighings, and Bob's 80 appears nowhere. The title reads 65.0 because a float is
		// concatenated.
		XYMultipleSeriesDataset data = chart(start(ChartActivity.class, 1, "65"));
		assertEquals(2, data.getSeriesCount());
		assertSeries(data.getSeriesAt(0), "Date Point", 1, 70.5, 2, 69.8);
		assertSeries(data.getSeriesAt(1), "Goal=65.0", 3, 65);
	}

	@Test
	public void bmiChartShowsBmisAndGoalBmi() {
		XYMultipleSeriesDataset data = chart(start(ChartActivity2.class, 1, "70"));
		assertSeries(data.getSeriesAt(0), "Date Point", 1, 23.02, 2, 22.79);
		// 70 / 1.75 / 1.75 = 22.857
		assertSeries(data.getSeriesAt(1), "Goal=22.86", 3, 22.86);
		// 150 lb = 68.1 kg, / 1.75 / 1.75 = 22.24
		assertSeries(chart(start(ChartActivity2.class, 2, "150")).getSeriesAt(1), "Goal=22.24", 3, 22.24);
	}

	@Test
	public void chartsReloadOnResume() {
		for (Class<? extends Activity> screen : new Class[] { ChartActivity2.class, ChartActivity3.class }) {
			ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, new Intent()
					.putExtra(EXTRA + "USERID", 2).putExtra(EXTRA + "GOAL", "80").putExtra(EXTRA + "WeightUnit", 1)).setup();
			// The count is taken per screen because the weighing added for Bob in the first pass
			// is still there in the second: one bar then two for ChartActivity2, two then three
			// for ChartActivity3.
			int bars = chart(c.get()).getSeriesAt(0).getItemCount();
			Store.weighing(2, "2020-03-21", "79", "24.2", "0.19");
			// Pausing and resuming reruns onResume on the same instance, which has to re-read the
			// provider and replace the chart, because chart() still expects a single child.
			c.pause().resume();
			assertEquals(screen.getSimpleName(), bars + 1, chart(c.get()).getSeriesAt(0).getItemCount());
		}
	}

	@Test
	@Config(qualifiers = "de")
	public void chartsParseTheirValuesInACommaLocale() {
		// German uses a comma as decimal separator, so these repeat earlier cases to check that
		// parsing and titles still work with a point.
		assertSeries(chart(start(ChartActivity2.class, 1, "70")).getSeriesAt(1), "Goal=22.86", 3, 22.86);
		// 10 st 5 1/2 lb = 145.5 lb = 66.06 kg, / 1.75 / 1.75 = 21.57
		assertSeries(chart(start(ChartActivity2.class, 3, "10+5+1+2")).getSeriesAt(1), "Goal=21.57", 3, 21.57);
		assertSeries(chart(start(ChartActivity3.class, 1, "65")).getSeriesAt(0), "Date Point", 1, 0.25, 2, 0.22);
	}

	@Test
	public void fatChartShowsBodyFat() {
		XYMultipleSeriesDataset data = chart(start(ChartActivity3.class, 1, "65"));
		// The body fat chart has a single series, with no goal bar after it.
		assertEquals(1, data.getSeriesCount());
		assertSeries(data.getSeriesAt(0), "Date Point", 1, 0.25, 2, 0.22);
	}

	@Test
	public void stoneGoalIsConvertedToKg() {
		// This becomes Ann's third weighing, _id 4, so the goal bar moves to x = 4. ChartActivity
		// converts it to kg because the value contains '+', whatever the unit extra, while the
		// plain 70.5 and 69.8 stay as they are.
		Store.weighing(1, "2020-03-21", "11+3+1+4", "23.27", "0.2");
		// 10 st 5 lb = 145 lb = 65.83 kg; a zero denominator skips the fraction.
		XYMultipleSeriesDataset weight = chart(start(ChartActivity.class, 3, "10+5+1+0"));
		// 11 st 3 1/4 lb = 157.25 lb = 71.39 kg
		assertSeries(weight.getSeriesAt(0), "Date Point", 1, 70.5, 2, 69.8, 3, 71.39);
		assertSeries(weight.getSeriesAt(1), "Goal=65.83", 4, 65.83);
		// 10 st 5 lb + 4/2 lb = 147 lb = 66.74 kg, / 1.75 / 1.75 = 21.79
		XYMultipleSeriesDataset bmi = chart(start(ChartActivity2.class, 3, "10+5+4+2"));
		assertSeries(bmi.getSeriesAt(1), "Goal=21.79", 4, 21.79);
	}

	@Test
	public void emptyHistoryDrawsNoChart() {
		// The delete goes through the bare weights URI with a selection, the only form delete
		// accepts.
		Store.resolver().delete(Weight.WeightColumns.CONTENT_URI, "user = 1", null);
		for (Class<? extends Activity> screen : new Class[] { ChartActivity.class, ChartActivity2.class, ChartActivity3.class }) {
			assertEquals(screen.getSimpleName(), 0, ((ViewGroup) start(screen, 1, "65").findViewById(R.id.chart)).getChildCount());
		}
		// The table uses R.id.chart for its GridView, so its row count is checked instead of
		// children.
		assertEquals(0, ((GridView) start(TableActivity.class, 1, "65").findViewById(R.id.chart)).getCount());
	}

	@Test
	public void imagesSwitchScreensForTheSameUser() {
		// Screens and images are listed in the same order, so i == s picks a screen's own image.
		Class<?>[] screens = { ChartActivity.class, ChartActivity2.class, ChartActivity3.class, TableActivity.class };
		int[] images = { R.id.weight_graph, R.id.bmi_graph, R.id.fat_graph, R.id.data };
		for (int s = 0; s < screens.length; s++) {
			for (int i = 0; i < images.length; i++) {
				// A fresh screen is started for every pair because a switching click finishes it.
				// Unit 2 and goal "150" show that the extras are passed on unchanged.
				Activity a = start(screens[s].asSubclass(Activity.class), 2, "150");
				a.findViewById(images[i]).performClick();
				Intent next = shadowOf(a).getNextStartedActivity();
				String move = screens[s].getSimpleName() + " -> " + screens[i].getSimpleName();
				// A screen's own image does nothing.
				assertEquals(move, i != s, a.isFinishing());
				if (i == s) {
					assertNull(move, next);
					continue;
				}
				assertEquals(move, screens[i].getName(), next.getComponent().getClassName());
				assertEquals(move, 1, next.getIntExtra(EXTRA + "USERID", 0));
				assertEquals(move, "150", next.getStringExtra(EXTRA + "GOAL"));
				assertEquals(move, "Ann", next.getStringExtra(EXTRA + "USERNAME"));
				assertEquals(move, 2, next.getIntExtra(EXTRA + "WeightUnit", 0));
			}
		}
	}

	@Test
	public void tableShowsOneRowPerWeighing() {
		GridView grid = (GridView) start(TableActivity.class, 1, "65").findViewById(R.id.chart);
		// Only Ann's two weighings appear, in _id order.
		assertEquals(2, grid.getCount());
		assertEquals("70.5|2020-03-07|23.02|25%|55%|3%|40%", row(grid, 0));
		assertEquals("69.8|2020-03-14|22.79|22%|55%|3%|40%", row(grid, 1));
	}

	@Test
	public void tableShowsStoneWeightsAndErrors() {
		Store.weighing(1, "2020-03-21", "11+3+1+4", "23.27", "0.2");
		ContentValues failed = new ContentValues();
		// The stone weighing (_id 4) failed its impedance reading.
		failed.put("formular", "-1");
		// An update through the bare URI uses the selection as given, so it touches only row _id
		// 4.
		Store.resolver().update(Weight.WeightColumns.CONTENT_URI, failed, "_id = 4", null);
		Store.weighing(1, "2020-03-28", "71", "23.18", "0");
		TableActivity table = start(TableActivity.class, 3, "10+5+0+0");
		GridView grid = (GridView) table.findViewById(R.id.chart);
		assertEquals("Goal=10:5 ", ((TextView) table.findViewById(R.id.show_goal)).getText().toString());
		assertEquals("11:3 1/4|2020-03-21|23.27|Error|Error|Error|Error", row(grid, 2));
		// A body fat of 0 is an error of its own.
		assertEquals("71|2020-03-28|23.18|Error|55%|3%|40%", row(grid, 3));
	}

	@Test
	public void tickedRowsAreDeleted() {
		Store.weighing(1, "2020-03-21", "69", "22.53", "0.21");
		TableActivity table = start(TableActivity.class, 1, "65");
		GridView grid = (GridView) table.findViewById(R.id.chart);
		// Clicks toggle a row's tick: after 0, 1, 2, 1, rows 0 and 2 stay ticked, which are the
		// 70.5 and 69 weighings.
		for (int pos : new int[] { 0, 1, 2, 1 }) {
			// Row 1 is ticked, then unticked.
			grid.performItemClick(grid.getChildAt(pos), pos, grid.getItemIdAtPosition(pos));
		}
		// A ticked row's view, recycled for another row, shows that row unticked.
		View recycled = grid.getAdapter().getView(1, grid.getChildAt(0), grid);
		assertFalse(((CheckBox) recycled.findViewById(R.id.details_tables_selected)).isChecked());
		table.findViewById(R.id.delete).performClick();
		// The provider changes at once: only Ann's 69.8 and Bob's 80 remain.
		assertEquals("80,69.8", stored());
		// The grid refreshes only once the main looper runs its pending work, so its count is
		// checked after idling.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, grid.getCount());
	}

	@Test
	public void selectAllDeletesAllOfTheUsersRows() {
		TableActivity table = start(TableActivity.class, 1, "65");
		GridView grid = (GridView) table.findViewById(R.id.chart);
		grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
		// Ticking and unticking Select all forgets the ticked row.
		table.findViewById(R.id.details_tables_selected).performClick();
		table.findViewById(R.id.details_tables_selected).performClick();
		table.findViewById(R.id.delete).performClick();
		// Nothing is deleted, because no row is ticked any more.
		assertEquals("70.5,80,69.8", stored());
		table.findViewById(R.id.details_tables_selected).performClick();
		table.findViewById(R.id.delete).performClick();
		// Select all covers only Ann's rows, so Bob's 80 stays.
		assertEquals("80", stored());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, grid.getCount());
	}
}
