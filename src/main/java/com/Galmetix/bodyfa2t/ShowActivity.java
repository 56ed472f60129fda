/*
 * Shows the result of one weighing for a user and stores it. InitData reads the user row, decodes
 * the unit setting, fills the show fields with current, last, stored and goal weights and their
 * differences, converts the current weight to kilograms and computes BMI. When
 * action.intent_formular is in range, it also estimates fat, water, muscle and bone from the
 * coefficient sets in action. It then may start a CheckThread that posts the weight as JSON, and
 * AddWeight saves the day's row. The thread reports through _handler, whose toasts execToast keeps
 * re-showing while time_flag is true.
 */
package com.Galmetix.bodyfa2t;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Galmetix.bodyfa2t.provider.UserLib;
import com.Galmetix.bodyfa2t.provider.Weight;
import com.Galmetix.bodyfa2t.util.action;
import com.myfitnesspal.shared.utils.Ln;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowActivity extends Activity {

	private ImageView headbar_home;
	private TextView headbar_username;
	private TextView headbar_date;

	private ImageView bootomimage;

	private ImageView history;
	private ProgressBar progress_bt;

	private TextView show_username;
	private TextView show1;
	private TextView show2;
	private TextView show3;
	private TextView show4;
	private TextView show5;
	private TextView show6;
	private TextView show7;
	private TextView show8;

	/**
	 * User row id taken from the launching intent, 1 when the extra is absent; also passed on to
	 * the next screens.
	 */
	private int id;

	/**
	 * Volatile because the Timer thread in execToast reads it while the UI thread clears it.
	 */
	private volatile boolean time_flag;

	/**
	 * Weight strings: Cweight is the current weight from the intent, Lweight the user's "last"
	 * column, Gweight the "gole" column, Sweight the "flag" column (or Cweight on the creation
	 * date).
	 */
	private String Gweight;
	private String Lweight;
	private String Sweight;
	private String Cweight;

	/**
	 * Stone-mode parts {stone, pound, numerator, denominator}; the "0" defaults let a last weight
	 * without '+' print as 0:0.
	 */
	private String[] Gweight_st = { "0", "0", "0", "0" };
	private String[] Lweight_st = { "0", "0", "0", "0" };
	private String[] Sweight_st;
	private String[] Cweight_st = { "0", "0", "0", "0" };


	private String username;
	/**
	 * Two-digit unit code from the user row; see the split in InitData.
	 */
	private String unit;
	private int unit_height;
	private int unit_weight;
	private String Cheight;
	private String bmi;
	/**
	 * Current weight in kilograms, used for BMI, the body estimates and the upload body.
	 */
	private double WeightToKg;
	/**
	 * The user's row, positioned on its first row in InitData and read by column name throughout
	 * it, so USERSET order does not matter there.
	 */
	public Cursor NormalCursor;

	/**
	 * Column order matters: AddWeight reads the row's _id as index 1 and its date as index 4.
	 */
	private static final String[] WEIGHTLIST = { "bmi", "_id", "user", "current", "date", "bodyfat", "bodywater",
			"muscle", "bone", "formular" };

	private static final String[] USERSET = { "token", "weight", "_id", "title", "password", "gender", "birthday",
			"height", "gole", "creatdate", "last", "lastdate", "flag", "fit" };

	/**
	 * Set by upload on the UI thread before the thread starts; MFP_weightID is set by UpUserInfo
	 * only when the response is 200 and carries an entry id.
	 */
	private String MFP_token;
	private String MFP_weightID;
	private String MFP_weight;
	private String MFP_date;
	private String MFP_BF;

	/**
	 * Message codes sent from CheckThread to _handler.
	 */
	protected static final int MFP_CANCEL = 0;

	protected static final int MFP_SUCCESS = 1;

	/**
	 * Created with the activity, so handleMessage runs on the main thread. Both cases show a
	 * toast, hand it to execToast for repeating and drop the thread reference. Only the success
	 * case schedules the end of the repeat; after a failure the toast repeats until onPause, back
	 * or the history click clears time_flag.
	 */
	private Handler _handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case MFP_CANCEL:
					Toast tt = Toast.makeText(ShowActivity.this, "Upload failed! ", Toast.LENGTH_LONG);
					tt.show();

					execToast(tt);

					mCheckThread = null;

					break;

				case MFP_SUCCESS:
					final Toast t = Toast.makeText(ShowActivity.this, "Upload weight to MyFitnessPal successfully!", Toast.LENGTH_LONG);
					t.show();

					execToast(t);

					// After 6000 ms, clearing time_flag ends the execToast loop and the toast is
					// cancelled.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							time_flag = false;
							t.cancel();
						}
					}, 6000);

					mCheckThread = null;
					break;
			}
		}
	};

	/**
	 * Android requires requestWindowFeature before setContentView, and the custom title layout can
	 * only be set after the content view exists.
	 */
	public static void setTitle(Activity activity, int resid) {
		activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		activity.setContentView(R.layout.guest_mainpane);
		activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
	}

	private ConnectivityManager mConnectivityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before anything else so the toasts from a later upload keep repeating until the user
		// leaves.
		time_flag = true;

		// Same order as setTitle: feature request, content view, then title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_show);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);

		headbar_home = (ImageView) this.findViewById(R.id.guest_headbar_home);

		headbar_username = (TextView) this.findViewById(R.id.guest_headbar_username);

		headbar_date = (TextView) this.findViewById(R.id.guest_headbar_date);

		bootomimage = (ImageView) this.findViewById(R.id.bootom_image);

		progress_bt = (ProgressBar) this.findViewById(R.id.processBar_btconnect);

		history = (ImageView) this.findViewById(R.id.guest_mainpane_history);

		show_username = (TextView) this.findViewById(R.id.show_username);

		show1 = (TextView) this.findViewById(R.id.show1);
		show2 = (TextView) this.findViewById(R.id.show2);
		show3 = (TextView) this.findViewById(R.id.show3);
		show4 = (TextView) this.findViewById(R.id.show4);
		show5 = (TextView) this.findViewById(R.id.show5);
		show6 = (TextView) this.findViewById(R.id.show6);
		show7 = (TextView) this.findViewById(R.id.show7);
		show8 = (TextView) this.findViewById(R.id.show8);

		mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Must run last: it writes to the views found above, and the upload it may start uses
		// mConnectivityManager.
		InitData();
	}

	@Override
	public void onBackPressed() {
		// Stops any repeating toast before leaving; the next screen gets the user id, name and
		// weight unit.
		time_flag = false;
		Intent intent = new Intent(this, GuestMainpaneActivity.class);
		intent.putExtra("Measurement.android.intent.name.USERID", id);
		intent.putExtra("user", username);
		intent.putExtra("weight", unit_weight);
		startActivity(intent);
		finish();
	}

	/**
	 * Keeps one weight row per day for this user. The row's values hold today's date, BMI and the
	 * body values left in action by InitData, so it must run after those are computed.
	 */
	private void AddWeight(int id, String weight) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new java.util.Date());

		Cursor WCursor = managedQuery(Uri.parse(Weight.WeightColumns.CONTENT_URI.toString() + "/" + id), WEIGHTLIST, null, null, "_id ASC");
		WCursor.moveToFirst();

		boolean flag = false;

		ContentValues values = new ContentValues();
		values.put("user", id);
		values.put("date", date);
		values.put("bmi", bmi);
		values.put("formular", action.intent_formular);
		values.put("bodyfat", action.intent_bodyfat);
		values.put("bodywater", action.intent_bodywater);
		values.put("bone", action.intent_bone);
		values.put("muscle", action.intent_muscle);

		// In stone mode the stored weight is rebuilt as "st+lb+num+den" from the parsed parts.
		if (unit_weight == 3)
			values.put("current", Cweight_st[0] + "+" + Cweight_st[1] + "+" + Cweight_st[2] + "+" + Cweight_st[3]);
		else
			values.put("current", weight);

		for (int i = 0; i < WCursor.getCount(); i++) {
			WCursor.moveToPosition(i);

			// Dates are compared as "yyyy-MM-dd" strings, the same format written above.
			String date_old = WCursor.getString(4);
			// Only one weight row per day and user: the user's row already dated today is updated,
			// otherwise a new row is inserted.
			if (date_old.equals(date)) {
				flag = true;
				Uri uu = Uri.parse(Weight.WeightColumns.CONTENT_URI.toString() + "/" + WCursor.getString(1));
				try{
					getContentResolver().update(uu, values, null, null);
				}catch(NullPointerException e1){
					Log.e("ShowActivity", e1.getMessage());					
				}
				break;
			}
		}

		if (flag == false) {
			try{
				getContentResolver().insert(Weight.WeightColumns.CONTENT_URI, values);
			}catch(NullPointerException e1){
				Log.e("ShowActivity", e1.getMessage());					
			}
		}

		// The user's "last" and "lastdate" get the raw weight string, which the next InitData
		// reads back as Lweight.
		Uri user = Uri.parse(UserLib.UserColumns.CONTENT_URI.toString() + "/" + id);
		ContentValues uservalues = new ContentValues();
		uservalues.put("lastdate", date);
		uservalues.put("last", weight);
		
		
		try{
			getContentResolver().update(user, uservalues, null, null);
		}catch(NullPointerException e1){
			Log.e("ShowActivity", e1.getMessage());					
		}
	}

	/**
	 * Wi-Fi that is connected or connecting counts; otherwise the mobile network is checked the
	 * same way.
	 */
	private boolean checkNetworkEnable() {
		boolean ret = false;

		NetworkInfo.State mWifiState = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (mWifiState == NetworkInfo.State.CONNECTED || mWifiState == NetworkInfo.State.CONNECTING) {
			ret = true;
		} else {
			// A phone without mobile data has no mobile network info.
			NetworkInfo mMobile = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo.State mMobileState = mMobile == null ? null : mMobile.getState();
			if (mMobileState == NetworkInfo.State.CONNECTED || mMobileState == NetworkInfo.State.CONNECTING) {
				ret = true;
			}
		}

		return ret;

	}

	CheckThread mCheckThread;
	/**
	 * Main-thread handler used only to schedule the delayed end of the success toast.
	 */
	Handler mHandler = new Handler();

	/**
	 * Runs on CheckThread. Posts a JSON body with the action, token, today's date and the weight
	 * in kilograms, for example 67.0. On status 200 it reads "weight_entry_id" and then "weight"
	 * from the reply. Any other status or an exception leaves MFP_weightID null, which CheckThread
	 * reports as MFP_CANCEL; exceptions are only printed.
	 */
	public void UpUserInfo() {

		double w = WeightToKg;

		String url = action.mfp_url();

		Ln.d("url==============" + " %s", url);

		HttpPost request = new HttpPost(url);
		request.setHeader("Content-Type", "application/json");

		try {

			JSONObject param = new JSONObject();
			param.put("action", "log_weight");
			param.put("access_token", MFP_token); // user token
			param.put("app_id", "YOUR_APP_ID");
			param.put("entry_date", MFP_date); // date
			param.put("weight", w); // weight
			param.put("status_update_message", "Weight from ML Tracker"); // message

			StringEntity se = new StringEntity(param.toString());

			request.setEntity(se);
			HttpResponse httpResponse = new DefaultHttpClient().execute(request);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				Ln.d(httpResponse.getStatusLine().getStatusCode());
				Ln.d(httpResponse.toString());

				String retSrc = EntityUtils.toString(httpResponse.getEntity()); // get the
																				// JSON

				Ln.d(retSrc);
				JSONObject result = new JSONObject(retSrc);
				MFP_weightID = result.getString("weight_entry_id");
				MFP_weight = result.getString("weight");

			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Checks the network, uploads, and sends exactly one message to _handler.
	 */
	class CheckThread extends Thread {
		private boolean flag = true;

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		@Override
		public void run() {

			if (checkNetworkEnable() == false) {
				_handler.sendEmptyMessage(MFP_CANCEL);
			} else {
				UpUserInfo();
				// Only an accepted upload, answered with 200 and an entry id, sets MFP_weightID.
				_handler.sendEmptyMessage(MFP_weightID != null ? MFP_SUCCESS : MFP_CANCEL);
			}
		}
	}

	/**
	 * The fields are set before start(), and Thread.start makes them visible to the new thread.
	 */
	private void upload(String date, String bf, String mfp_token) {
		MFP_token = mfp_token;
		MFP_date = date;
		MFP_BF = bf;

		mCheckThread = new CheckThread();
		mCheckThread.start();
	}

	/**
	 * "####.##" gives at most two decimals and drops trailing zeros: 1.5 -> "1.5", 0.126 ->
	 * "0.13". The separator is '.' in any locale, since the results are stored and parsed.
	 */
	private String formatDouble(Double b) {
		String distanceStr;
		DecimalFormat format = new DecimalFormat("####.##", new DecimalFormatSymbols(Locale.US));
		distanceStr = format.format(b);
		if (distanceStr.equals(getString(R.string.zero)))
			distanceStr = getString(R.string.double_zero);

		return distanceStr;
	}

	/**
	 * Values below 0.01 are scaled by 10000 before formatting, for example 0.0023 becomes "23".
	 * One decimal at most: 21.88 gives "21.9". A result equal to R.string.zero is replaced as in
	 * formatDouble.
	 */
	private String format1Double(Double b) {
		String distanceStr;

		if (b < 0.01)
			b = b * 10000;

		DecimalFormat format = new DecimalFormat("####.#", new DecimalFormatSymbols(Locale.US));
		distanceStr = format.format(b);
		if (distanceStr.equals(getString(R.string.zero)))
			distanceStr = getString(R.string.double_zero);

		return distanceStr;
	}

	/**
	 * Integer.valueOf throws NumberFormatException on empty or non-integer text such as "7.5", so
	 * every stone part and height part must be a whole number.
	 */
	private int toint(String toint_s) {
		return Integer.valueOf(toint_s);
	}

	private void InitData() {
		Intent intent = getIntent();
		id = intent.getIntExtra("Measurement.android.intent.name.USERID", 1);

		Uri u = Uri.parse(UserLib.UserColumns.CONTENT_URI.toString() + "/" + id);
		Log.e("111", "uri=" + u.toString());
		username = intent.getStringExtra("user");
		headbar_username.setText(username);

		// managedQuery ties the cursor to the activity lifecycle; moveToFirst assumes the user row
		// exists.
		NormalCursor = managedQuery(u, USERSET, null, null, "_id ASC");

		Log.e("111", "count=" + NormalCursor.getColumnCount());
		NormalCursor.moveToFirst();

		Cweight = intent.getStringExtra("weight");

		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new java.util.Date());

		Log.e("date===", NormalCursor.getString(NormalCursor.getColumnIndex("creatdate")) + "dddd" + date);
		// On the day the user was created, "flag" is overwritten with today's weight, so that
		// weight becomes the stored reference Sweight on later days.
		if (date.equalsIgnoreCase(NormalCursor.getString(NormalCursor.getColumnIndex("creatdate")))) {
			ContentValues values = new ContentValues();

			values.put("flag", Cweight);
			getContentResolver().update(u, values, null, null);
			Log.e("111", "addddddddddddddddd" + Cweight);
		}

		unit = NormalCursor.getString(NormalCursor.getColumnIndex("weight"));

		// tens digit is the height unit, ones digit the weight unit
		int i = Integer.valueOf(unit);

		// For example "21" gives unit_height 2 (feet+inches) and unit_weight 1 (kilogram path).
		unit_height = i / 10;
		unit_weight = i % 10;

		Log.e("111", "unit_height=" + unit_height);
		Log.e("111", "unit_weight=" + unit_weight);

		Gweight = NormalCursor.getString(NormalCursor.getColumnIndex("gole"));

		Lweight = NormalCursor.getString(NormalCursor.getColumnIndex("last"));

		// Weights here look like "10+7+1+2", shown as "10:7 1/2"; the fraction is shown only when
		// both numerator and denominator are non-zero.
		if (unit_weight == 3) {

			Gweight_st = Gweight.split("\\+");
			Cweight_st = Cweight.split("\\+");

			// A last weight without '+' keeps the all-zero default parts.
			if (Lweight != null && Lweight.contains("+"))
				Lweight_st = Lweight.split("\\+");

			if (toint(Cweight_st[2]) != 0 && toint(Cweight_st[3]) != 0) {
				show1.setText(Cweight_st[0] + ":" + Cweight_st[1] + " " + Cweight_st[2] + "/" + Cweight_st[3]);
			} else {
				show1.setText(Cweight_st[0] + ":" + Cweight_st[1]);
			}

			if (toint(Lweight_st[2]) != 0 && toint(Lweight_st[3]) != 0) {
				show2.setText(Lweight_st[0] + ":" + Lweight_st[1] + " " + Lweight_st[2] + "/" + Lweight_st[3]);
			} else {
				show2.setText(Lweight_st[0] + ":" + Lweight_st[1]);
			}

			// A four-element result means a fraction remains.
			int[] Change_C_L = RemainST(Cweight_st, Lweight_st);

			if (Change_C_L.length == 4)
				show3.setText(Change_C_L[0] + ":" + Change_C_L[1] + " " + Change_C_L[2] + "/" + Change_C_L[3]);
			else
				show3.setText(Change_C_L[0] + ":" + Change_C_L[1] + " ");

			if (date.equalsIgnoreCase(NormalCursor.getString(NormalCursor.getColumnIndex("creatdate")))) {
				Sweight = Cweight;
			} else
				Sweight = NormalCursor.getString(NormalCursor.getColumnIndex("flag"));

			Log.e("111", "Sweightt=" + Sweight);
			Sweight_st = Sweight.split("\\+");

			if (toint(Sweight_st[2]) != 0 && toint(Sweight_st[3]) != 0) {
				show4.setText(Sweight_st[0] + ":" + Sweight_st[1] + " " + Sweight_st[2] + "/" + Sweight_st[3]);
			} else {
				show4.setText(Sweight_st[0] + ":" + Sweight_st[1] + " ");
			}

			int[] Change_C_S = RemainST(Cweight_st, Sweight_st);

			if (Change_C_S.length == 4)
				show5.setText(Change_C_S[0] + ":" + Change_C_S[1] + " " + Change_C_S[2] + "/" + Change_C_S[3]);
			else
				show5.setText(Change_C_S[0] + ":" + Change_C_S[1] + " ");

			// The goal always prints its fraction, even "0/0".
			show6.setText(Gweight_st[0] + ":" + Gweight_st[1] + " " + Gweight_st[2] + "/" + Gweight_st[3]);

			int[] Change_C_G = RemainST(Cweight_st, Gweight_st);

			if (Change_C_G.length == 4)
				show7.setText(Change_C_G[0] + ":" + Change_C_G[1] + " " + Change_C_G[2] + "/" + Change_C_G[3]);
			else
				show7.setText(Change_C_G[0] + ":" + Change_C_G[1] + " ");

			Double c_kg;

			// The fraction is added as a double, so 1/2 adds 0.5 pound.
			if (toint(Cweight_st[2]) != 0 && toint(Cweight_st[3]) != 0) {
				// Stone to pounds (x14), then pounds to kilograms (x0.454). For example, 10 st 7
				// 1/2 lb = 147.5 lb -> 67 kg.
				c_kg = (toint(Cweight_st[0]) * 14 + toint(Cweight_st[1]) + (double) toint(Cweight_st[2]) / toint(Cweight_st[3])) * 0.454;
			} else {
				c_kg = (toint(Cweight_st[0]) * 14 + toint(Cweight_st[1])) * 0.454;
			}

			// 体重换成公斤单位，为算 BMI
			WeightToKg = c_kg;

			// Unit 1 stores height in centimetres. For example 67 kg at 1.75 m gives 67 / 1.75 /
			// 1.75 = 21.88, shown as "21.9".
			if (unit_height == 1) {
				Double h = NormalCursor.getDouble(NormalCursor.getColumnIndex("height"));

				Log.e("show", "h=" + h);
				h = h / 100;

				Log.e("show", "h2=" + h);

				Cheight = formatDouble(h);

				Double d = c_kg / h / h;

				Log.e("show", "d=" + d);

				bmi = format1Double(d);
				show8.setText(bmi);
			} else {

				// Other units store height as "feet+inches"; both parts must be present.
				String h_inch = NormalCursor.getString(NormalCursor.getColumnIndex("height"));
				String[] inch = h_inch.split("\\+");

				Log.e("h-inch", h_inch);
				Log.e("inch0", inch[0]);
				Log.e("inch1", inch[1]);

				// Feet and inches to metres. For example, 5 ft 10 in = 152.4 + 25.4 = 177.8 cm.
				Double h = toint(inch[0]) * 30.48 + toint(inch[1]) * 2.54;
				h = h / 100;

				Cheight = formatDouble(h);

				Double d = c_kg / h / h;

				bmi = format1Double(d);
				show8.setText(bmi);

			}

		} else {
			// Plain decimal strings; Double.valueOf throws on a null or non-numeric Lweight,
			// Sweight or Gweight.
			show1.setText(Cweight);
			show2.setText(Lweight);

			Double c = Double.valueOf(Cweight);
			Double l = Double.valueOf(Lweight);

			// For example 70.5 - 72 gives "-1.5".
			show3.setText(formatDouble(c - l));

			if (date.equalsIgnoreCase(NormalCursor.getString(NormalCursor.getColumnIndex("creatdate")))) {
				Sweight = Cweight;
			} else
				Sweight = NormalCursor.getString(NormalCursor.getColumnIndex("flag"));

			show4.setText(Sweight);

			Double s = Double.valueOf(Sweight);

			show5.setText(formatDouble(c - s));

			show6.setText(Gweight);

			Double g = Double.valueOf(Gweight);

			show7.setText(formatDouble(c - g));

			// Unit 2 is pounds; the differences above stay in the user's unit, and only the
			// kilogram value is converted: 150 lb gives 68.1 kg.
			if (unit_weight == 2)
				c = c * 0.454;

			WeightToKg = c;

			if (unit_height == 1) {
				Double h = NormalCursor.getDouble(NormalCursor.getColumnIndex("height"));

				Log.e("show", "h=" + h);
				h = h / 100;

				Cheight = formatDouble(h);

				Log.e("show", "h2=" + h);

				Double d = c / h / h;

				bmi = format1Double(d);
				show8.setText(bmi);
			} else {

				String h_inch = NormalCursor.getString(NormalCursor.getColumnIndex("height"));
				String[] inch = h_inch.split("\\+");

				Double h = toint(inch[0]) * 30.48 + toint(inch[1]) * 2.54;
				h = h / 100;

				Cheight = formatDouble(h);

				Double d = c / h / h;

				bmi = format1Double(d);
				show8.setText(bmi);
			}
		}

		show_username.setText(username);

		// Height in metres as a string, for example "1.78".
		action.intent_height = Cheight;
		// Outside 100..2600 all four body values become "0" and their fields read "Error". In both
		// branches show2 to show5 are overwritten, replacing the weight texts set above.
		if ((action.intent_formular >= 100) && (action.intent_formular <= 2600)) {

			String bir = NormalCursor.getString(NormalCursor.getColumnIndex("birthday"));
			String gender = NormalCursor.getString(NormalCursor.getColumnIndex("gender"));

			String[] bir2 = bir.split("-");
			String[] date2 = date.split("-");

			// Birthday and today are "yyyy-MM-..." strings. For example 1990-05 and 2024-03 give
			// 34 + (3 - 5) / 12 = 34 + 0 = 34 with integer division.
			int age = Integer.valueOf(date2[0]) - Integer.valueOf(bir2[0]) + (Integer.valueOf(date2[1]) - Integer.valueOf(bir2[1])) / 12;
			// Gender as an integer; bone uses 0 versus any other value, and muscle subtracts 6.6
			// per unit of it.
			int gg = Integer.valueOf(gender);

			double[] fit;
			int i_fit = Integer.valueOf(NormalCursor.getString(NormalCursor.getColumnIndex("fit")));

			// The user's fit setting picks its coefficient set; any other value uses set 2.
			fit = action.fit2;
			switch (i_fit) {
				case 1:
					fit = action.fit1;
					break;
				case 2:
					fit = action.fit2;
					break;
				case 3:
					fit = action.fit3;
					break;
				case 4:
					fit = action.fit4;
					break;
				case 5:
					fit = action.fit5;
					break;
				default:
					break;
			}

			Double ht = Double.valueOf(Cheight);
			int formular = action.intent_formular;

			// Height enters as square centimetres (m² x 10000) and weight as grams (kg x 1000);
			// the fit coefficients weight these with formular, gender and age.
			Double LBM = fit[0] + fit[1] * ht * ht * 10000 + fit[2] * WeightToKg * 1000 - formular * fit[3] - gg * fit[4] - age * fit[5];

			Log.e("aaaaaaaaaaa", "fit[0]=" + fit[0]);
			Log.e("aaaaaaaaaaa", "fit[1]=" + fit[1]);
			Log.e("aaaaaaaaaaa", "fit[2]=" + fit[2]);
			Log.e("aaaaaaaaaaa", "fit[3]=" + fit[3]);
			Log.e("aaaaaaaaaaa", "fit4=" + fit[4]);
			Log.e("aaaaaaaaaaa", "fit5=" + fit[5]);
			Log.e("aaaaaaaaaaa", "LBM=" + LBM);
			Log.e("aaaaaaaaaaa", "formular=" + formular);
			Log.e("aaaaaaaaaaa", "age=" + age);
			Log.e("aaaaaaaaaaa", "WeightToKg=" + WeightToKg);
			// For example LBM 52 and weight 70 give 0.73 x 52 / 70 = 0.542, stored as "0.54" and
			// shown as "54.23%". A value outside 0.14..0.75 becomes the -1.0 marker.
			Double D_water = 0.73 * LBM / WeightToKg;

			if (D_water < 0.14 || D_water > 0.75)
				D_water = -1.0;

			String water = formatDouble(D_water);

			// 脂肪
			Double D_fat = (WeightToKg - LBM) / WeightToKg;

			Log.e("aaaaaaaaaaa", "FAT=" + D_fat);

			if (D_fat > 0.0 && D_fat < 0.05) {
				D_fat = 0.05;
			} else if (D_fat > 0.6) {
				D_fat = -1.0;
			}

			String fat = formatDouble(D_fat);

			// 肌肉
			Double D_muscle = (0.244 * WeightToKg + 0.078 * ht - 6.6 * gg - 0.098 * age + 3.3) / WeightToKg;
			String muscle = formatDouble(D_muscle);

			// 骨骼
			Double D_bone;

			// Base 6 for gender 0 and 5 otherwise; the age coefficient is 0.04 above 40 and 0.03
			// up to 40.
			if (gg == 0) {
				if (age > 40) {
					D_bone = 6 + 0.05 * LBM - 0.04 * age;
				} else {
					D_bone = 6 + 0.05 * LBM - 0.03 * age;
				}
			} else {
				if (age > 40) {
					D_bone = 5 + 0.05 * LBM - 0.04 * age;
				} else {
					D_bone = 5 + 0.05 * LBM - 0.03 * age;
				}
			}

			String bone = formatDouble(D_bone);

			// action keeps fractions such as "0.26" for AddWeight and other screens; the display
			// below uses percentages.
			action.intent_bodyfat = fat;
			action.intent_bodywater = water;
			action.intent_bone = bone;
			action.intent_muscle = muscle;
			action.intent_bmi = bmi;

			fat = formatDouble(D_fat * 100);
			water = formatDouble(D_water * 100);
			bone = formatDouble(D_bone);
			muscle = formatDouble(D_muscle * 100);

			// Comparing a Double with a double literal unboxes, so this is a numeric check for the
			// -1.0 marker.
			if (D_fat != -1.0)
				show2.setText(fat + "%");
			else {
				show2.setText("Error!");
			}

			if (D_water != -1.0)
				show3.setText(water + "%");
			else {
				show3.setText("Error!");
			}

			// Bone is not multiplied by 100 before display, unlike muscle.
			show5.setText(bone + "%");
			show4.setText(muscle + "%");

		} else {
			action.intent_bodyfat = "0";
			action.intent_bodywater = "0";
			action.intent_bone = "0";
			action.intent_muscle = "0";

			show2.setText("Error");
			show3.setText("Error");
			show5.setText("Error");
			show4.setText("Error");

		}

		String token = NormalCursor.getString(NormalCursor.getColumnIndex("token"));

		// Tokens containing "ML-USER" are never uploaded.
		if (!token.contains("ML-USER"))
			upload(date, action.intent_bodyfat, token);

		// 将本次检测的各种信息保存到表中
		AddWeight(id, Cweight);
	}

	// difference of two stone weights given as {st, lb, numerator, denominator} in eighths of a pound
	private int[] RemainST(String[] current, String[] reference) {
		int[] remain;
		int remain_lb;
		int remain_st;
		int remain_p = 0;

		if (toint(reference[3]) == 0 && toint(current[3]) != 0) {
			remain_p = 8 / toint(current[3]) * toint(current[2]);
		} else if (toint(reference[3]) != 0 && toint(current[3]) != 0) {
			remain_p = 8 / toint(current[3]) * toint(current[2]) - 8 / toint(reference[3]) * toint(reference[2]);
		} else if (toint(reference[3]) != 0 && toint(current[3]) == 0) {
			remain_p = 0 - 8 / toint(reference[3]) * toint(reference[2]);
		} else if (toint(reference[3]) == 0 && toint(current[3]) == 0) {
			remain_p = 0;
		}

		remain_lb = toint(current[1]) - toint(reference[1]);

		if (remain_p < 0) {
			remain_lb = remain_lb - 1;
			remain_p = remain_p + 8;
		}

		remain_st = toint(current[0]) - toint(reference[0]);

		if (remain_lb < 0) {
			remain_st = remain_st - 1;
			remain_lb = remain_lb + 14;
		}

		// A negative stone with a fraction is rewritten as the size of the difference; without a
		// fraction the negative stone is kept, for example {-1, 0}.
		if (remain_st < 0 && remain_p != 0) {
			remain_p = 8 - remain_p;
			remain_lb = 14 - remain_lb - 1;
			remain_st = -1 - remain_st;

		}

		// The fraction here is between 1 and 7, so the halving ends; 6/8 becomes 3/4.
		if (remain_p != 0) {
			int factor = 8;

			while (remain_p % 2 == 0) {
				remain_p = remain_p / 2;
				factor = factor / 2;
			}

			remain = new int[] { remain_st, remain_lb, remain_p, factor };
		} else
			remain = new int[] { remain_st, remain_lb };

		return remain;
	}

	@Override
	protected void onResume() {
		// Listeners are set on every resume, replacing earlier ones.
		super.onResume();

		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new java.util.Date());

		headbar_date.setText(date);
		headbar_date.setTextColor(this.getResources().getColor(R.color.white));

		headbar_home.setClickable(true);
		headbar_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		history.setClickable(true);
		history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Stops the repeating toast, then opens the chart with id, goal, name and weight
				// unit, and closes this screen.
				time_flag = false;
				Intent intent = new Intent(ShowActivity.this, ChartActivity.class);
				intent.putExtra("Measurement.android.intent.name.USERID", id);
				intent.putExtra("Measurement.android.intent.name.GOAL", Gweight);
				intent.putExtra("Measurement.android.intent.name.USERNAME", username);
				intent.putExtra("Measurement.android.intent.name.WeightUnit", unit_weight);

				Log.e("unit_weight==", "=" + unit_weight);

				startActivity(intent);
				finish();
			}
		});

	}

	@Override
	protected void onPause() {
		// Leaving the screen ends any execToast loop.
		time_flag = false;
		super.onPause();
	}

	/**
	 * While time_flag is true, a timer thread keeps re-showing the toast, starting after one
	 * second. onPause, onBackPressed, the history click and the success callback clear time_flag,
	 * and the timer then ends.
	 */
	private void execToast(final Toast toast) {

		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				while (time_flag) {
					toast.show();
				}
				// Cancelling the timer ends its thread once the loop stops.
				timer.cancel();
			}
		}, 1000);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.

		getMenuInflater().inflate(R.menu.show, menu);

		// Returning true makes the inflated menu show.
		return true;
	}

}
