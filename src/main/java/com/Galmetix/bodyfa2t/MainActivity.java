/*
 * Shows the home screen: stored users from the UserLib content provider appear in a grid, and
 * picking one logs in (with a password dialog if the user has one) and opens UserInfo to edit that
 * user. It also binds BluetoothLeService in onCreate and listens for its GATT broadcasts while
 * resumed. The connect flag keeps the bottom icon in step with the connection. BLE scan results
 * set deviceAddress for the service to connect to, and a connected device without the IBT service
 * is disconnected again. A MyFitnessPal authorization started from the bottom text comes back
 * through onActivityResult, where its token is parsed, while the listener's onComplete opens
 * UserInfo in add mode.
 */
package com.Galmetix.bodyfa2t;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Galmetix.bodyfa2t.provider.UserLib;
import com.myfitnesspal.android.sdk.MfpAuthError;
import com.myfitnesspal.android.sdk.MfpAuthListener;
import com.myfitnesspal.android.sdk.MfpWebError;
import com.myfitnesspal.android.sdk.MyFitnessPal;
import com.myfitnesspal.android.sdk.ResponseType;
import com.myfitnesspal.android.sdk.Scope;
import com.myfitnesspal.shared.utils.Ln;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class MainActivity extends Activity {
	private String TAG = "MainActivity";

	private GridView lv;
	private MyFitnessPal mfp;
	private static final int REQUEST_ENABLE_BT = 1;
	// Stops scanning after 10 seconds.
	private static final long SCAN_PERIOD = 10000;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothLeService mBluetoothLeService;
	private boolean mScanning;
	private Handler mHandler;
	private TextView btn1, btn2;
	private ImageView btn3, btn4;
	private ProgressBar progress_bt;
	private ImageView headbar_home, bootomimage;
	private TextView headbar_username, headbar_date;
	private String deviceAddress;
	public boolean connect = false;
	/**
	 * Built from the Class object's hash, so its value is only known at runtime; onActivityResult
	 * compares against it to pick out the authorization result.
	 */
	private static final int REQUEST_CODE = MainActivity.class.hashCode();
	/**
	 * Starts as "1" and is replaced in onActivityResult by the parsed access_token value.
	 * Bundle.getString yields null when the callback query has no such key.
	 */
	private String access_token = "1";
	/**
	 * Projection for the user query. Login reads title, password and weight by name, and the grid
	 * adapter binds title, _id and token.
	 */
	private static final String USERSET[] = new String[] { "token",
			"weight", "_id", "title", "password",
			"gender", "birthday", "height", "gole",
			"creatdate", "last", "lastdate", "flag" };
	/**
	 * The row count plus one is the id given to a new user in AddUser and in the auth onComplete,
	 * so rows are taken to be numbered 1..n.
	 */
	public Cursor NormalCursor;
	private AdapterView.OnItemClickListener listener;
	private android.view.View.OnClickListener btnlistener;
	private final String LIST_NAME = "NAME";
	private final String LIST_UUID = "UUID";
	/**
	 * Filled by Login from the weight column, split into its tens and ones digits. GotoGuest
	 * forwards unit_weight, which is 0 until a login has run.
	 */
	private int unit_weight, unit_height;
	private String unit;
	/**
	 * Static, and assigned only in onCreate when a Bluetooth adapter exists; setButton's authorize
	 * call passes it to the client.
	 */
	protected static MfpAuthListener authListener = null;
	

	/**
	 * requestWindowFeature must come before setContentView, because Android refuses window
	 * features once content is set. The custom title is applied to the given activity with the
	 * guest layout.
	 */
	public static void setTitle(Activity act, int title)
	{
	    act.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		act.setContentView(R.layout.guest_mainpane);
	    act.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
	    
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same ordering rule as in setTitle: the custom title feature is requested before the
		// layout is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);  

		
		setContentView(R.layout.activity_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		
		
		headbar_home = (ImageView) findViewById(R.id.headbar_home);
		headbar_username = (TextView) findViewById(R.id.headbar_username);
		headbar_date = (TextView) findViewById(R.id.headbar_date);
		bootomimage = (ImageView) findViewById(R.id.bootom_image);
		progress_bt = (ProgressBar) findViewById(R.id.processBar_btconnect);
		progress_bt.setVisibility(View.GONE);
		mHandler = new Handler();
		// Binding is asynchronous, so mBluetoothLeService stays null until mServiceConnection
		// reports the service; onResume skips its connect step until then.
		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		if (bindService(gattServiceIntent, mServiceConnection,
				Context.BIND_AUTO_CREATE)) {
			Log.e(TAG, "bind ttttttttttttttttttttttt");
		} else {
			Log.e(TAG, "bind ffffffffffffffffffffffffffffff");
		}

		// Use this check to determine whether BLE is supported on the device.
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT)
					.show();
			finish();
		}

		// Initializes a Bluetooth adapter. For API level 18 and above, get a
		// reference
		// to BluetoothAdapter through BluetoothManager.
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();

		// Checks if Bluetooth is supported on the device.
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported,
					Toast.LENGTH_SHORT).show();
			finish();
		}else{
        	// The identifier given to the client is the same string SyncUserLib compares with the
        	// launching intent's scheme.
        	mfp = new MyFitnessPal("ml-tracker");
        	authListener = new MfpAuthListener() {
				
				@Override
				public void onComplete(Bundle params) {
		    		Ln.d("AUTH onComplete!");
					// Opens UserInfo in add mode, carrying the auth result's params as extras and
					// the next free user id (row count + 1).
					startActivity(
							new Intent(MainActivity.this, UserInfo.class)
									.putExtras(params)
									.putExtra("Measurement.android.intent.name.USERID", NormalCursor.getCount() + 1)
									.setAction("Measurement.android.intent.action.UserAdd")
									.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
				}
				
				@Override
				public void onMfpError(MfpAuthError e) {
					Ln.d(e);
					Toast.makeText(MainActivity.this.getBaseContext(), "Link to MFP failed!!",  Toast.LENGTH_LONG).show();

				}
				
				@Override
				public void onError(MfpWebError e) {
					Ln.d(e);
					e.printStackTrace();
					Toast.makeText(MainActivity.this.getBaseContext(), "Link to MFP failed!!",  Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void onCancel(Bundle params) {
					Ln.d("AUTH onCancel!");
					Toast.makeText(MainActivity.this.getBaseContext(), "Link to MFP failed!!",  Toast.LENGTH_LONG).show();

				}
			};
		}

	}

	@Override
	protected void onNewIntent(Intent intent_) {
		super.onNewIntent(intent_);
		// Any intent redelivered to this running instance closes the screen instead of being
		// handled.
		finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	/**
	 * Runs from onResume, so the header date, buttons, Bluetooth icon and user list are rebuilt
	 * each time the screen comes back.
	 */
	private void InitView() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new java.util.Date());
		headbar_date.setText(date);
		headbar_date.setTextColor(getResources().getColor(R.color.white));
		headbar_home.setClickable(true);
		headbar_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gohome();
			}
		});
		setButton();
		switchBTResource();
		SyncUserLib();
	}

	private void SyncUserLib() {
		// When the screen was started with the "ml-tracker" scheme, the list is not built and
		// NormalCursor keeps its earlier value.
		if(!"ml-tracker".equals(this.getIntent().getScheme())){
			Intent intent = getIntent();
			if (intent.getData() == null) {
				// With no data URI on the intent, the query falls back to the provider's user
				// table.
				intent.setData(UserLib.UserColumns.CONTENT_URI);
			}
			// Sorted by _id ascending so that grid position k is row k; Login relies on this when
			// it maps a position back to a row.
			NormalCursor = managedQuery(getIntent().getData(), USERSET, null,
					null, "_id ASC");
			
			lv = (GridView) findViewById(R.id.UserlistView);
			lv.setOnCreateContextMenuListener(this);
			lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// Binds title, _id and token to R.id.mfp, R.id.notetitle and R.id.no_image, in that
			// order.
			MySimpleCursorAdapter adapter = new MySimpleCursorAdapter(this,
					R.layout.gridview_userlist, NormalCursor, new String[] {
							"title", "_id", "token" }, new int[] {
							R.id.mfp, R.id.notetitle, R.id.no_image }, false);
	
			lv.setAdapter(adapter);
			Log.v(TAG, "count=" + adapter.getCount());
	
			listener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Log.e(TAG, "onItemClick=" + position);
					// Positions are 0-based and user ids 1-based: tapping the first cell gives
					// Login(1), which reads cursor row 0.
					Login(position + 1);
				}
			};
	
			lv.setOnItemClickListener(listener);
		}
	}

	private void gohome() {
		this.finish();
	}

	private void setButton() {

		btn1 = (TextView) findViewById(R.id.headbar_username);
		btn2 = (TextView) findViewById(R.id.bootom_text);
		btn3 = (ImageView) findViewById(R.id.mainpane_user_add);

		btn1.setClickable(true);
		btn2.setClickable(true);
		btn3.setClickable(true);
		btnlistener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click on headbar_username also reaches this listener but has no case, so it
				// does nothing.
				switch (v.getId()) {
				case R.id.mainpane_user_add:
					AddUser();
					break;
				case R.id.bootom_text:
					Ln.d("authorize CLICK");
		            // The authorization reports back twice: once through onActivityResult under
		            // REQUEST_CODE, and once through authListener with the outcome.
		            mfp.authorize(MainActivity.this, REQUEST_CODE, Scope.Diary, ResponseType.Token, authListener);    
					break;
				default:
					break;
				}
			}
		};
		btn1.setOnClickListener(btnlistener);
		btn2.setOnClickListener(btnlistener);
		btn3.setOnClickListener(btnlistener);
	}

	private void switchBTResource() {
		// The icon shows the action that is available: bt_disconnect while connected, bt_connect
		// otherwise.
		if (connect) {
			bootomimage.setImageResource(R.drawable.bt_disconnect);
		} else {
			bootomimage.setImageResource(R.drawable.bt_connect);
		}
	}

	private void AddUser() {
		Intent i = new Intent(this, UserInfo.class);
		// The next id is the current row count plus one; with 3 users the new user gets id 4.
		i.putExtra("Measurement.android.intent.name.USERID",
				NormalCursor.getCount() + 1);
		i.setAction("Measurement.android.intent.action.UserAdd");
		i.setFlags(0);
		this.startActivity(i);
	}

	/**
	 * id is the 1-based user number, passed through unchanged in edit mode.
	 */
	private void SelectUser(int id) {
		Intent i = new Intent(this, UserInfo.class);
		i.putExtra("Measurement.android.intent.name.USERID", id);
		i.setAction("Measurement.android.intent.action.UserEdit");
		i.setFlags(0);
		this.startActivity(i);
	}

	// Code to manage Service lifecycle.
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			// If the service cannot initialize Bluetooth, the whole screen closes.
			if (!mBluetoothLeService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
			Log.e(TAG, "DDDDDDDDDDDD initialize Bluetooth");
			Log.e("bluetooth", "DDDDDDDDDDDD initialize Bluetooth");
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	Handler mprocessbarHandler = new Handler();
	/**
	 * Posted by ConnectBlueTooth to hide the connect spinner after its delay.
	 */
	Runnable mprocessbarRunnable = new Runnable() {
		@Override
		public void run() {
			progress_bt.setVisibility(View.GONE);
		}
	};

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			// Scan callbacks may arrive off the main thread, so views and fields are only touched
			// inside runOnUiThread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String name = device.getName();
					Log.e(TAG, "nameeeee====" + name);
					// Every scan result replaces deviceAddress, whatever its name. While not
					// connected, each result starts a connect attempt; a device that turns out not to
					// offer the scale's service is dropped again.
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
	 * Parsed once from the SampleGattAttributes strings; in this class only UUID_IBT_Services is
	 * checked, after services are discovered.
	 */
	public static final UUID UUID_IBT_Services = UUID
			.fromString(SampleGattAttributes.IBT_Services);
	public static final UUID UUID_IBT_Read = UUID
			.fromString(SampleGattAttributes.IBT_read_uuid);
	public static final UUID UUID_IBT_Write = UUID
			.fromString(SampleGattAttributes.IBT_write_uuid);
	                                                                
	private BluetoothGattCharacteristic mNotifyCharacteristic;
	private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

	/**
	 * Follows only the service's CONNECTED and DISCONNECTED broadcasts. connect is also set
	 * directly by onResume and DisconnectBlueTooth, and connect drives the icon.
	 */
	private boolean mConnected = false;
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			Log.e("bluetooth", "action=" + action);
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				mConnected = true;
				connect = true;
				switchBTResource();
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				mConnected = false;
				connect = false;
				switchBTResource();
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				Log.e(TAG, mGattCharacteristics.size()
						+ "dddddddddddddddddddddddddd");
				// A device that lacks the IBT service after discovery is disconnected.
				if (mBluetoothLeService.getGattServices(UUID_IBT_Services) == null)
					mBluetoothLeService.disconnect();
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				// The payload string is only logged; displayData ignores a null payload.
				displayData(intent
						.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
			}
		}
	};

	/**
	 * The receiver only hears these four actions, so an action added to onReceive must also be
	 * added here.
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

	@Override
	protected void onResume() {
		super.onResume();
		InitView();

		// Registered here and unregistered in onPause, so broadcasts sent while the screen is
		// paused are not seen.
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		if (mBluetoothLeService != null) {
			// Reconnects to the last scanned address. A true result sets connect and the icon at
			// once, before any CONNECTED broadcast arrives.
			final boolean result = mBluetoothLeService.connect(deviceAddress);
			Log.d(TAG, "Connect request result=" + result);
			if (result) {
				connect = true;
				switchBTResource();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mGattUpdateReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the binding from onCreate; mHandler is cleared after it, so delayed scan-stop
		// runnables must not run past this point.
		unbindService(mServiceConnection);
		mBluetoothLeService = null;
		mHandler = null;
	}

	public void ConnectBlueTooth() {
		progress_bt.setVisibility(View.VISIBLE);
		// Removing the pending hide first means that repeated calls restart the 3000 ms spinner
		// window instead of stacking hides.
		mprocessbarHandler.removeCallbacks(mprocessbarRunnable);
		mprocessbarHandler.postDelayed(mprocessbarRunnable, 3000);
		// Scanning runs for SCAN_PERIOD (10 s) and feeds mLeScanCallback; the service is then
		// bound again using the same connection object.
		ScanBLE(true);
		ConnectToBLE();
	}

	private void ConnectToBLE() {
		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		if (bindService(gattServiceIntent, mServiceConnection,
				Context.BIND_AUTO_CREATE)) {
			Log.d(TAG, "Connect tttttttttttttttttttttttttttttt");
		} else {
			Log.d(TAG, "Connect fffffffffffffffffffffff");
		}
	}

	private void ScanBLE(final boolean enable) {
		if (enable) {

			// Stops scanning after a pre-defined scan period.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mScanning = false;
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
				}
			}, SCAN_PERIOD);

			mScanning = true;
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	public void DisconnectBlueTooth() {
		Toast preToast = Toast.makeText(MainActivity.this, R.string.disConnect,
				Toast.LENGTH_SHORT);
		preToast.show();
		// The service is disconnected and closed, and the icon is reset right away rather than
		// waiting for the DISCONNECTED broadcast.
		mBluetoothLeService.disconnect();
		mBluetoothLeService.close();
		connect = false;
		switchBTResource();
	}

	private void displayData(String data) {
		if (data != null) {
			Log.e("bluetooth", "displayData===" + data);
		}
	}

	public void GotoGuest() {

		String user = "guest";
		Intent mIntent = new Intent(MainActivity.this, GuestMainpaneActivity.class);
		mIntent.putExtra("user", user);
		mIntent.putExtra("weight", unit_weight);
		mIntent.setFlags(0);
		startActivity(mIntent);
	}

	protected void Login(final int id) {
		// requery refreshes the cursor, so users added in UserInfo since the last query are
		// counted before indexing.
		NormalCursor.requery();
		if (NormalCursor.getCount() > 0) {
			Log.e("11", "=========" + NormalCursor.getColumnCount());
		}
		Log.e("11","=id" + id);
		// id is 1-based, so id 3 moves to cursor row 2.
		NormalCursor.moveToPosition(id -1);
		Log.e("22","id2" + id);
		final String name = NormalCursor.getString(NormalCursor
				.getColumnIndex("title"));
		final String password = NormalCursor.getString(NormalCursor
				.getColumnIndex("password"));

		unit = NormalCursor.getString(NormalCursor
				.getColumnIndex("weight"));
		// Tens digit is the height unit, ones digit the weight unit.
		int unit_int = Integer.valueOf(unit).intValue();
		// For a stored value "21", unit_height becomes 2 and unit_weight becomes 1. A non-numeric
		// value makes Integer.valueOf throw NumberFormatException.
		unit_height = unit_int/10;
		unit_weight = unit_int%10;
		
		// A blank or all-space password skips the dialog and opens the user in edit mode directly.
		if (password.trim().equals("")) {
			SelectUser(id);
		} else {
			Log.e("adapt", name);
			LayoutInflater factory = LayoutInflater.from(this);
			final View DialogView = factory
					.inflate(R.layout.dialog, null);
			TextView account = ((TextView) DialogView
					.findViewById(R.id.AccountEditText));
			final EditText password_ = ((EditText) DialogView
					.findViewById(R.id.PasswordEidtText));
			// Enter on the password field does the same check as the OK button. It returns true to
			// consume the key, and false for every other key so that typing works normally.
			password_.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if ((KeyEvent.KEYCODE_ENTER == keyCode)
							&& event.getAction() == KeyEvent.ACTION_DOWN) {
						String p = password_.getText().toString();
						if (p.equals(password)) {
							Intent mIntent = new Intent(getBaseContext(),
									UserInfo.class);
							mIntent.putExtra("Measurement.android.intent.name.USERID", id);
							mIntent.setAction("Measurement.android.intent.action.UserEdit");
							mIntent.setFlags(0); 
							startActivity(mIntent);
						} else {
							Toast preToast = Toast.makeText(getBaseContext(),
									"Password error!", Toast.LENGTH_SHORT);
							preToast.show();
						}
						return true;
					}
					return false;
				}
			});

			// The account field only shows the stored name as a hint; just the password is
			// compared.
			account.setHint(name);
			AlertDialog dlg = new AlertDialog.Builder(this)
					.setTitle("Login dialog").setView(DialogView)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							String p = password_.getText().toString();
							// An exact, case-sensitive match opens UserInfo in edit mode;
							// otherwise a toast appears and the dialog stays open.
							if (p.equals(password)) {
								Intent mIntent = new Intent(getBaseContext(),
										UserInfo.class);
								mIntent.putExtra(
										"Measurement.android.intent.name.USERID",
										id);
								mIntent.setFlags(0); 
								mIntent.setAction("Measurement.android.intent.action.UserEdit");
								startActivity(mIntent);
							} else {
								Toast preToast = Toast.makeText(getBaseContext(),
										"Password error!", Toast.LENGTH_SHORT);
								preToast.show();
							}
						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			dlg.show();
		}

	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only results that carry a data URI and match REQUEST_CODE are handled; anything else is
		// ignored.
		if (data != null) {
			Uri uri = data.getData();
			Ln.d("MFPTEST: data = %s",  data.getData());
			Ln.d("scheme = %s",  data.getScheme());
			if (uri != null) {
				Ln.d("scheme = %s",   uri.getScheme());
				if (REQUEST_CODE == requestCode) {
					Ln.d("MFP Example onActivityResult with requestCode %s", requestCode);
					// The client processes the callback first, and the query is then parsed here
					// as well to pick out the token.
					mfp.authorizeCallback(requestCode, resultCode, data);
					// Parse the name/value pairs of the callback query.
					Bundle params = new Bundle();
					String query = uri.getQuery();
					if (query != null) {
						String[] nvps = query.split("&");
						for (String nvp : nvps) {
							// A pair without '=' maps to an empty string. In "a=b=c" only "b" is
							// kept as the value of "a", and a value such as "x%20y" decodes to "x
							// y".
							String[] parts = nvp.split("=");
							params.putString(URLDecoder.decode(parts[0]),
									(parts.length > 1) ? URLDecoder.decode(parts[1]) : "");
						}
					}
					access_token = params.getString("access_token");
				}
			}
		}
	}

}
