/*
 * Tests GuestMainpaneActivity against a Scale stub over Robolectric's Bluetooth shadows. open
 * creates a BluetoothLeService per test, answers the screen's bind with its binder, sets the first
 * frame and starts the screen. weigh then has the scale advertise, so the scan finds it and
 * connects. Time passes only through advance, which moves the main looper's clock and so drives
 * the screen's 1500 ms polls and its hand-over to ShowActivity. frame skips the polling by setting
 * a frame and broadcasting it at once.
 */
package com.Galmetix.bodyfa2t;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Galmetix.bodyfa2t.util.action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import stubs.Scale;

@RunWith(RobolectricTestRunner.class)
public class WeighingTest {

	private static final String USERID = "Measurement.android.intent.name.USERID";

	/**
	 * Replaced in open, so each test talks to its own scale.
	 */
	private Scale scale;
	private BluetoothLeService service;
	/**
	 * Kept so a test can pause, stop and destroy the screen.
	 */
	private ActivityController<GuestMainpaneActivity> screen;

	/** Starts the weighing screen with the scale showing 72.5 kg, and lets it connect. */
	private GuestMainpaneActivity weigh(Intent intent) {
		GuestMainpaneActivity a = open(intent);
		scale.advertise();
		// Runs the connection callbacks the advertisement posted.
		advance(0);
		return a;
	}

	/** Starts the weighing screen with the scale showing 72.5 kg, not yet found by the scan. */
	private GuestMainpaneActivity open(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		scale = new Scale();
		// Created but not bound. The bind below returns this instance's binder.
		service = Robolectric.buildService(BluetoothLeService.class).create().get();
		Intent bind = new Intent(app, BluetoothLeService.class);
		// Registered for this exact intent, so the screen's bind gets this service.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, BluetoothLeService.class), service.onBind(bind));
		// Set before the screen starts, so the first read after connecting already finds a weight.
		scale.show(0x70, 0x00, 0x00, 0x07, 0x25);
		screen = Robolectric.buildActivity(GuestMainpaneActivity.class, intent).setup();
		// Lets the screen's startup work, such as starting the scan, run.
		advance(0);
		return screen.get();
	}

	private static Set<BluetoothAdapter.LeScanCallback> scans() {
		// The LE scan callbacks registered now. An empty set means no scan is running.
		return shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks();
	}

	private static void advance(long ms) {
		// idleFor moves the clock forward and runs every task due by then. A value of 0 runs only
		// what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The scale shows the frame and the service reports it at once, without the app's polling. */
	private void frame(int... bytes) {
		scale.show(bytes);
		// Sent as the service would after a read of the scale's characteristic.
		service.broadcastUpdate("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", service.getGattServices(
				GuestMainpaneActivity.UUID_IBT_Services).getCharacteristic(GuestMainpaneActivity.UUID_IBT_Read));
		advance(0);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int image(Activity a, int id) {
		// The resource id that the ImageView's drawable was created from.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** User 1 with height 175 cm and the given unit code, started as MySimpleCursorAdapter starts it. */
	private GuestMainpaneActivity user(int unit) {
		Store.user("Ann", "", unit, "175", "65", "ML-USER");
		// The weight extra is the unit code's last digit: 11 gives 1 and 13 gives 3.
		return weigh(new Intent().putExtra(USERID, 1).putExtra("user", "Ann").putExtra("weight", unit % 10));
	}

	@Test
	public void guestConnectsShowsWeightAndWritesLb() {
		// Guest mode, with the weight extra given as text.
		GuestMainpaneActivity a = weigh(new Intent().putExtra("user", "guest").putExtra("weight", "17"));
		assertEquals(R.drawable.connected, image(a, R.id.guest_bootom_text));
		assertEquals("72.5", text(a, R.id.guest_mainpane_user));
		// Tapping lb writes to the scale. The last frame written starts with 0x71.
		a.findViewById(R.id.guest_lb).performClick();
		List<byte[]> written = scale.written();
		assertEquals(0x71, written.get(written.size() - 1)[0]);
		scale.show(0x70, 0x48, 0x01, 0x02, 0x03);
		// The next 1500 ms poll reads the new frame.
		advance(1500);
		assertEquals("formular:1203", text(a, R.id.formular_user));
		scale.show(0x00, 0x00);
		advance(1500);
		assertEquals("closed", text(a, R.id.guest_mainpane_user));
	}

	@Test
	public void userSeesBmiAndIsHandedToResultAfterStableReading() {
		// Cleared so the check at the end shows that the screen set it.
		action.intent_formular = 0;
		GuestMainpaneActivity a = user(11);
		assertEquals("72.5", text(a, R.id.guest_mainpane_user));
		// 72.5 / 1.75² = 72.5 / 3.0625 = 23.67, shown as 23.7.
		assertEquals("BMI:23.7", text(a, R.id.formular_user));
		assertEquals(View.VISIBLE, a.findViewById(R.id.bmi_bar).getVisibility());
		assertEquals(R.drawable.bar3, image(a, R.id.bmi_bar));
		scale.show(0x70, 0x48, 0x01, 0x02, 0x03);
		advance(1500);
		assertEquals("formular:1203", text(a, R.id.formular_user));
		// The hand-over comes 5000 ms after the poll that read the formular. After 4900 ms nothing
		// has started, and 100 ms more starts ShowActivity.
		advance(4900);
		assertNull(shadowOf(a).getNextStartedActivity());
		advance(100);
		Intent show = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowActivity.class.getName(), show.getComponent().getClassName());
		assertEquals("72.5", show.getStringExtra("weight"));
		assertEquals(1203, show.getIntExtra("formular", 0));
		// The screen also stores the formular in the shared static.
		assertEquals(1203, action.intent_formular);
		// The scan is stopped at hand-over.
		assertTrue(scans().isEmpty());
		advance(1500);
		// A later poll does not hand over a second time.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void leavingTheUserScreenStopsScanAndHandOver() {
		GuestMainpaneActivity a = user(11);
		// The screen is left before the 5000 ms hand-over delay has elapsed.
		screen.pause().stop().destroy();
		// 6500 ms covers the hand-over delay and several polls.
		advance(6500);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(scans().isEmpty());
	}

	@Test
	public void aDeviceFoundBeforeTheScaleIsDroppedWhenItLacksTheScalesService() {
		GuestMainpaneActivity a = open(new Intent().putExtra("user", "guest"));
		BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C8:FD:19:00:00:02");
		// On connect, the other device offers only one service, under a UUID other than the
		// scale's, and it reports its connection through a posted task.
		shadowOf(other).setGattConnectionInterceptor(gatt -> {
			shadowOf(gatt).addDiscoverableService(new BluetoothGattService(
					UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY));
			new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection("C8:FD:19:00:00:02"));
		});
		// Iterates a copy, so a callback that stops or restarts the scan does not change the set
		// being walked.
		for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(scans()))
			callback.onLeScan(other, -50, new byte[0]);
		advance(0);
		// The device lacking the scale's service is not connected.
		assertFalse(a.mConnected);
		scale.advertise();
		advance(0);
		// The scan goes on, and the scale found afterwards connects and shows its weight.
		assertEquals("72.5", text(a, R.id.guest_mainpane_user));
	}

	@Test
	public void eachPollGetsOneFrame() {
		// Polling repeats every 1500 ms.
		weigh(new Intent().putExtra("user", "guest"));
		for (int poll = 1; poll <= 4; poll++) {
			int frames = frames();
			advance(1500);
			// Each interval adds exactly one data broadcast.
			assertEquals(frames + 1, frames());
		}
	}

	private static int frames() {
		// Counts every ACTION_DATA_AVAILABLE broadcast sent so far, the polled ones included.
		return (int) shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(i.getAction())).count();
	}

	@Test
	@Config(qualifiers = "de")
	public void historyButtonHandsTheChartTheGoalAndHeight() {
		// Runs under the German locale, where decimals use a comma.
		GuestMainpaneActivity a = user(11);
		a.findViewById(R.id.guest_mainpane_history).performClick();
		Intent chart = shadowOf(a).getNextStartedActivity();
		assertEquals(ChartActivity.class.getName(), chart.getComponent().getClassName());
		// The user's goal, 65, is passed as text.
		assertEquals("65", chart.getStringExtra("Measurement.android.intent.name.GOAL"));
		// In metres with a '.', which the charts parse, also in a comma locale.
		assertEquals("1.75", action.intent_height);
	}

	@Test
	public void framesShowTheirReadings() {
		GuestMainpaneActivity a = weigh(new Intent().putExtra("user", "guest"));
		frame(0x64, 0x00, 0x00, 0x00, 0x00);
		assertEquals("ready", text(a, R.id.guest_mainpane_user));
		frame(0x71, 0x00, 0x00, 0x15, 0x04);
		assertEquals("150.4", text(a, R.id.guest_mainpane_user));
		frame(0x72, 0x00, 0x11, 0x04, 0x23);
		assertEquals("11:4 2/3", text(a, R.id.guest_mainpane_user));
		frame(0x72, 0x00, 0x11, 0x04, 0x10);
		// A low field of 10 adds no fraction, leaving a trailing space.
		assertEquals("11:4 ", text(a, R.id.guest_mainpane_user));
		frame(0x70, 0x48, 0x01, 0x02, 0x03);
		assertEquals("formular:1203", text(a, R.id.formular_user));
		frame(0x60, 0x48, 0x00, 0x00, 0x00);
		// This frame's formular is shown as -1.
		assertEquals("formular:-1", text(a, R.id.formular_user));
		frame(0x00, 0x00);
		assertEquals("closed", text(a, R.id.guest_mainpane_user));
		// The service disconnects after this frame.
		frame(0x64, 0x00);
		service.disconnect();
		advance(0);
		frame(0x00, 0x00);
		// The text ends at ready, not the closed that the same 0x00 frame gave before the
		// disconnect.
		assertEquals("ready", text(a, R.id.guest_mainpane_user));
	}

	@Test
	public void zeroCancelsHandOverAndOutOfRangeFormularIsPassedAsMinusOne() {
		action.intent_formular = 0;
		GuestMainpaneActivity a = user(11);
		scale.show(0x60, 0x00, 0x00, 0x00, 0x00);
		// Each value stays on the scale for one poll, 1500 ms.
		advance(1500);
		scale.show(0x70, 0x00, 0x00, 0x07, 0x25);
		advance(1500);
		scale.show(0x70, 0x48, 0x00, 0x00, 0x50);
		advance(1500);
		// The screen shows the formular 50 as read.
		assertEquals("formular:50", text(a, R.id.formular_user));
		advance(4900);
		assertNull(shadowOf(a).getNextStartedActivity());
		advance(100);
		Intent show = shadowOf(a).getNextStartedActivity();
		// The hand-over passes -1 for the out-of-range 50, and the shared static gets -1 too.
		assertEquals(-1, show.getIntExtra("formular", 0));
		assertEquals(-1, action.intent_formular);
	}

	@Test
	public void stoneUserIsSentStonesAndGetsBmiFromStonesAndPounds() {
		// user(13) is the stone user. The last frame written to the scale starts with 0x72.
		GuestMainpaneActivity a = user(13);
		List<byte[]> written = scale.written();
		assertEquals(0x72, written.get(written.size() - 1)[0]);
		frame(0x72, 0x00, 0x11, 0x04, 0x10);
		// "11:4 " is 11 st 4 lb = 158 lb = 71.67 kg, and 71.67 / 3.0625 = 23.40, shown as 23.4.
		assertEquals("BMI:23.4", text(a, R.id.formular_user));
		// 11 st 4 2/3 lb = 158.67 lb = 72.03 kg
		frame(0x72, 0x00, 0x11, 0x04, 0x23);
		// 72.03 / 3.0625 = 23.52, shown as 23.5.
		assertEquals("BMI:23.5", text(a, R.id.formular_user));
		// A low field of 20 gives the fraction 2/0, which is no fraction.
		frame(0x72, 0x00, 0x11, 0x04, 0x20);
		// The fraction is dropped, so the BMI matches the whole-pound frame, 23.4.
		assertEquals("BMI:23.4", text(a, R.id.formular_user));
	}

	@Test
	public void stoneUserStepsOffAndTheScaleClosesWithoutCrashingTheScreen() {
		GuestMainpaneActivity a = user(13);
		frame(0x72, 0x00, 0x11, 0x04, 0x23);
		frame(0x60, 0x00, 0x00, 0x00, 0x00);
		// Stepping off gives BMI 0.0 rather than an error.
		assertEquals("BMI:0.0", text(a, R.id.formular_user));
		frame(0x00, 0x00);
		assertEquals("closed", text(a, R.id.guest_mainpane_user));
		// No hand-over follows within 6500 ms, and the screen is not finishing.
		advance(6500);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
	}
}
