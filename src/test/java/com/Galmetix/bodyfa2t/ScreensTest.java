/*
 * Rows are written and read through the app's provider with Store, and each test expects its first
 * user at id 1. The static fields in action are shared with the code under test: intent_formular
 * is set before a result screen is built, and intent_height is read after it. show builds
 * ShowActivity from the same three extras the weighing screen hands over, and result adds user Ann
 * first. pointerY reads an animation's end position, so the MyView test can check where the
 * pointers land.
 */
package com.Galmetix.bodyfa2t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.Galmetix.bodyfa2t.provider.UserLib;
import com.Galmetix.bodyfa2t.provider.Weight;
import com.Galmetix.bodyfa2t.util.action;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private static final String USERID = "Measurement.android.intent.name.USERID";

	@Test
	public void welcomeOpensGuestAndUserScreens() {
		// setupActivity runs create through resume, so the click listeners are in place.
		UserscreenActivity welcome = Robolectric.setupActivity(UserscreenActivity.class);
		welcome.findViewById(R.id.newuser).performClick();
		// Guest mode opens the weighing screen directly, marked by the user extra "guest".
		Intent guest = shadowOf(welcome).getNextStartedActivity();
		assertEquals(GuestMainpaneActivity.class.getName(), guest.getComponent().getClassName());
		assertEquals("guest", guest.getStringExtra("user"));
		welcome.findViewById(R.id.user).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void historyOpensTheChartsOfItsUser() {
		Intent started = new Intent().putExtra(USERID, 2).putExtra("Measurement.android.intent.name.GOAL", "70")
				.putExtra("Measurement.android.intent.name.USERNAME", "Ann").putExtra("Measurement.android.intent.name.WeightUnit", 1);
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, started).setup().get();
		// HistoryActivity starts ChartActivity by itself during setup, so that is the first
		// started intent, before any grid click.
		Intent graph = shadowOf(history).getNextStartedActivity();
		assertEquals(ChartActivity.class.getName(), graph.getComponent().getClassName());
		assertEquals(2, graph.getIntExtra(USERID, 0));
		assertEquals("70", graph.getStringExtra("Measurement.android.intent.name.GOAL"));
		GridView grid = history.findViewById(R.id.history_UserlistView);
		// Two menu rows: Data at position 0 and Graph at 1.
		assertEquals(2, grid.getAdapter().getCount());
		View row = grid.getAdapter().getView(0, null, grid);
		assertEquals("Data", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("Graph", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(android.R.id.text1)).getText().toString());
		// Clicking Data opens the table for the same user name.
		grid.performItemClick(row, 0, 0);
		Intent data = shadowOf(history).getNextStartedActivity();
		assertEquals(TableActivity.class.getName(), data.getComponent().getClassName());
		assertEquals("Ann", data.getStringExtra("Measurement.android.intent.name.USERNAME"));
	}

	private ShowActivity result(int formular) {
		Store.user("Ann", "", 11, "175", "65", "ML-USER");
		// Stored in the static before the screen is built, since the result is computed during
		// setup.
		action.intent_formular = formular;
		return show(1, "Ann", "70.0");
	}

	/** The result screen for the weighing that GuestMainpaneActivity hands over. */
	private static ShowActivity show(int id, String user, String weight) {
		// The extras a weighing hands over: user id, name, and the weight as text.
		Intent weighing = new Intent().putExtra(USERID, id).putExtra("user", user).putExtra("weight", weight);
		return Robolectric.buildActivity(ShowActivity.class, weighing).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void resultShowsAndStoresBodyCompositionForAValidFormular() {
		ShowActivity show = result(1203);
		assertEquals("70.0", text(show, R.id.show1));
		assertEquals("65", text(show, R.id.show6));
		// 70 / 1.75² = 70 / 3.0625 = 22.86, shown to one decimal as 22.9.
		assertEquals("22.9", text(show, R.id.show8));
		for (int id : new int[] { R.id.show2, R.id.show3, R.id.show4, R.id.show5 }) {
			// Each of the four percentages must be digits and dots followed by %, so "Error" or a
			// comma fails.
			assertTrue(text(show, id), text(show, id).matches("[0-9.]+%"));
		}
		// The result screen writes one weighing row with weight, BMI, body fat and the formular.
		Cursor row = Store.rows(Weight.WeightColumns.CONTENT_URI, "user", "current", "bmi", "bodyfat", "formular");
		assertEquals(1, row.getCount());
		assertEquals("70.0", row.getString(1));
		assertEquals("22.9", row.getString(2));
		assertTrue(Double.parseDouble(row.getString(3)) > 0);
		assertEquals("1203", row.getString(4));
		// The user row's last column now holds the weight just shown.
		assertEquals("70.0", Store.all(Store.rows(Uri.withAppendedPath(UserLib.UserColumns.CONTENT_URI, "1"), "last")));
	}

	@Test
	public void resultUsesTheUsersFitSetting() {
		result(1203);
		// Bob differs from Ann only in his fit value, 4 instead of the 2 that Store.user writes.
		Store.user("Bob", "", 11, "175", "65", "ML-USER");
		ContentValues fit = new ContentValues();
		fit.put("fit", 4);
		Store.resolver().update(Uri.withAppendedPath(UserLib.UserColumns.CONTENT_URI, "2"), fit, null, null);
		show(2, "Bob", "70.0");
		// Rows come in _id order, Ann's weighing first and Bob's second. A different body fat for
		// the same weight, height and formular shows that the fit value is used.
		Cursor fat = Store.rows(Weight.WeightColumns.CONTENT_URI, "bodyfat");
		String ann = fat.getString(0);
		fat.moveToNext();
		assertNotEquals(ann, fat.getString(0));
	}

	@Test
	@Config(qualifiers = "de")
	public void resultOfAFeetAndInchesUserInACommaLocale() {
		// Height in feet+inches form, "5+9", under the German locale, where decimals use a comma.
		Store.user("Ann", "", 21, "5+9", "65", "ML-USER");
		action.intent_formular = 1203;
		ShowActivity show = show(1, "Ann", "70.5");
		// 5 ft 9 in = 1.75 m
		assertEquals("23", text(show, R.id.show8));
		// The static keeps a '.' decimal point despite the comma locale.
		assertEquals("1.75", action.intent_height);
		for (int id : new int[] { R.id.show2, R.id.show3, R.id.show4, R.id.show5 }) {
			assertTrue(text(show, id), text(show, id).matches("[0-9.]+%"));
		}
	}

	@Test
	public void resultShowsErrorForAnInvalidFormular() {
		// 50 is a formular for which the screen shows Error in place of percentages.
		ShowActivity show = result(50);
		assertEquals("Error", text(show, R.id.show2));
		assertEquals("Error", text(show, R.id.show5));
		Cursor row = Store.rows(Weight.WeightColumns.CONTENT_URI, "bodyfat");
		// The weighing is still stored, with body fat 0.
		assertEquals("0", row.getString(0));
	}

	@Test
	public void weighingsKeepOneRowADayForEachUser() {
		// Today's date as the test writes it, in the default time zone.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Store.user("Ann", "", 11, "175", "65", "ML-USER");
		Store.user("Bob", "", 11, "180", "80", "ML-USER");
		// Bob already has a row today, which must survive Ann's weighings.
		Store.weighing(2, today, "80", "24", "0.2");
		Store.weighing(1, "2024-01-01", "60", "21", "0.25");
		// Two weighings for Ann on the same day: 70, then 71.
		for (String weight : new String[] { "70", "71" }) {
			show(1, "Ann", weight);
		}
		// In _id order: Bob's row, Ann's older row, then one row for Ann today holding the later
		// 71. The second weighing replaced the first instead of adding a row.
		assertEquals("2|80 1|60 1|71", Store.all(Store.rows(Weight.WeightColumns.CONTENT_URI, "user", "current")));
	}

	@Test
	public void meterNeedleSwings() {
		// Only create runs, so the needle's animation is already set by then.
		EquipmentActivity meter = Robolectric.buildActivity(EquipmentActivity.class).create().get();
		assertNotNull(meter.findViewById(R.id.meter_point).getAnimation());
	}

	/** Where the pointer's last animation leaves it, in pixels below its start. */
	private static float pointerY(View pointer) {
		Animation a = pointer.getAnimation();
		// Zero sizes suffice because only a translation is read. The first sample, at time 0,
		// starts the animation, so the second, at its duration, gives the end state.
		a.initialize(0, 0, 0, 0);
		Transformation t = new Transformation();
		a.getTransformation(0, t);
		a.getTransformation(a.getDuration(), t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		// The matrix's Y translation, negative for a move upward.
		return m[Matrix.MTRANS_Y];
	}

	@Test
	public void pointerChartMovesPointersWithinItsMaximum() {
		Activity host = Robolectric.setupActivity(Activity.class);
		// A chart scaled to a maximum of 100, with three pointers.
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.max_y_value, "100")
				.addAttribute(R.attr.pointer_count, "3").build();
		MyView chart = new MyView(host, attrs);
		// Laid out at 300 × 200 before the focus change, after which the three pointers are
		// present, as the next assertion checks.
		chart.layout(0, 0, 300, 200);
		chart.onWindowFocusChanged(true);
		assertEquals(3, chart.getChildCount());
		chart.setValue(new int[] { 10, 20, 30 });
		// The value 20 leaves the middle pointer 20 px above its start.
		assertEquals(-20f, pointerY(chart.getChildAt(1)), 0.01f);
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		// Only the lines joining the three pointers.
		assertEquals(2, shadowOf(canvas).getLinePaintHistoryCount());
		// The first child of pointer 0's view group, which receives the drag below.
		View handle = ((ViewGroup) chart.getChildAt(0)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// A 500 px drag far past the chart. Pointer 0 ends at 100, so the move is held within the
		// maximum.
		handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 500, 0));
		assertEquals(100f, pointerY(chart.getChildAt(0)), 0.01f);
	}

	@Test
	public void menusInflate() {
		Store.user("Ann", "", 11, "175", "65", "ML-USER");
		Activity[] screens = { Robolectric.setupActivity(EquipmentActivity.class),
				Robolectric.setupActivity(HistoryActivity.class),
				Robolectric.buildActivity(ShowActivity.class, new Intent().putExtra("weight", "70")).setup().get() };
		for (Activity a : screens) {
			// The PopupMenu only supplies an empty Menu to inflate into.
			Menu menu = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
			assertTrue(a.onCreateOptionsMenu(menu));
			assertNotNull(menu.findItem(R.id.action_settings));
		}
	}
}
