/*
 * Shows live readings from a Bluetooth LE scale and hands them on to other screens. onCreate binds
 * BluetoothLeService, registers mGattUpdateReceiver and starts a scan, and mLeScanCallback
 * connects to each device found until one offers the scale service, whose read characteristic is
 * then read. Each ACTION_DATA_AVAILABLE frame goes through displayData, which updates weight,
 * formula or BMI and, while connected, queues the next read 1500 ms later, so reads form a poll
 * loop. Until a frame arrives in the wanted unit, each frame is answered with a unit command built
 * from the last received bytes. For a signed-in user a changed weight reading posts a delayed
 * hand-over to ShowActivity.
 */
package com.Galmetix.bodyfa2t;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Galmetix.bodyfa2t.provider.UserLib;
import com.Galmetix.bodyfa2t.util.action;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class GuestMainpaneActivity extends Activity {
	private String TAG = "bluetooth-guest";

	/**
	 * Row id of the user in UserLib, from the starting intent and defaulting to 1; it builds the
	 * content URIs in GoToHistory and getBMI and is passed on to ShowActivity and ChartActivity.
	 */
	private int id = 1;

	private BluetoothAdapter mBluetoothAdapter;

	public Cursor NormalCursor;
	/**
	 * Projection for the user row. The order matters: GoToHistory reads index 1, the "weight"
	 * column, by position, and both readers treat that column as a two-digit unit code rather than
	 * a weight.
	 */
	private static final String[] USERSET = new String[] {
			"token", "weight",
			"_id", "title",
			"password", "gender",
			"birthday", "height",
			"gole", "creatdate",
			"last", "lastdate",
			"flag" };
	private final String LIST_NAME = "NAME";
	private final String LIST_UUID = "UUID";

	/**
	 * Looked up after service discovery; a device is kept connected only if it offers
	 * UUID_IBT_Services.
	 */
	public static final UUID UUID_IBT_Services = UUID
			.fromString(SampleGattAttributes.IBT_Services);
	public static final UUID UUID_IBT_Read = UUID
			.fromString(SampleGattAttributes.IBT_read_uuid);
	public static final UUID UUID_IBT_Write = UUID
			.fromString(SampleGattAttributes.IBT_write_uuid);

	/**
	 * Created by ConnectBlueTooth and set to null by DisconnectBlueTooth and onDestroy;
	 * displayData and turnto post only while it is non-null, so nulling it ends both the read poll
	 * and new hand-overs.
	 */
	private Handler mHandler;
	private static final long SCAN_PERIOD = 5000;
	private static final long SCAN_PERIOD2 = 2000;

	private static final int REQUEST_ENABLE_BT = 1;

	private ImageView guest_headbar_home;
	private TextView guest_headbar_username;
	private TextView guest_headbar_date;
	private ImageView bmibar;
	private TextView show_username;
	private TextView formular_user;
	private ImageView history;
	private TextView text_weight;
	private ImageView guest_bootom_text;
	private ImageView bootomimage;
	private ImageView guest_kg;
	private ImageView guest_lb;
	private ImageView guest_st;
	private String username;
	/**
	 * Last reading as text: "ready", "0", "closed", a decimal such as "72.5" for kg or lb, or
	 * "stones+pounds+numerator+denominator" for st; Show passes it on and getBMI parses it.
	 */
	private String weight;
	/**
	 * Address of the last device reported by the scan; null until the first scan result.
	 */
	private String deviceAddress;
	private BluetoothLeService mBluetoothLeService;
	private BluetoothGattCharacteristic mNotifyCharacteristic;
	/**
	 * Both set on service discovery: the read one is polled, the write one receives every command
	 * from the write methods.
	 */
	private BluetoothGattCharacteristic readcharacteristic;
	private BluetoothGattCharacteristic writecharacteristic;
	private boolean mScanning;
	/**
	 * old holds the frame displayData just parsed and current the one before it, since the
	 * receiver stores current only after its check; turnto runs only when they differ. Both start
	 * as the text "null".
	 */
	private String old = "null";
	private String current = "null";

	/**
	 * Value decoded from the last formular frame, or -1 after a zero formular frame; Show forwards
	 * it only within 100 to 2600.
	 */
	private int current_formular = 0;

	/**
	 * True after a weight frame and false after a zero frame; turnto posts the hand-over only
	 * while true and cancels it when false.
	 */
	private boolean flag = false;
	public boolean mConnected = false;

	/**
	 * 1 kg, 2 lb, 3 st, as switchunit draws them; starts from the "weight" extra and changes only
	 * when writeKG, writeLB or writeST actually sends. The receiver also handles 4 by writing the
	 * disconnect byte.
	 */
	public int weight_unit = 1;

	/**
	 * These tokens are matched with String.contains against the space-separated fields of a frame:
	 * formular in the second field, the others in the first.
	 */
	public static final String formular = "48";

	public static final String kg = "70";
	public static final String lb = "71";
	public static final String st = "72";

	public static final String open = "64";
	public static final String zero = "60";
	public static final String close = "00";

	/**
	 * 'p', 'q' and 'r' are the values 112, 113 and 114 that writeKG, writeLB and writeST put in
	 * byte 0 of their command.
	 */
	private static char[] kg_command = { 'p', 0, 0, 0, 0, 0, 0, 0 };
	private static char[] lb_command = { 'q', 0, 0, 0, 0, 0, 0, 0 };
	private static char[] st_command = { 'r', 0, 0, 0, 0, 0, 0, 0 };

	private static char[] close_command = new char[8];

	/**
	 * True once a frame has arrived in weight_unit; until then every data frame triggers a unit
	 * write. The unit buttons clear it so their choice is resent.
	 */
	private boolean UserUnit = false;
	/**
	 * Delayed hand-over to ShowActivity, built once by turnto and dropped when a zero frame
	 * cancels it.
	 */
	private Runnable th;
	/**
	 * Set by the first run of th and cleared by a zero frame in displayData.
	 */
	private boolean turning = false;

	/**
	 * Called after each connection change and connect attempt so both bottom images follow
	 * mConnected.
	 */
	private void switchBTResource() {
		if (mConnected) {
			guest_bootom_text.setImageResource(R.drawable.connected);
			bootomimage.setImageResource(R.drawable.bt_disconnect);
		} else {
			guest_bootom_text.setImageResource(R.drawable.connect);
			bootomimage.setImageResource(R.drawable.bt_connect);
		}
	}

	/**
	 * Highlights the button for weight_unit; any other value, such as 4, leaves the images as they
	 * were.
	 */
	private void switchunit() {
		switch (weight_unit) {
		case 1:
			guest_kg.setImageResource(R.drawable.kg2);
			guest_lb.setImageResource(R.drawable.lb);
			guest_st.setImageResource(R.drawable.st);
			break;
		case 2:
			guest_lb.setImageResource(R.drawable.lb2);
			guest_kg.setImageResource(R.drawable.kg);
			guest_st.setImageResource(R.drawable.st);
			break;
		case 3:
			guest_lb.setImageResource(R.drawable.lb);
			guest_kg.setImageResource(R.drawable.kg);
			guest_st.setImageResource(R.drawable.st2);
			break;
		}
	}

	/**
	 * Same window setup as onCreate for any activity: Android requires requestWindowFeature before
	 * setContentView, and setFeatureInt comes after it.
	 */
	public static void setTitle(Activity context, int resId) {
		context.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		context.setContentView(R.layout.guest_mainpane);
		context
				.getWindow()
				.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
	}

	/**
	 * Last ACTION_DATA_AVAILABLE intent; its EXTRA_BYTE array, with byte 0 replaced, is what each
	 * write method sends, so nothing can be written before the first frame.
	 */
	protected Intent mIntent;

	/**
	 * Views are looked up before the bind, the receiver and the scan, so later callbacks and
	 * broadcasts find them in place.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.guest_mainpane);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);

		guest_headbar_home = (ImageView) this
				.findViewById(R.id.guest_headbar_home);
		guest_headbar_username = (TextView) this
				.findViewById(R.id.guest_headbar_username);
		guest_headbar_date = (TextView) this
				.findViewById(R.id.guest_headbar_date);
		show_username = (TextView) this.findViewById(R.id.show_username);
		formular_user = (TextView) this.findViewById(R.id.formular_user);
		bmibar = (ImageView) this.findViewById(R.id.bmi_bar);
		history = (ImageView) this.findViewById(R.id.guest_mainpane_history);
		// The starting screen supplies the display name in "user", the unit code 1 to 3 in
		// "weight" and the row id; a missing unit or id defaults to 1.
		Intent intent = this.getIntent();
		username = intent.getStringExtra("user");
		show_username.setText(username);
		weight_unit = intent.getIntExtra("weight", 1);
		id = intent.getIntExtra("Measurement.android.intent.name.USERID", 1);
		Log.e("guest", "iddd=" + id);

		text_weight = (TextView) this.findViewById(R.id.guest_mainpane_user);
		Log.e("guest", "weight=" + weight_unit);
		Log.e("guest", "user=" + username);
		guest_bootom_text = (ImageView) this
				.findViewById(R.id.guest_bootom_text);
		bootomimage = (ImageView) this.findViewById(R.id.guest_bootom_image);
		guest_kg = (ImageView) this.findViewById(R.id.guest_kg);
		guest_lb = (ImageView) this.findViewById(R.id.guest_lb);
		guest_st = (ImageView) this.findViewById(R.id.guest_st);

		final Intent gattServiceIntent = new Intent(this,
				BluetoothLeService.class);
		// Binding is asynchronous: mBluetoothLeService stays null until onServiceConnected runs on
		// the main thread after onCreate returns, so ConnectToBLE below does nothing yet and the
		// scan callback makes the first connection.
		boolean b = bindService(gattServiceIntent, mServiceConnection,
				BIND_AUTO_CREATE);
		if (b)
			Log.e(TAG, "bind ttttttttttttttttttttttt");
		else
			Log.e(TAG, "bind ffffffffffffffffffffffffffffff");
		// finish() does not return, so the code below still runs for a device without BLE.
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT)
					.show();
			finish();
		}

		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported,
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// Turning Bluetooth on is only requested; the scan starts regardless, and
			// onActivityResult closes the screen if the user declines.
			if (!mBluetoothAdapter.isEnabled()) {
				Log.i(TAG, "onClick - BT not enabled yet");
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			}
			InitView();
			// Registered only when an adapter exists, matching onDestroy, which unregisters under
			// the same check.
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
			ConnectBlueTooth();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			// A pending hand-over or poll must not run for a closed screen.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		if (mBluetoothAdapter != null) {
			// Undoes onCreate's scan, registerReceiver and bindService calls.
			ScanBLE(false);
			unregisterReceiver(mGattUpdateReceiver);
		}
		if (mServiceConnection != null) {
			unbindService(mServiceConnection);
		}
		mBluetoothLeService = null;
	}

	/**
	 * 初始化界面的布
	 */
	private void InitView() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd");
		String date = sDateFormat.format(new java.util.Date());

		guest_headbar_date.setText(date);
		guest_headbar_date.setTextColor(getResources().getColor(R.color.white));
		guest_headbar_home.setClickable(true);
		guest_headbar_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		guest_bootom_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retried only from the disconnected state; ConnectBlueTooth restarts the scan and
				// makes a new Handler.
				if (!mConnected) {
					ConnectBlueTooth();
				}
			}
		});

		guest_kg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Clearing UserUnit makes the next frames resend the unit until the scale
					// reports it; switchunit follows weight_unit, which writeKG changes only if
					// the command was sent.
					UserUnit = false;
					writeKG();
					switchunit();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		});

		guest_lb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					UserUnit = false;
					writeLB();
					switchunit();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});

		guest_st.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					UserUnit = false;
					writeST();
					switchunit();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});

		// Signed-in users keep their stored unit: the buttons are disabled after their listeners
		// are set, since setOnClickListener makes a view clickable again, and the history button
		// is shown. The name check ignores case.
		if (!username.equalsIgnoreCase("guest")) {
			guest_st.setClickable(false);
			guest_lb.setClickable(false);
			guest_kg.setClickable(false);
			history.setVisibility(View.VISIBLE);
		}

		switchBTResource();
		history.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoToHistory();
			}
		});
	}

	/**
	 * Hands the latest reading to ShowActivity and closes this screen; weight goes as text in the
	 * layout displayData left it, and a formula of 1234 passes while 50 becomes -1.
	 */
	private void Show() {
		Intent intent = new Intent(this, ShowActivity.class);
		intent.putExtra("Measurement.android.intent.name.USERID", id);
		intent.putExtra("user", username);
		intent.putExtra("weight", weight);
		// Values outside 100 to 2600 are passed on as -1, both in the extra and in
		// action.intent_formular.
		if (current_formular < 100 || current_formular > 2600) {
			intent.putExtra("formular", -1);
			action.intent_formular = -1;
		} else {
			intent.putExtra("formular", current_formular);
			action.intent_formular = current_formular;
		}
		Log.i(TAG, "weight" + weight);
		startActivity(intent);
		finish();
	}

	private String formatDouble(Double doubles) {
		// Rounds to at most two decimals, e.g. 1.778 gives "1.78", with a '.' in any locale since
		// the charts parse it. A result equal to R.string.zero is replaced by R.string.double_zero.
		DecimalFormat format = new DecimalFormat("####.##", new DecimalFormatSymbols(Locale.US));
		String distanceStr = format.format(doubles);
		if (distanceStr.equals(getString(R.string.zero))) {
			distanceStr = getString(R.string.double_zero);
		}
		return distanceStr;
	}

	/**
	 * Parses a decimal integer and unboxes it; a non-numeric part throws NumberFormatException,
	 * which no caller here catches.
	 */
	private int toint(String s) {
		return Integer.valueOf(s);
	}

	/**
	 * Opens the chart screen with the goal from the "gole" column and the height in metres, placed
	 * in action.intent_height rather than in the intent. managedQuery leaves the cursor to the
	 * activity to close.
	 */
	protected void GoToHistory() {
		Uri u = Uri.parse(UserLib.UserColumns.CONTENT_URI.toString() + "/" + id);
		NormalCursor = managedQuery(u, USERSET, null, null, "_id ASC");
		NormalCursor.moveToFirst();

		String Gweight = NormalCursor
				.getString(NormalCursor
						.getColumnIndex("gole"));

		String cheight = null;
		String unit = NormalCursor.getString(1);
		Log.e("h-unit", unit);
		int i = Integer.valueOf(unit);
		// The tens digit of the unit code picks the height layout: 12 gives 12 / 10 = 1 and the
		// centimetre branch, e.g. 175 becomes "1.75"; 21 gives 2 and the feet+inches branch.
		if (i / 10 == 1) {
			Double h = NormalCursor.getDouble(NormalCursor
					.getColumnIndex("height"));
			h = h / 100;
			cheight = formatDouble(h);

		} else {
			String h_inch = NormalCursor.getString(NormalCursor
					.getColumnIndex("height"));
			// Same "feet+inches" layout as in getBMI, e.g. "5+10" gives 177.8 cm, formatted in
			// metres to "1.78" as in the cm branch.
			String[] inch = h_inch.split("\\+");
			Log.e("h-inch", h_inch);
			Log.e("inch0", inch[0]);
			Log.e("inch1", inch[1]);
			Double h = toint(inch[0]) * 30.48 + toint(inch[1]) * 2.54;
			h = h / 100;
			cheight = formatDouble(h);
		}
		action.intent_height = cheight;
		Intent intent = new Intent(this, ChartActivity.class);
		intent.putExtra("Measurement.android.intent.name.USERID", id);
		intent.putExtra("Measurement.android.intent.name.GOAL", Gweight);
		intent.putExtra("Measurement.android.intent.name.USERNAME", username);
		intent.putExtra("Measurement.android.intent.name.WeightUnit", weight_unit);
		Log.e("unit_weight==", "=" + weight_unit);

		startActivity(intent);
		finish();
	}

	private void gohome() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		// Runs after onCreate and on each return to the screen, so a disabled adapter is asked for
		// again each time; the images are redrawn since connection state and unit may have changed
		// meanwhile.
		super.onResume();
		if (!mBluetoothAdapter.isEnabled()) {
			Log.i(TAG, "onClick - BT not enabled yet");
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		}
		switchBTResource();
		switchunit();
	}

	/**
	 * Rotates the meter needle for 4 seconds about the image's left bottom corner. d is 0 to 59,
	 * so begin + d is at most -138 and end takes d, e.g. d = 30 turns from -197 to 30 degrees.
	 */
	void pan() {
		ImageView imageview = (ImageView) findViewById(R.id.meter_point);
		AnimationSet animationset = new AnimationSet(true);
		int begin = -197;
		int d = new Random().nextInt(60);
		Log.e("xxxxxxxxxxxxxx", "==" + d);
		int end;
		if ((begin + d) > 90) {
			end = -d;

		} else {
			end = d;
		}

		RotateAnimation rotateanim = new RotateAnimation(begin, end,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				1f);
		rotateanim.setDuration(4000);
		animationset.addAnimation(rotateanim);

		imageview.startAnimation(animationset);
	}

	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// Connects to whatever address the scan has found by now; before any scan result
			// deviceAddress is still null.
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			if (!mBluetoothLeService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
			Log.e(TAG, "DDDDDDDDDDDD initialize Bluetooth");
			Log.e("bluetooth", "DDDDDDDDDDDD initialize Bluetooth");
			// Automatically connects to the device upon successful start-up
			// initialization.
			mBluetoothLeService.connect(deviceAddress);
			switchBTResource();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};
	/**
	 * Scan results arrive off the main thread, so the work is moved onto it, where deviceAddress
	 * and mConnected are also read. Each device found becomes the target whatever its name; the
	 * services check in mGattUpdateReceiver disconnects any device without the scale service.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String name = device.getName();
					Log.e(TAG, "nameeeee====" + name);
					deviceAddress = device.getAddress();
					Log.e(TAG, "nameeeee====" + deviceAddress);
					if (mBluetoothLeService != null) {
						if (!mConnected)
							mBluetoothLeService.connect(deviceAddress);
						switchBTResource();
					}
				}
			});
		}
	};

	/**
	 * One list of characteristics per matching service, rebuilt by displayGattServices.
	 */
	private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

	/**
	 * The receiver compares against these same four action strings; a broadcast with another
	 * action is not delivered to it.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		return intentFilter;
	}

	// Handles various events fired by the Service.
	// ACTION_GATT_CONNECTED: connected to a GATT server.
	// ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
	// ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
	// ACTION_DATA_AVAILABLE: received data from the device. This can be a
	// result of read or notification operations.
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		// Runs on the main thread, so it shares fields with the posted runnables without locking.
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				mConnected = true;
				switchBTResource();

			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				mConnected = false;
				switchBTResource();
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				BluetoothGattService scaleService = mBluetoothLeService
						.getGattServices(UUID_IBT_Services);
				// A device without the scale's service is not the scale: dropping it lets the scan
				// connect to the next device found.
				if (scaleService == null) {
					mBluetoothLeService.disconnect();
					return;
				}
				readcharacteristic = scaleService
						.getCharacteristic(UUID_IBT_Read);
				writecharacteristic = scaleService
						.getCharacteristic(UUID_IBT_Write);

				// This first read produces the first ACTION_DATA_AVAILABLE; displayData then keeps
				// reading every 1500 ms.
				mBluetoothLeService.readCharacteristic(readcharacteristic);

			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				// mIntent is stored after displayData, so the writes below reuse the bytes of this
				// frame, and a UserUnit set by displayData already skips them.
				displayData(intent
						.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
				mIntent = intent;
				// Still waiting for the wanted unit: the command for weight_unit is sent again on
				// every frame.
				if (!UserUnit) {
					switch (weight_unit) {
					case 1:
						try {
							writeKG();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						break;
					case 2:
						try {
							writeLB();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						break;
					case 3:
						try {
							writeST();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						break;
					case 4:
						try {
							writeDisConnect();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						break;
					}
				}
				// For signed-in users the hand-over check runs when this frame differs from the
				// previous one: displayData just set old to this frame, and current still holds
				// the previous one until the line below.
				if (!username.equalsIgnoreCase("guest")) {
					if (UserUnit) {
						if (!current.equalsIgnoreCase(old))
							turnto();
					}
					current = intent
							.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
				}
			}
		}
	};

	/**
	 * 连接蓝牙
	 */
	public void ConnectBlueTooth() {
		// Starts the scan, asks the service to reconnect to the last address and makes the Handler
		// that the read poll and hand-over post to; without it displayData queues no further
		// reads.
		ScanBLE(true);
		ConnectToBLE();
		mHandler = new Handler();
	}

	/**
	 * 连接蓝牙服务
	 */
	private void ConnectToBLE() {
		// onCreate has bound the service and registered the receiver once for the screen's life.
		if (mBluetoothLeService != null) {
			final boolean result = mBluetoothLeService.connect(deviceAddress);
			Log.d(TAG, "Connect request result=" + result);
			switchBTResource();
		}
	}

	/**
	 * The scan runs until ScanBLE(false); mScanning records the last request.
	 */
	private void ScanBLE(boolean enable) {
		mScanning = enable;
		if (enable)
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		else
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
	}

	/**
	 * 关闭BLUETOOTH
	 */
	public void DisconnectBlueTooth() {
		// The disconnect byte is written before mConnected is cleared, since writeDisConnect sends
		// only while connected. Nulling mHandler stops the read poll and new hand-over posts;
		// runnables already queued on it still run.
		ScanBLE(false);
		try {
			writeDisConnect();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (mBluetoothLeService != null) {
			mBluetoothLeService.disconnect();
		}
		mConnected = false;
		mHandler = null;

	}

	/**
	 * Parses one frame of space-separated decimal fields: a kg-tagged formular frame, a zero
	 * formular frame, or else a reading chosen by the first field. A null frame queues no next
	 * read, which ends the poll.
	 */
	private void displayData(String data) {
		formular_user.setVisibility(View.INVISIBLE);
		if (data != null) {
			String[] s = data.split(" ");
			Log.e("bluetooth", "displayData.S0===" + s[0]);
			old = data;
			if (s[0].contains(kg) && s[1].contains(formular)) {
				int b = Integer.valueOf(s[2]);
				int sh = Integer.valueOf(s[3]);
				int g = Integer.valueOf(s[4]);
				// Fields 3 to 5 give the value, e.g. 1, 2 and 34 give 1*1000 + 2*100 + 34 = 1234.
				current_formular = b * 1000 + sh * 100 + g;
				String ff = "formular:" + current_formular;
				formular_user.setText(ff);

			} else if (s[0].contains(zero) && s[1].contains(formular)) {
				current_formular = -1;
				String ff = "formular:" + current_formular;
				formular_user.setText(ff);

			} else {

				if (s[0].contains(open)) {
					weight = "ready";
					text_weight.setText(weight);
				} else if (s[0].contains(zero)) {
					weight = "0";
					flag = false;
					turning = false;
				} else if (s[0].contains(kg) || s[0].contains(lb)) {
					// high holds the integer part without its last digit and low the last digit
					// and the tenth, e.g. high 7 and low 25 give "7" + "2" + "." + "5" = "72.5".
					int high = Integer.valueOf(s[3]);
					int low = Integer.valueOf(s[4]);
					int l = low / 10;
					int ll = low % 10;
					weight = high + "" + l + "." + ll;
					flag = true;
					text_weight.setText(weight);

					// Reaching the user's unit stops the unit writes in the receiver.
					if (s[0].contains(kg)&&weight_unit==1) {
						UserUnit = true;
					}
					if (s[0].contains(lb)&&weight_unit==2) {
						UserUnit = true;
					}

				} else if (s[0].contains(st)) {
					// Stones in field 3, pounds in field 4, and field 5 a two-digit fraction
					// numerator/denominator, e.g. 11, 4 and 23 show "11:4 2/3" and store
					// "11+4+2+3"; low 10 stores 0 and 0.
					int st = Integer.valueOf(s[2]);
					int high = Integer.valueOf(s[3]);
					int low = Integer.valueOf(s[4]);
					int l = low / 10;
					int ll = low % 10;
					if (low == 10) {
						l = 0;
						ll = 0;

					}
					// The fraction is shown only when both digits are non-zero, e.g. low 20 shows
					// "11:4 " while storing "11+4+2+0".
					if (l != 0 && ll != 0) {
						weight = st + ":" + high + " " + l + "/" + ll;
					} else
						weight = st + ":" + high + " ";

					flag = true;
					text_weight.setText(weight);
					// Replaces the shown text with the '+' layout that getBMI splits.
					weight = st + "+" + high + "+" + l + "+" + ll;
					if (weight_unit == 3)
						UserUnit = true;

				} else if (s[0].contains(close) && s[1].contains(close)
						&& mConnected) {
					// Both first fields containing close mark the off frame; it is shown only
					// while connected.
					weight = "closed";
					text_weight.setText(weight);
				}
				// BMI is computed only for signed-in users, only once a reading has arrived in their
				// unit, and not for the "ready" and "closed" frames.
				if (UserUnit && !weight.equals("ready") && !weight.equals("closed")) {
					if (!username.equalsIgnoreCase("guest"))
						getBMI(weight);
				}
			}

				// Each frame queues the next read 1500 ms ahead while connected, and its answer
				// comes back through the receiver into this method.
				if (mHandler != null) {
					if (mConnected)
						mHandler.postDelayed(new Runnable() {
							// 通知
							@Override
							public void run() {
								if (mBluetoothLeService != null) {
									if (readcharacteristic != null) {
										// The answer arrives as ACTION_DATA_AVAILABLE.
										mBluetoothLeService
												.readCharacteristic(readcharacteristic);
									}
								}
							}

						}, 1500);

				}

		}

	}

	/**
	 * Posts th 6500 ms ahead after a weight frame while connected and cancels it after a zero
	 * frame. Each changed frame posts it again, so several copies may be queued; removeCallbacks
	 * drops every queued copy.
	 */
	protected void turnto() {
		if (!username.equalsIgnoreCase("guest")) {
			Log.e("thread", "start");
			if (th == null) {
				th = new Runnable() {
					@Override
					public void run() {

						// Only the first hand-over posted for a reading runs.
						if (turning)
							return;
						turning = true;
						DisconnectBlueTooth();

						Show();
						GuestMainpaneActivity.this.finish();
					}
				};
			}
			if (flag && mHandler != null) {
				if (mConnected)
					mHandler.postDelayed(th, 6500);
			}
			// th is rebuilt by the next weight reading after this cancel.
			if (!flag && th != null && mHandler != null) {
				Log.e("thread", "stop");
				mHandler.removeCallbacks(th);
				th = null;
			}
		}
	}

	// 蓝牙状态
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		// Collects the characteristics of services whose UUID equals IBT_Services, ignoring case,
		// into fresh lists in mGattCharacteristics; a null list returns early and keeps the old
		// ones.
		if (gattServices == null)
			return;
		String uuid = null;
		String unknownServiceString = "service";
		String unknownCharaString = "characteristic";
		ArrayList<HashMap<String, String>> gattServiceData = new ArrayList<HashMap<String, String>>();
		ArrayList<ArrayList<HashMap<String, String>>> gattCharacteristicData = new ArrayList<ArrayList<HashMap<String, String>>>();
		mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

		// Loops through available GATT Services.
		for (BluetoothGattService gattService : gattServices) {

			// the displayed name for generic standard gatt services look up
			// uuid in table first
			HashMap<String, String> currentServiceData = new HashMap<String, String>();
			uuid = gattService.getUuid().toString();
			if (uuid.equalsIgnoreCase(SampleGattAttributes.IBT_Services)) {
				Log.e(TAG, "add services=====" + uuid);

				currentServiceData.put(LIST_NAME, SampleGattAttributes.lookup(
						uuid, unknownServiceString));
				currentServiceData.put(LIST_UUID, uuid);
				gattServiceData.add(currentServiceData);

				ArrayList<HashMap<String, String>> gattCharacteristicGroupData = new ArrayList<HashMap<String, String>>();
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService
						.getCharacteristics();
				ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<BluetoothGattCharacteristic>();

				// Loops through available Characteristics.
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					HashMap<String, String> currentCharaData = new HashMap<String, String>();
					uuid = gattCharacteristic.getUuid().toString();

					Log.e(TAG, "add chaaaaaaaaaaaa=====" + uuid);
					charas.add(gattCharacteristic);

					currentCharaData.put(
							LIST_NAME,
							SampleGattAttributes.lookup(uuid,
									unknownCharaString));
					currentCharaData.put(LIST_UUID, uuid);
					gattCharacteristicGroupData.add(currentCharaData);
				}
				mGattCharacteristics.add(charas);
				gattCharacteristicData.add(gattCharacteristicGroupData);

			}
		}

	}

	/**
	 * Sends the last frame's bytes with byte 0 set to 104. Needs the service, a received frame and
	 * a live connection; otherwise nothing is sent and no error is raised.
	 */
	protected void writeDisConnect() throws UnsupportedEncodingException {
		if (mBluetoothLeService != null) {
			if (mIntent != null) {
				if (mConnected) {

					byte[] b = mIntent
							.getByteArrayExtra("com.example.bluetooth.le.EXTRA_BYTE");

					Log.e("TAG", "222222222" + b[0]);
					b[0] = 104;
					// 00-off 64-on 60-zero

					mBluetoothLeService.writeCharacteristic(writecharacteristic,
							b);
					Log.e("TAG", "11111111111" + b[0]);

				}
			}
		}
	
	}

	/**
	 * Like writeDisConnect with byte 0 set to 112; weight_unit becomes 1 only once the write is
	 * handed to the service, so a click while disconnected keeps the old unit.
	 */
	protected void writeKG() throws UnsupportedEncodingException {
		if (mBluetoothLeService != null && mConnected) {
			if (mIntent != null) {
				byte[] b = mIntent
						.getByteArrayExtra("com.example.bluetooth.le.EXTRA_BYTE");

				Log.e("TAG", "222222222" + b[0]);
				b[0] = 112;
				// 00-off 64-on 60-zero

				mBluetoothLeService.writeCharacteristic(writecharacteristic,
						b);
				Log.e("TAG", "11111111111" + b[0]);
				weight_unit = 1;
			}
		}
	}

	/**
	 * Like writeKG with byte 0 set to 113 and unit 2.
	 */
	protected void writeLB() throws UnsupportedEncodingException {
		if (mBluetoothLeService != null && mConnected) {
			if (mIntent != null) {
				byte[] b = mIntent
						.getByteArrayExtra("com.example.bluetooth.le.EXTRA_BYTE");

				Log.e("TAG", "222222222" + b[0]);
				b[0] = 113;
				// 00-off 64-on 60-zero

				mBluetoothLeService.writeCharacteristic(writecharacteristic,
						b);
				Log.e("TAG", "11111111111" + b[0]);
				weight_unit = 2;
			}
		}
	}

	/**
	 * Like writeKG with byte 0 set to 114 and unit 3.
	 */
	protected void writeST() throws UnsupportedEncodingException {
		if (mBluetoothLeService != null && mConnected) {
			if (mIntent != null) {
				byte[] b = mIntent
						.getByteArrayExtra("com.example.bluetooth.le.EXTRA_BYTE");

				Log.e("TAG", "222222222" + b[0]);
				b[0] = 114;
				// 00-off 64-on 60-zero

				mBluetoothLeService.writeCharacteristic(writecharacteristic,
						b);
				Log.e("TAG", "11111111111" + b[0]);
				weight_unit = 3;
			}
		}

	}

	// 打开蓝牙返回的结果
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the enable-Bluetooth request is expected here; declining it closes the screen.
		switch (requestCode) {
		case REQUEST_ENABLE_BT:
			if (resultCode == RESULT_OK) {
				Toast.makeText(this, "Bluetooth has turned on ",
						Toast.LENGTH_SHORT).show();

			} else { // RESULT_CANCELED as user cancelled the action
				Log.d(TAG, "BT not enabled");
				Toast.makeText(this, "Problem in BT Turning ON ",
						Toast.LENGTH_SHORT).show();

				finish();
			}
			break;
		default:
			Log.e(TAG, "wrong request code");
			break;
		}

	}

	/**
	 * 得到bmi的指数
	 */
	protected double getBMI(String Cweight) {
		// Reads the user's row for the unit code and height, turns the reading into kilograms,
		// divides twice by height in metres, shows the result and picks the bar image. The code
		// splits into height unit (tens) and weight unit (ones), e.g. 12 means centimetres and
		// pounds. Example: "70.0" kg at 175 cm gives 70 / 1.75 / 1.75 = 22.86, shown as "22.9"
		// with bar3.
		Uri u = Uri.parse(UserLib.UserColumns.CONTENT_URI.toString() + "/" + id);
		// Not a managed cursor, since it is closed below: the activity would requery it on restart.
		NormalCursor = getContentResolver().query(u, USERSET, null, null, "_id ASC");
		Log.e("111", "count=" + NormalCursor.getColumnCount());
		NormalCursor.moveToFirst();
		String unit = NormalCursor.getString(NormalCursor
				.getColumnIndex("weight"));
		int i = Integer.valueOf(unit);
		int unit_height = i / 10;
		int unit_weight = i % 10;
		Double bmi = 0.0;

		// A zero frame's "0" holds no stones and pounds and goes the plain way, to a BMI of 0.
		if (unit_weight == 3 && !Cweight.equals("0")) {
			String[] Cweight_st = Cweight.split("\\+");

			Double c_kg;
			if (toint(Cweight_st[2]) != 0 && toint(Cweight_st[3]) != 0) {
				// Converts stones and pounds to kilograms, e.g. "11+4+0+0" gives (11*14 + 4) *
				// 0.454 = 71.732 kg, and "11+4+2+3" adds 2/3 lb.
				c_kg = (toint(Cweight_st[0]) * 14 + toint(Cweight_st[1])
				+ (double) toint(Cweight_st[2]) / toint(Cweight_st[3]))
						* 0.454;
			} else
				c_kg = (toint(Cweight_st[0]) * 14 + toint(Cweight_st[1])) * 0.454;
			if (unit_height == 1) {
				Double h = NormalCursor.getDouble(NormalCursor
						.getColumnIndex("height"));
				h = h / 100;
				bmi = c_kg / h / h;

			} else {
				String h_inch = NormalCursor.getString(NormalCursor
						.getColumnIndex("height"));
				String[] inch = h_inch.split("\\+");
				Double h = toint(inch[0]) * 30.48 + toint(inch[1]) * 2.54;
				h = h / 100;
				bmi = c_kg / h / h;
			}
		} else {
			Double c = Double.valueOf(Cweight);
			// Pounds to kilograms, e.g. 154.0 lb gives 69.916 kg.
			if (unit_weight == 2)
				c = c * 0.454;

			if (unit_height == 1) {
				Double h = NormalCursor.getDouble(NormalCursor
						.getColumnIndex("height"));
				h = h / 100;
				bmi = c / h / h;

			} else {
				String h_inch = NormalCursor.getString(NormalCursor
						.getColumnIndex("height"));
				String[] inch = h_inch.split("\\+");
				// Feet and inches to centimetres, e.g. "5+10" gives 5*30.48 + 10*2.54 = 177.8,
				// then 1.778 m.
				Double h = toint(inch[0]) * 30.48 + toint(inch[1]) * 2.54;
				h = h / 100;
				bmi = c / h / h;
				Log.e(TAG, "h=" + h + "c=" + c + "d=" + bmi);
			}
		}

		// Any result below 0.01 is scaled by 10000, e.g. 0.0022 becomes 22; a BMI of 0 stays 0.
		if (bmi < 0.01)
			bmi = bmi * 10000;

		bmibar.setVisibility(View.VISIBLE);
		formular_user.setVisibility(View.VISIBLE);
		formular_user.setText("BMI:" + format1Double(bmi));

		// Bands: above 0 and below 18.5 bar1, 18.5 to below 20 bar2, 20 to 25 inclusive bar3,
		// above 25 and below 30 bar4, 30 and above bar5; a BMI of 0 or less keeps the previous
		// image.
		if (bmi > 0 && bmi < 18.5) {
			bmibar.setImageResource(R.drawable.bar1);
		} else if ((bmi < 20.0 && bmi > 18.5) || (bmi == 18.5)) {
			bmibar.setImageResource(R.drawable.bar2);
		} else if ((bmi < 25.0 && bmi > 20.0) || (bmi == 20.0) || (bmi == 25.0)) {
			bmibar.setImageResource(R.drawable.bar3);
		} else if ((bmi < 30.0 && bmi > 25.0)) {
			bmibar.setImageResource(R.drawable.bar4);
		} else if ((bmi > 30.0) || (bmi == 30.0)) {
			bmibar.setImageResource(R.drawable.bar5);
		}
		NormalCursor.close();
		return bmi;
	}

	/**
	 * One decimal with DecimalFormat's default HALF_EVEN rounding, e.g. 22.857 gives "22.9";
	 * unlike formatDouble it uses the default locale's separator, and R.string.zero is replaced by
	 * R.string.double_zero.
	 */
	private String format1Double(Double doubles) {
		DecimalFormat format = new DecimalFormat("####.#");
		String distanceStr = format.format(doubles);
		if (distanceStr.equals(getString(R.string.zero))) {
			distanceStr = getString(R.string.double_zero);
		}
		return distanceStr;
	}

}
