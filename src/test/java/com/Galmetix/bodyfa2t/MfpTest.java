/*
 * Each test gets a fresh MfpServer stub from setUp, holding one account for token tok1, and the
 * stub's address is published as the mfp.url system property. signIn clicks the main screen's link
 * button and returns a callback URI as the result of the sign-in activity it started. The screen
 * then either toasts a failure or starts UserInfo, which fetches the profile on a network thread.
 * await pumps the main looper until that answer shows. The tests check the filled form, the saved
 * user row, the toasts and the weights the stub recorded.
 */
package com.Galmetix.bodyfa2t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Galmetix.bodyfa2t.provider.UserLib;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.MfpServer;

/** Jobs 9 and 10: linking a user to MyFitnessPal and logging the weighings there. */
@RunWith(RobolectricTestRunner.class)
public class MfpTest {

	/**
	 * A fresh stub per test. setUp starts it before any activity exists and tearDown closes it, so
	 * no test sees another's recorded weights.
	 */
	private MfpServer server;

	@Before
	public void setUp() throws Exception {
		server = MfpServer.start();
		server.addAccount("tok1", "mfpann", "1985-03-07", "Female", 70, "2010-01-01", "active");
		// Set after the account is added, so the first request can already find tok1. tearDown
		// clears it before closing the stub.
		System.setProperty("mfp.url", server.url());
	}

	@After
	public void tearDown() {
		System.clearProperty("mfp.url");
		server.close();
	}

	/** Taps the link and answers the sign-in with the given callback URI. */
	private static MainActivity signIn(String answer) {
		MainActivity main = Store.main();
		main.findViewById(R.id.bootom_text).performClick();
		Intent request = shadowOf(main).getNextStartedActivity();
		// Answers with RESULT_OK and an ACTION_VIEW intent carrying the callback URI, so its
		// access_token or error query parameter decides what the screen does next.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent(Intent.ACTION_VIEW, Uri.parse(answer)));
		return main;
	}

	/** Runs the main looper until the network thread's answer has arrived there. */
	private static void await(BooleanSupplier arrived) throws InterruptedException {
		// At most 500 rounds of 10 ms, about 5 s. The condition is checked first, and a timeout
		// returns quietly, so the test's next assertion reports the miss. Sleeping gives the
		// network thread time to post, and idling runs what it posted.
		for (int i = 0; i < 500 && !arrived.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void linkFillsTheNewUserFromTheProfileSavesItsTokenAndWeighsIt() throws Exception {
		// User 1 exists first, so the linked user is saved as id 2, as the intent extra and row
		// URI below expect.
		Store.user("Ann", "", 11, "170", "60", "ML-USER");
		MainActivity main = signIn("ml-tracker://authorize?access_token=tok1");
		ActivityController<UserInfo> controller = Robolectric.buildActivity(UserInfo.class,
				shadowOf(main).getNextStartedActivity()).setup();
		UserInfo info = controller.get();
		// The user id field fills only once the profile answer has been applied.
		await(() -> text(info, R.id.userinfo_mainpane_userid_edit).length() > 0);
		// Pausing ends the success toast's repeat loop before it starts.
		controller.pause();
		assertEquals("mfpann", text(info, R.id.userinfo_mainpane_userid_edit));
		// 70 inches
		assertEquals("5", text(info, R.id.userinfo_mainpane_height_edit));
		// 5 × 12 + 10 = 70: whole feet go to the height field and the remaining inches to
		// inch_edit.
		assertEquals("10", text(info, R.id.inch_edit));
		assertEquals(R.id.radioFemale, ((RadioGroup) info.findViewById(R.id.userinfo_mainpane_gender_edit)).getCheckedRadioButtonId());
		DatePicker birthday = info.findViewById(R.id.userinfo_mainpane_birthday_edit);
		// DatePicker months are zero-based, so the profile's March reads as 2 here, while the
		// saved row checked below stores 1985-3-7.
		assertEquals("1985-2-7", birthday.getYear() + "-" + birthday.getMonth() + "-" + birthday.getDayOfMonth());
		info.findViewById(R.id.userinfo_save).performClick();
		Intent weigh = shadowOf(info).getNextStartedActivity();
		assertEquals(GuestMainpaneActivity.class.getName(), weigh.getComponent().getClassName());
		assertEquals(2, weigh.getIntExtra("Measurement.android.intent.name.USERID", 0));
		Cursor user = Store.rows(Uri.withAppendedPath(UserLib.UserColumns.CONTENT_URI, "2"), "title", "token", "height", "weight", "gender", "birthday");
		// Height is stored as feet+inches text, "5+10". Gender 1 matches the Female radio, and 21
		// is the code the form saved in the weight column.
		assertEquals("mfpann|tok1|5+10|21|1|1985-3-7", user.getString(0) + "|" + user.getString(1) + "|"
				+ user.getString(2) + "|" + user.getInt(3) + "|" + user.getInt(4) + "|" + user.getString(5));
		// A new main screen reads the list again. Position 1 is the linked user, whose MFP mark
		// shows.
		GridView grid = Store.main().findViewById(R.id.UserlistView);
		assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.mfp).getVisibility());
	}

	@Test
	public void cancelledSignInToastsFailure() {
		MainActivity main = signIn("ml-tracker://authorize?error=access_denied");
		assertEquals("Link to MFP failed!!", ShadowToast.getTextOfLatestToast());
		// Neither UserInfo nor anything else is started after a refused sign-in.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	/** Links a new user with the token and weighs user id with it; the two toasts shown. */
	private static String linkAndUpload(String token, int id) throws Exception {
		// Cleared so the wait below ends on this link's toast, not an older one.
		ShadowToast.reset();
		ActivityController<UserInfo> link = Robolectric.buildActivity(UserInfo.class, shadowOf(
				signIn("ml-tracker://authorize?access_token=" + token)).getNextStartedActivity()).setup();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		link.pause();
		String linked = ShadowToast.getTextOfLatestToast();
		// Cleared again so the second wait ends only on the upload's own toast.
		ShadowToast.reset();
		// Each call adds one user carrying the token. The first call makes user 1 and the second
		// makes user 2, which is why the caller passes those ids.
		Store.user("Ann", "", 12, "175", "150", token);
		ActivityController<ShowActivity> show = Robolectric.buildActivity(ShowActivity.class,
				new Intent().putExtra("Measurement.android.intent.name.USERID", id).putExtra("user", "Ann")
						.putExtra("weight", "150")).setup();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		show.pause();
		return linked + "|" + ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void refusedTokenOrNoNetworkToastsFailure() throws Exception {
		// nobody is no account on the stub, so both the profile fetch and the upload are refused.
		assertEquals("Link to MyFitnessPal faily!|Upload failed! ", linkAndUpload("nobody", 1));
		// Wi-Fi off on a phone without mobile data.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With Wi-Fi disconnected and no mobile network info, even the known token tok1 fails both
		// steps.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertEquals("Link to MyFitnessPal faily!|Upload failed! ", linkAndUpload("tok1", 2));
		// Confirms that the offline upload never reached the stub.
		assertTrue(server.weights("tok1").isEmpty());
	}

	@Test
	public void weighingOfALinkedUserIsLoggedInKg() throws Exception {
		Store.user("Ann", "", 12, "175", "150", "tok1");
		ActivityController<ShowActivity> controller = Robolectric.buildActivity(ShowActivity.class,
				new Intent().putExtra("Measurement.android.intent.name.USERID", 1).putExtra("user", "Ann")
						.putExtra("weight", "150")).setup();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		controller.pause();
		assertEquals("Upload weight to MyFitnessPal successfully!", ShadowToast.getTextOfLatestToast());
		List<Map<String, String>> logged = server.weights("tok1");
		assertEquals(1, logged.size());
		// Logged under today's date, formatted in the default time zone as the assertion builds
		// it.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), logged.get(0).get("entry_date"));
		// The stub holds 68.1, not the 150 handed to the screen, so the upload converts the
		// weight. The delta only absorbs parsing.
		assertEquals(68.1, Double.parseDouble(logged.get(0).get("weight")), 0.001);
	}
}
