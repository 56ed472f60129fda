/*
 * Each test seeds rows with Store, opens the list through Store.main with its BLE feature and
 * service binder, and drives clicks. next and tap idle the main looper because some dialogs,
 * toasts and activity starts are posted rather than done inside the click. Stored results are read
 * back with Store.all, columns joined by | and rows by spaces, and compared as one string. The
 * delete and provider tests show how user ids are renumbered and how an id appended to a URI
 * selects rows.
 */
package com.Galmetix.bodyfa2t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.Galmetix.bodyfa2t.provider.UserLib;
import com.Galmetix.bodyfa2t.provider.Weight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3-6: the user list, adding, logging in to, editing and deleting users. */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {
	private static final String USERID = "Measurement.android.intent.name.USERID";
	private static final Uri USERS = UserLib.UserColumns.CONTENT_URI;

	private static MainActivity main() {
		return Store.main();
	}

	/** The intent from started next, checked to be for to. */
	private static Intent next(Activity from, Class<?> to) {
		// Runs posted work first, since the start may happen on the looper after the click
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(from).getNextStartedActivity();
		// A missing start throws here, because getNextStartedActivity then gives null.
		assertEquals(to.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Taps the grid's row at position. */
	private static void tap(MainActivity main, int position) {
		GridView grid = main.findViewById(R.id.UserlistView);
		// The adapter builds a fresh row view, which is passed to the click with its position and
		// id, as a real tap would.
		View row = grid.getAdapter().getView(position, null, grid);
		grid.performItemClick(row, position, grid.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void gridListsUsersWithMfpMarkForLinkedOnes() {
		// Ann keeps the token ML-USER and Bob has another token. The grid marks only Bob.
		Store.user("Ann", "", 11, "170", "60", "ML-USER");
		Store.user("Bob", "", 12, "180", "150", "mfp-token");
		GridView grid = main().findViewById(R.id.UserlistView);
		assertEquals(2, grid.getAdapter().getCount());
		View ann = grid.getAdapter().getView(0, null, grid);
		View bob = grid.getAdapter().getView(1, null, grid);
		assertEquals("Ann", text(ann, R.id.notetitle));
		// Rows show 1-based numbers in no_image.
		assertEquals("1", text(ann, R.id.no_image));
		// INVISIBLE, not GONE, so the row keeps the mark's space.
		assertEquals(View.INVISIBLE, ann.findViewById(R.id.mfp).getVisibility());
		assertEquals("Bob", text(bob, R.id.notetitle));
		assertEquals("2", text(bob, R.id.no_image));
		assertEquals(View.VISIBLE, bob.findViewById(R.id.mfp).getVisibility());
	}

	@Test
	public void addSavesFeetInchesAndStoneThenOpensWeighing() {
		// Ann comes first, so the new user becomes id 2.
		Store.user("Ann", "", 11, "170", "60", "ML-USER");
		MainActivity main = main();
		main.findViewById(R.id.mainpane_user_add).performClick();
		Intent add = next(main, UserInfo.class);
		assertEquals("Measurement.android.intent.action.UserAdd", add.getAction());
		UserInfo info = Robolectric.buildActivity(UserInfo.class, add).setup().get();
		type(info, R.id.userinfo_mainpane_userid_edit, "Cy");
		type(info, R.id.userinfo_mainpane_password_edit, "pw");
		info.findViewById(R.id.radioFemale).performClick();
		((DatePicker) info.findViewById(R.id.userinfo_mainpane_birthday_edit)).updateDate(1985, 2, 7);
		info.findViewById(R.id.inch).performClick();
		// With inch chosen, the height comes from two fields and is saved as "5+10".
		type(info, R.id.userinfo_mainpane_height_edit, "5");
		type(info, R.id.inch_edit, "10");
		info.findViewById(R.id.unit_st).performClick();
		// With stone chosen, the goal's four fields are saved joined by '+', as "11+4+1+2".
		type(info, R.id.userinfo_mainpane_gole_edit, "11");
		type(info, R.id.st2, "4");
		type(info, R.id.st3, "1");
		type(info, R.id.st4, "2");
		info.findViewById(R.id.fit4).performClick();
		info.findViewById(R.id.userinfo_save).performClick();

		// The picker's zero-based month 2 is stored as 3. Gender 1 follows the Female radio and
		// fit 4 the fit4 button. The weight column gets 23 for the inch and stone choices, and the
		// token defaults to ML-USER.
		assertEquals("Cy|pw|1|1985-3-7|5+10|11+4+1+2|23|4|ML-USER", Store.all(Store.rows(Uri.withAppendedPath(USERS, "2"),
				"title", "password", "gender", "birthday", "height", "gole", "weight", "fit", "token")));
		Intent weigh = next(info, GuestMainpaneActivity.class);
		assertEquals(2, weigh.getIntExtra(USERID, 0));
		assertEquals("Cy", weigh.getStringExtra("user"));
		// 3 is 23 % 10, the same last digit that WeighingTest.user hands over.
		assertEquals(3, weigh.getIntExtra("weight", 0));
		assertTrue(info.isFinishing());
	}

	@Test
	public void loginWithPasswordOpensFilledEditorAndSaveUpdatesRow() {
		// A user with a password, stored with a feet+inches height and a stone goal.
		Store.user("Ann", "secret", 23, "5+10", "11+4+1+2", "mfp-token");
		MainActivity main = main();
		tap(main, 0);
		// A user with a password gets this dialog instead of the editor.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.PasswordEidtText)).setText("secret");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent edit = next(main, UserInfo.class);
		assertEquals("Measurement.android.intent.action.UserEdit", edit.getAction());
		assertEquals(1, edit.getIntExtra(USERID, 0));
		UserInfo info = Robolectric.buildActivity(UserInfo.class, edit).setup().get();
		View form = info.getWindow().getDecorView();
		// The editor splits "5+10" over two fields and "11+4+1+2" over four.
		assertEquals("Ann|5|10|11|4|1|2", String.join("|",
				text(form, R.id.userinfo_mainpane_userid_edit), text(form, R.id.userinfo_mainpane_height_edit),
				text(form, R.id.inch_edit), text(form, R.id.userinfo_mainpane_gole_edit),
				text(form, R.id.st2), text(form, R.id.st3), text(form, R.id.st4)));

		type(info, R.id.userinfo_mainpane_userid_edit, "Anna");
		// Switching to cm and kg makes the height and the goal single values.
		info.findViewById(R.id.cm).performClick();
		type(info, R.id.userinfo_mainpane_height_edit, "178");
		info.findViewById(R.id.unit_kg).performClick();
		type(info, R.id.userinfo_mainpane_gole_edit, "70");
		info.findViewById(R.id.userinfo_save).performClick();
		// The same row is updated, not a new one added. Title, height, goal and unit code change,
		// while password, birthday, token and creation date stay.
		assertEquals("Anna|secret|1990-1-1|178|70|11|mfp-token|2000-01-01", Store.all(Store.rows(USERS,
				"title", "password", "birthday", "height", "gole", "weight", "token", "creatdate")));
		assertEquals(1, next(info, GuestMainpaneActivity.class).getIntExtra(USERID, 0));
	}

	@Test
	public void wrongPasswordToastsAndNoPasswordSkipsDialog() {
		Store.user("Ann", "secret", 11, "170", "60", "ML-USER");
		Store.user("Bob", "", 11, "180", "80", "ML-USER");
		MainActivity main = main();
		tap(main, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.PasswordEidtText)).setText("Secret");
		// "Secret" differs only in case from the stored "secret", and it is refused.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The toast comes from posted work.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Password error!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		tap(main, 1);
		// Bob has no password, so no new dialog appears and the latest one is still Ann's.
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, next(main, UserInfo.class).getIntExtra(USERID, 0));
	}

	@Test
	public void deleteRenumbersLaterUsersWithTheirWeighings() {
		Store.user("Ann", "", 11, "170", "60", "ML-USER");
		Store.user("Bob", "", 11, "180", "80", "ML-USER");
		Store.user("Cy", "", 11, "160", "50", "ML-USER");
		Store.weighing(1, "2024-01-01", "60", "21", "0.25");
		Store.weighing(2, "2024-01-01", "80", "24", "0.2");
		Store.weighing(3, "2024-01-01", "50", "19", "0.2");
		MainActivity main = main();
		// Bob, at position 1, has no password, so the tap opens his editor directly.
		tap(main, 1);
		UserInfo info = Robolectric.buildActivity(UserInfo.class, next(main, UserInfo.class)).setup().get();
		info.findViewById(R.id.userinfo_delete).performClick();
		// Cy moves from id 3 to 2, closing the gap.
		assertEquals("1|Ann 2|Cy", Store.all(Store.rows(USERS, "_id", "title")));
		// Bob's weighing goes with him, and Cy's weighing now points to user 2.
		assertEquals("1|60 2|50", Store.all(Store.rows(Weight.WeightColumns.CONTENT_URI, "user", "current")));
		assertTrue(info.isFinishing());
	}

	@Test
	public void providerIdUrisPickUserWeighingsOfUserAndWeighingRow() {
		Store.user("Ann", "", 11, "170", "60", "ML-USER");
		Store.user("Bob", "", 11, "180", "80", "ML-USER");
		Store.weighing(2, "2024-01-01", "80", "24", "0.2");
		Store.weighing(1, "2024-01-01", "60", "21", "0.25");
		Store.weighing(2, "2024-01-02", "79", "23", "0.2");
		// last and flag, which Store.user never sets, read as 0.
		assertEquals("Bob|0|0", Store.all(Store.rows(Uri.withAppendedPath(USERS, "2"), "title", "last", "flag")));
		Uri two = Uri.withAppendedPath(Weight.WeightColumns.CONTENT_URI, "2");
		// On the weighings URI, the appended id picks rows by user: rows 1 and 3 belong to user 2.
		assertEquals("1|2 3|2", Store.all(Store.rows(two, "_id", "user")));
		ContentValues v = new ContentValues();
		v.put("current", "61");
		// For update, the same URI picks the row by its _id. Row 2, Ann's 60, becomes 61, and
		// Bob's rows stay.
		Store.resolver().update(two, v, null, null);
		assertEquals("80 61 79", Store.all(Store.rows(Weight.WeightColumns.CONTENT_URI, "current")));
	}
}
