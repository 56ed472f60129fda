/*
 * Lets the user add, edit or delete a profile row in the UserLib content provider; the launching
 * intent's action picks which. onResume calls InitView, which fills the form from the stored row
 * when editing. The Save button turns blank number fields into "0", inserts or updates the row,
 * then opens GuestMainpaneActivity. Delete removes the row and its Weight rows, then shifts later
 * ids down by one. When the intent's flags equal FLAG_GRANT_READ_URI_PERMISSION, a CheckThread
 * posts the access token to a remote JSON endpoint, and _handler copies the reply into the form on
 * the main thread through FillIn.
 */
package com.Galmetix.bodyfa2t;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Galmetix.bodyfa2t.provider.UserLib;
import com.Galmetix.bodyfa2t.provider.Weight;
import com.Galmetix.bodyfa2t.util.action;
import com.myfitnesspal.shared.utils.Ln;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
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

public class UserInfo extends Activity {
	private String TAG = "UserInfo";
	private static final int PHOTO_ZOOM = 2;
	private static final int TAKE_PHOTO = 1;
	private ImageView headbar_home;
	private TextView headbar_username;
	private TextView headbar_date;
	private TextView btn1;
	private ImageView btn3;
	private ImageView btn4;
	private View.OnClickListener btnlistener;
	private Button save;
	private Button discard;
	private EditText username;
	private EditText userpassword;
	private EditText height;
	private EditText weight;
	private DatePicker datePicker;
	private EditText inch_edit;
	private EditText st2_edit;
	private EditText st3_edit;
	private EditText st4_edit;
	private RadioGroup unit_switch;
	private RadioGroup unit_switch_weight;
	private RadioGroup gender_switch;
	private RadioGroup fit_switch;
	private ImageView bootomimage;
	private ImageView headimage;
	private String headimage_path;
	private GridView lv;
	private TextView inch1;
	private TextView inch2;
	private TextView st1;
	private TextView st2;
	private TextView st3;
	private Intent intent;
	private Uri uu;
	private String birthday="";
	/**
	 * 0 for male and 1 for female, as set by the gender listener and read back from the "gender"
	 * column.
	 */
	private int gender=0;
	/**
	 * Activity level from 1 to 5, taken from the fit radio group; it stays at 2 until a row or a
	 * button sets it.
	 */
	private int fit=2;
	static final double KGtoLBS = 2.2065;
	static final double LBStoKG = 0.4532;
	static final double inch = 0.39;
	static final double foot = 0.03;
	public Cursor NormalCursor;
	/**
	 * Projection used by every user query; the "weight" column holds the packed unit code, while
	 * "gole" holds the weight text.
	 */
	private final static String[] USERSET={"token","weight","_id","title","password","gender","birthday","height","gole","creatdate","last","lastdate","flag","fit"};
	public boolean connect= false;
	private String date="";
	/**
	 * 1 means centimetres in one field; 2 means the height field plus inch_edit, stored joined by
	 * "+".
	 */
	private int height_unit=1;
	/**
	 * 1 means kg and 2 means lb, each in one field; 3 (the unit_st button) means four fields
	 * joined by "+".
	 */
	private int weight_unit=1;
	String access_token;
	private String PREF_KEY_PHOTO_NAME_ID = "photo_int_id";

	/**
	 * Written on the main thread and read by the Timer thread in execToast, so the repeated toast
	 * loop sees a false value and stops.
	 */
	private volatile boolean time_flag;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets execToast keep showing its toast; onPause, onBackPressed, gohome and the 6-second
		// runnable in _handler clear it again.
		time_flag=true;
		setContentView(R.layout.activity_userinfo);

		// checkNetworkEnable reads this from the CheckThread, so it has to be set before onResume
		// can start that thread.
		mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		intent=this.getIntent();	
		headbar_home=(ImageView)findViewById(R.id.userinfo_headbar_home);
		headbar_username=(TextView)findViewById(R.id.userinfo_headbar_username);
		headbar_date=(TextView)findViewById(R.id.userinfo_headbar_date);
		username=(EditText)findViewById(R.id.userinfo_mainpane_userid_edit);
		hideKeyboardOnEnter(username);
		userpassword=(EditText)findViewById(R.id.userinfo_mainpane_password_edit);
		hideKeyboardOnEnter(userpassword);
		height=(EditText)findViewById(R.id.userinfo_mainpane_height_edit);
		hideKeyboardOnEnter(height);
		weight=(EditText)findViewById(R.id.userinfo_mainpane_gole_edit);
		hideKeyboardOnEnter(weight);

		unit_switch=(RadioGroup) findViewById(R.id.radioGroup_height);
		inch1=(TextView)findViewById(R.id.inch1);
		inch_edit=(EditText) findViewById(R.id.inch_edit);
		inch2=(TextView)findViewById(R.id.inch2);
		inch1.setVisibility(View.GONE);  
		inch_edit.setVisibility(View.GONE); 
		inch2.setVisibility(View.GONE); 
		// height_unit changes only through this listener or FillIn, so InitView restores the saved
		// unit by checking the matching button.
		unit_switch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				int radioButtonId = arg0.getCheckedRadioButtonId();
				if(R.id.cm==radioButtonId){
					height_unit = 1; 
					inch1.setVisibility(View.GONE);  
					inch_edit.setVisibility(View.GONE); 
					inch2.setVisibility(View.GONE); 
				}else if(R.id.inch==radioButtonId){
					height_unit = 2;
					inch1.setVisibility(View.VISIBLE);  
					inch_edit.setVisibility(View.VISIBLE); 
					inch2.setVisibility(View.VISIBLE); 
				}

			}

		});	
		unit_switch_weight=(RadioGroup) findViewById(R.id.userinfo_mainpane_weight_unit);	
		st1=(TextView)findViewById(R.id.st);
		st2_edit=(EditText) findViewById(R.id.st2);
		st2=(TextView)findViewById(R.id.st2_text);	
		st3_edit=(EditText) findViewById(R.id.st3);
		st3=(TextView)findViewById(R.id.st3_text);
		st4_edit=(EditText) findViewById(R.id.st4);
		st1.setVisibility(View.GONE);  
		st2_edit.setVisibility(View.GONE); 
		st2.setVisibility(View.GONE); 
		st3.setVisibility(View.GONE); 
		st3_edit.setVisibility(View.GONE); 
		st4_edit.setVisibility(View.GONE); 
		// For kg and lb the four extra fields are hidden; only unit_st shows them and switches to
		// the four-part format.
		unit_switch_weight.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				int radioButtonId = arg0.getCheckedRadioButtonId();
				if(R.id.unit_kg==radioButtonId){
					weight_unit = 1; 
					st1.setVisibility(View.GONE);  
					st2_edit.setVisibility(View.GONE); 
					st2.setVisibility(View.GONE); 
					st3.setVisibility(View.GONE); 
					st3_edit.setVisibility(View.GONE); 
					st4_edit.setVisibility(View.GONE); 
				}else if(R.id.unit_lb==radioButtonId){
					weight_unit = 2; 
					st1.setVisibility(View.GONE);  
					st2_edit.setVisibility(View.GONE); 
					st2.setVisibility(View.GONE); 
					st3.setVisibility(View.GONE); 
					st3_edit.setVisibility(View.GONE); 
					st4_edit.setVisibility(View.GONE); 
				}
				else if(R.id.unit_st==radioButtonId){
					weight_unit = 3; 
					st1.setVisibility(View.VISIBLE);  
					st2_edit.setVisibility(View.VISIBLE); 
					st2.setVisibility(View.VISIBLE); 
					st3.setVisibility(View.VISIBLE); 
					st3_edit.setVisibility(View.VISIBLE); 
					st4_edit.setVisibility(View.VISIBLE); 
				}

			}

		});	

		save=(Button) findViewById(R.id.userinfo_save);
		discard=(Button) findViewById(R.id.userinfo_delete);
		datePicker=(DatePicker)findViewById(R.id.userinfo_mainpane_birthday_edit);
		gender_switch=(RadioGroup) findViewById(R.id.userinfo_mainpane_gender_edit);	
		// Any checked button other than radioFemale counts as male (0).
		gender_switch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				int radioButtonId = arg0.getCheckedRadioButtonId();
				gender=0;
				if(R.id.radioFemale==radioButtonId)
					gender=1;
			}

		});	
		fit_switch=(RadioGroup) findViewById(R.id.userinfo_mainpane_fit_edit);	
		// An id outside fit1 to fit5 leaves fit unchanged.
		fit_switch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				int radioButtonId = arg0.getCheckedRadioButtonId();
				if(R.id.fit1==radioButtonId)
					fit=1;
				else if(R.id.fit2==radioButtonId)
					fit=2;
				else if(R.id.fit3==radioButtonId)
					fit=3;
				else if(R.id.fit4==radioButtonId)
					fit=4;
				else if(R.id.fit5==radioButtonId)
					fit=5;
			}

		});	
	};
	@Override
	public void onBackPressed() {
		// Stops the execToast loop before the activity goes away.
		time_flag=false;
		super.onBackPressed();
	}
	/**
	 * Runs on every onResume, so stored values are reloaded over any unsaved edits each time the
	 * activity comes back. Without the edit action, the date picker starts at today and the fields
	 * stay as they are.
	 */
	private void InitView(){
		int mYear,mMonth,mDay;
		Calendar c = Calendar.getInstance();  
		mYear = c.get(Calendar.YEAR);   
		mMonth = c.get(Calendar.MONTH);   
		mDay = c.get(Calendar.DAY_OF_MONTH);  
		if(intent.getAction().equals("Measurement.android.intent.action.UserEdit"))
		{
			int u=intent.getIntExtra("Measurement.android.intent.name.USERID", 1);
			uu = Uri.withAppendedPath(UserLib.UserColumns.CONTENT_URI, 
					""+u);
			// The URI ends in the user id, so the cursor holds just that row and moveToFirst lands
			// on it.
			NormalCursor = managedQuery(uu,USERSET,null,null,
					"_id ASC");
			if(NormalCursor!=null)
			{
				NormalCursor.requery();
				NormalCursor.moveToFirst();
				String title=NormalCursor.getString(NormalCursor.getColumnIndex("title"));
				String pwd=NormalCursor.getString(NormalCursor.getColumnIndex("password"));
				String height=NormalCursor.getString(NormalCursor.getColumnIndex("height"));
				gender=NormalCursor.getInt(NormalCursor.getColumnIndex("gender"));
				String weight=NormalCursor.getString(NormalCursor.getColumnIndex("gole"));
				birthday=NormalCursor.getString(NormalCursor.getColumnIndex("birthday"));
				fit=NormalCursor.getInt(NormalCursor.getColumnIndex("fit"));
				int unit=NormalCursor.getInt(NormalCursor.getColumnIndex("weight"));
				// Splits the packed code in "weight"; for example, 23 gives height unit 2 (feet
				// plus inches) and weight unit 3 (four parts).
				int unit_height=unit/10;
				int unit_weight=unit%10;

				username.setText(title);
				userpassword.setText(pwd);
				headbar_username.setText(title);
				if(unit_height==2){
					// A height such as "5+7" splits into "5" for the height field and "7" for
					// inch_edit.
					String[] i=height.split("\\+");
					inch1.setVisibility(View.VISIBLE);  
					inch_edit.setVisibility(View.VISIBLE); 
					inch2.setVisibility(View.VISIBLE); 
					unit_switch.check(R.id.inch); 
					this.height.setText(i[0]); 
					inch_edit.setText(i[1]); 
				}
				else
				{
					this.height.setText(height);
					inch1.setVisibility(View.GONE);  
					inch_edit.setVisibility(View.GONE); 
					inch2.setVisibility(View.GONE); 
					unit_switch.check(R.id.cm); 

				}
				if(unit_weight==3){
					// A weight such as "12+3+0+1" fills the weight field and st2 to st4 in order;
					// four parts are needed.
					String[] i=weight.split("\\+");
					st1.setVisibility(View.VISIBLE);  
					st2_edit.setVisibility(View.VISIBLE); 
					st2.setVisibility(View.VISIBLE); 
					st3_edit.setVisibility(View.VISIBLE); 
					st3.setVisibility(View.VISIBLE); 
					st4_edit.setVisibility(View.VISIBLE); 
					unit_switch_weight.check(R.id.unit_st); 
					this.weight.setText(i[0]); 
					st2_edit.setText(i[1]); 
					st3_edit.setText(i[2]); 
					st4_edit.setText(i[3]); 
				}
				else
				{
					this.weight.setText(weight);
					st1.setVisibility(View.GONE);  
					st2_edit.setVisibility(View.GONE); 
					st2.setVisibility(View.GONE); 
					st3_edit.setVisibility(View.GONE); 
					st3.setVisibility(View.GONE); 
					st4_edit.setVisibility(View.GONE); 
					if(unit_weight==1)
						unit_switch_weight.check(R.id.unit_kg);
					else
						unit_switch_weight.check(R.id.unit_lb);
				}

				if(gender==0)
					gender_switch.check(R.id.radioMale);  
				else
					gender_switch.check(R.id.radioFemale);  
				if(fit==1)
					fit_switch.check(R.id.fit1);  
				else if(fit==2)
					fit_switch.check(R.id.fit2);  
				else if(fit==3)
					fit_switch.check(R.id.fit3);  
				else if(fit==4)
					fit_switch.check(R.id.fit4);  
				else if(fit==5)
					fit_switch.check(R.id.fit5);  

				// the stored month is 1-based, the DatePicker month is 0-based
				String[] s=birthday.split("-");
				// For example, "1990-3-7" gives year 1990, month index 2 and day 7.
				mYear = Integer.valueOf(s[0]);
				mMonth = Integer.valueOf(s[1]) - 1;
				mDay = Integer.valueOf(s[2]);
			}		
		}
		// Re-arms the listener on each resume; birthday is rebuilt without zero padding, so 7
		// March 1990 becomes "1990-3-7".
		datePicker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {

			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				birthday=""+year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
				Log.e(TAG, birthday);
			}
		});
		// Today's date is shown in the head bar and later stored as "creatdate" by AddUser.
		SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd");
		date = sDateFormat.format(new Date()); 
		headbar_date.setText(date);
		headbar_date.setTextColor(getResources().getColor(R.color.white));

		headbar_home.setClickable(true);
		headbar_home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UserInfo.this.finish();
			}
		});
		// switchBTResource has an empty body, so only setButton has any effect here.
		setButton();
		switchBTResource();
	}
	/**
	 * Gives the launching intent the user table URI as its data when it has none; after that,
	 * getLaunchParams reads that URI's query instead of the extras.
	 */
	private void SyncUserInfo(){
		Intent intent=this.getIntent();
		if(intent.getData()==null)
		{			
			intent.setData(UserLib.UserColumns.CONTENT_URI);		
		}
	}
	/**
	 * Clears time_flag before leaving, so a repeating toast does not keep showing over
	 * UserscreenActivity.
	 */
	private void gohome(){
		time_flag=false;
		Intent intent=new Intent(this,UserscreenActivity.class);
		startActivity(intent);
	}
	/**
	 * One listener serves the head-bar name, Save and Delete, and switches on the clicked view's
	 * id.
	 */
	private void setButton(){
		btn1=(TextView)findViewById(R.id.userinfo_headbar_username);
		btn1.setClickable(true);
		btnlistener = new Button.OnClickListener(){   
			public void onClick(View v){   
				switch(v.getId()){
				case R.id.userinfo_headbar_username:
					SelectUser();
					break;
				case R.id.userinfo_save:
					// Blanks become "0" so the "+"-joined strings keep every part; Java's split
					// drops trailing empty strings, so "5+" would yield one element and InitView's
					// i[1] would be missing.
					String f=height.getText().toString();
					if(f.trim().equals(""))
						height.setText("0");
					if(height_unit == 2)
					{
						if(inch_edit.getText().toString().trim().equals(""))
							inch_edit.setText("0");
					}
					String w=weight.getText().toString();
					if(w.trim().equals(""))
						weight.setText("0");
					if(weight_unit == 3)
					{
						if(st2_edit.getText().toString().trim().equals(""))
							st2_edit.setText("0");
						if(st3_edit.getText().toString().trim().equals(""))
							st3_edit.setText("0");
						if(st4_edit.getText().toString().trim().equals(""))
							st4_edit.setText("0");
					}
					//save the user information here
					if(intent.getAction().equals("Measurement.android.intent.action.UserAdd")){
						// AddUser and EditUser each call finish, but GotoGuest still runs next and
						// starts the guest screen.
						AddUser();
					}else if(intent.getAction().equals("Measurement.android.intent.action.UserEdit")){
						EditUser();						
					}
					// Runs whatever the action is, even when neither add nor edit matched.
					GotoGuest();
					break;
				case R.id.userinfo_delete:
					//delete the user information here
					if(intent.getAction().equals("Measurement.android.intent.action.UserEdit")){
						// Falls back to id 1 when the intent has no user id extra.
						int u=intent.getIntExtra("Measurement.android.intent.name.USERID", 1);

						// The row count is taken before the delete, and it sets how far the id
						// shift runs.
						NormalCursor = UserInfo.this.managedQuery(UserLib.UserColumns.CONTENT_URI,USERSET,null,null,
								"_id ASC");
						UserInfo.this.getContentResolver().delete(UserLib.UserColumns.CONTENT_URI,
								"_id=" + u, null);		
						// The user's weighings go too, and later users' weighings follow their ids.
						UserInfo.this.getContentResolver().delete(Weight.WeightColumns.CONTENT_URI,
								"user=?", new String[] { "" + u });
						// Example: with 4 users and u=2, i runs from 2 to 3; weighings of user 3
						// move to 2 and row 3 becomes id 2, then user 4's weighings and row move
						// to 3. Weighings move before the row in each step, so they never point at
						// an id that is already in use.
						for(int i = u; i < NormalCursor.getCount(); i++)
						{
							ContentValues values = new ContentValues();
							values.put("_id", i);
							ContentValues weighings = new ContentValues();
							weighings.put("user", i);
							try
							{
								UserInfo.this.getContentResolver().update(Weight.WeightColumns.CONTENT_URI,
										weighings, "user=?", new String[] { "" + (i+1) });
								UserInfo.this.getContentResolver().update(
										Uri.withAppendedPath(
												UserLib.UserColumns.CONTENT_URI, "" +(i+1)), 
												values, null, null);
								Log.e(TAG, "delete a user and change id");
							}
							catch(NullPointerException e)
							{
								Log.e(TAG, e.getMessage());
							}	
						}					
					}
					UserInfo.this.finish();
					break;
				default:
					break;


				}
			}
		};
		btn1.setOnClickListener(btnlistener);
		save.setOnClickListener(btnlistener);
		discard.setOnClickListener(btnlistener);
	}
	private void switchBTResource(){
	}
	/**
	 * Reads the form into the same encoded strings that InitView splits, then updates the row at
	 * the id from the intent. birthday comes from the stored row or the picker listener, not from
	 * the picker directly.
	 */
	private void EditUser()
	{
		
		String f=height.getText().toString();
		if(height_unit == 2)
		{
			f+="+"+inch_edit.getText().toString();
		}
		String w=weight.getText().toString();
		if(weight_unit == 3)
		{
			w+="+"+st2_edit.getText().toString()+"+"+st3_edit.getText().toString()
					+"+"+st4_edit.getText().toString();
		}
		Log.e(TAG,birthday);
		Intent intent=this.getIntent();
		int u=intent.getIntExtra("Measurement.android.intent.name.USERID", 1);
		uu = Uri.withAppendedPath(UserLib.UserColumns.CONTENT_URI, 
				""+u);
		NormalCursor = UserInfo.this.managedQuery(uu,USERSET,null,null,
				"_id ASC");
		// The update runs only when the query returns fewer than 10 rows; the activity finishes
		// either way.
		if(NormalCursor.getCount()<10)
		{
			// The creation date and, unless this edit links the user, the token stay as stored.
			ContentValues values = new ContentValues();
			values.put("birthday", birthday);
			values.put("title", username.getText().toString());
			values.put("password", userpassword.getText().toString());
			// An exact equality test, so the token is written only when that flag is the only flag
			// set. access_token is assigned only in GetUserInfo on the CheckThread.
			if(intent.getFlags()==Intent.FLAG_GRANT_READ_URI_PERMISSION)
				values.put("token",access_token );
			values.put("gender", gender);
			values.put("height", f);
			values.put("gole", w);
			// Packs both units into one int, for example inches (2) and kg (1) give 21, which
			// InitView unpacks with /10 and %10.
			values.put("weight", height_unit*10+weight_unit);
			values.put("fit", fit);
			try
			{
				UserInfo.this.getContentResolver().update(uu,
						values, null, null);
				Log.e(TAG, "add a new user");
			}
			catch(NullPointerException e)
			{
				Log.e(TAG, e.getMessage());
			}		
		}
		UserInfo.this.finish();
	}
	/**
	 * Builds a new row from the form with today as creatdate and inserts it; the provider assigns
	 * the id.
	 */
	private void AddUser()
	{
		
		// Reads the picker directly, so a date left unchanged still produces a birthday.
		birthday=datePicker.getYear()+"-"+(datePicker.getMonth()+1)+"-"+datePicker.getDayOfMonth();
		String f=height.getText().toString();
		if(f==null)
			f="0";
		if(height_unit == 2)
		{
			f+="+"+inch_edit.getText().toString();
		}
		String w=weight.getText().toString();
		if(weight_unit == 3)
		{
			w+="+"+st2_edit.getText().toString()+"+"+st3_edit.getText().toString()
					+"+"+st4_edit.getText().toString();
		}
		NormalCursor = UserInfo.this.managedQuery(UserLib.UserColumns.CONTENT_URI,USERSET,null,null,
				"_id ASC");		
		// Caps the table at 10 users; at that count nothing is inserted, but the activity still
		// finishes.
		if(NormalCursor.getCount()<10)
		{
			ContentValues values = new ContentValues();
			values.put("birthday", birthday);
			values.put("creatdate", date);
			values.put("title", username.getText().toString());
			values.put("password", userpassword.getText().toString());
			values.put("gender", gender);
			values.put("height", f);
			values.put("gole", w);
			values.put("weight", height_unit*10+weight_unit);
			values.put("fit", fit);
			// A user linked through the flagged intent stores the fetched token; any other user
			// gets the fixed "ML-USER" token.
			if(intent.getFlags()==Intent.FLAG_GRANT_READ_URI_PERMISSION)
				values.put("token",access_token );
			else
				values.put("token","ML-USER" );
			try
			{
				UserInfo.this.getContentResolver().insert(UserLib.UserColumns.CONTENT_URI,
						values);
				Log.e(TAG, "add a new user");
			}
			catch(NullPointerException e)
			{
				Log.e(TAG, e.getMessage());
			}		
		}
		UserInfo.this.finish();
	}
	private void SelectUser(){

	}
	private ProgressBar progress_bt;


	/**
	 * Delayed runnable that hides the progress bar after a connect and marks connect true.
	 */
	Handler mprocessbarHandler=new Handler();
	Runnable mprocessbarRunnable=new Runnable(){
		@Override
		public void run() {
		   progress_bt.setVisibility(View.GONE);
			connect=true;
			switchBTResource();
		}
	};
	/**
	 * Removing pending callbacks first means a repeated call restarts the 3-second wait instead of
	 * queuing a second run.
	 */
	public void ConnectBlueTooth(){
		progress_bt.setVisibility(View.VISIBLE);
		mprocessbarHandler.removeCallbacks(mprocessbarRunnable);
		mprocessbarHandler.postDelayed(mprocessbarRunnable, 3000);
	}
	/**
	 * Marks the link as down at once, with a short toast and no delay.
	 */
	public void DisconnectBlueTooth(){
		Toast.makeText(getBaseContext(), R.string.disConnect, Toast.LENGTH_SHORT).show();
		connect=false;
		switchBTResource();
	}
	/**
	 * Hands the next screen the same user id extra (default 1), the typed name and the chosen
	 * weight unit code.
	 */
	public void GotoGuest(){
		Intent intent2=new Intent(this,GuestMainpaneActivity.class);
		int u=intent.getIntExtra("Measurement.android.intent.name.USERID", 1);
		intent2.putExtra("Measurement.android.intent.name.USERID", u);
		intent2.putExtra("user", username.getText().toString());
		intent2.putExtra("weight", weight_unit);
		startActivity(intent2);
	};
	/**
	 * Keeps at most two decimals, for example 3.456 gives "3.46"; a result equal to the zero
	 * string resource is swapped for the double_zero resource.
	 */
	private String formatDouble(Double s)
	{
		DecimalFormat myformat = new DecimalFormat("####.##");
		String distanceStr = myformat.format(s);
		if (distanceStr.equals(getString(R.string.zero))) {
			distanceStr = getString(R.string.double_zero);
		}
		return distanceStr;
	}
	private ConnectivityManager mConnectivityManager; 
	@Override
	protected void onResume(){
		super.onResume();
		// InitView must run before the thread starts, so FillIn's values are written over the
		// stored ones and not the other way round.
		InitView();
		// The same exact flag test as the token writes, so a fetch happens only when the token
		// will also be stored.
		if(intent.getFlags()==Intent.FLAG_GRANT_READ_URI_PERMISSION)
		{
			mCheckThread = new CheckThread();
			mCheckThread.start();
		}
	};
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 如果是触屏点击事件  
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// A touch that reaches the activity, one no child view handled, hides the keyboard on
		// ACTION_DOWN; the event still goes to the default handler.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			System.out.println("down");
			// hide the soft keyboard of the focused view
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	/**
	 * Consumes only the Enter key's ACTION_DOWN and hides the keyboard; other keys, and Enter's
	 * key-up, return false and are handled as usual.
	 */
	public void hideKeyboardOnEnter(View note) {

		note.setOnKeyListener(new View.OnKeyListener()    
		{  
			public boolean onKey(View v, int keyCode, KeyEvent event)  
			{  
				boolean result = false;  
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN)  
				{  
					result = true;  
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);         
					if (imm.isActive()) {  
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);  
					}  

				}  

				return result;  
			}  
		});  

	}
	/**
	 * Runs once per start: it checks the network, fetches the profile, then reports through
	 * _handler, because the views may only be touched on the main thread.
	 */
	class CheckThread extends Thread{
		private boolean flag = true;
		public void setFlag(boolean flag){
			this.flag = flag;
		}
		public void run()
		{
			// Without Wi-Fi or mobile data, no request is made and the failure toast is shown.
			if(!checkNetworkEnable()){
				Log.d(TAG, "-----checkNetworkEnable false-----");
				_handler.sendEmptyMessage(MFP_CANCEL);
			}else{
				Log.d(TAG, "----begin checkin----");
				GetUserInfo();
				// MFP_height, the last field FillIn reads, is set only from a whole 200 answer.
				_handler.sendEmptyMessage(MFP_height != null ? MFP_SUCCESS : MFP_CANCEL);
				Log.d(TAG, "----end checkin----");
			}
		}
	};

	/**
	 * Counts CONNECTING as well as CONNECTED for either network, so a link that is still coming up
	 * passes.
	 */
	private boolean checkNetworkEnable(){
		boolean flag = false;
		// The Wi-Fi state is read without a null check, unlike the mobile one below.
		NetworkInfo.State mWifiState = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if(mWifiState == NetworkInfo.State.CONNECTED || mWifiState == NetworkInfo.State.CONNECTING ){
			Log.d(TAG, "----mWifiState----" + mWifiState);
			flag = true;
		}else{
			// A phone without mobile data has no mobile network info.
			NetworkInfo mMobile = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo.State mMobileState = mMobile == null ? null : mMobile.getState();
			if(mMobileState == NetworkInfo.State.CONNECTED ||  mMobileState == NetworkInfo.State.CONNECTING){
				Log.d(TAG, "----mMobileState----" + mWifiState);
				flag = true;
			}			
		}
		return flag;
	}
	CheckThread mCheckThread;
	/**
	 * Message codes sent by CheckThread and handled in _handler.
	 */
	protected static final int MFP_CANCEL = 0;
	protected static final int MFP_SUCCESS = 1;

	/**
	 * Created on the main thread, so it handles messages there; it clears mCheckThread after each
	 * result.
	 */
	private Handler _handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MFP_CANCEL:
				Toast tt=Toast.makeText(UserInfo.this, "Link to MyFitnessPal faily!", Toast.LENGTH_LONG);
				tt.show();
				// On failure, time_flag stays true, so the toast keeps repeating until onPause or
				// the back key clears it.
				execToast(tt);
				mCheckThread = null;
				break;
			case MFP_SUCCESS:
				final Toast t=Toast.makeText(UserInfo.this, "Link to MyFitnessPal successfuly!", Toast.LENGTH_LONG);
				t.show();
				execToast(t);
				// On success, the repeating toast is stopped and cancelled 6 seconds later through
				// mHandler.
				mHandler.postDelayed(new Runnable(){  
					@Override  
					public void run() {  
						time_flag=false;
						t.cancel();
					}  
				}, 6000);  

				//填入资料
				FillIn();

				mCheckThread = null;
				break;

			default:
				break;
			}
		}
	};
	Handler mHandler = new Handler();
	/**
	 * After a one-second delay, the Timer thread calls show again and again while time_flag is
	 * true, then cancels its own timer.
	 */
	private void execToast(final Toast toast) {  
		final Timer timer = new Timer();   
		timer.schedule(new TimerTask() {  
			@Override  
			public void run() {  
				while(time_flag){
					toast.show();  
				}
				timer.cancel();
			}  
		}, 1000);
	} 

	/**
	 * Written by the CheckThread in GetUserInfo and read on the main thread by FillIn after the
	 * MFP_SUCCESS message.
	 */
	String MFP_dob;
	String MFP_name;
	String MFP_sex;
	String MFP_height;
	String MFP_join;
	String MFP_level;
	/**
	 * Runs on the CheckThread. It posts {"action":"fetch_user_info","access_token":...} as JSON
	 * and, only on status 200, parses the six fields. Any JSON, parse or IO error is printed, and
	 * the fields keep their earlier values.
	 */
	public void GetUserInfo()
	{

		Bundle values = getLaunchParams();
		access_token = values.getString("access_token");
		String url=action.mfp_url();
		Ln.d("url============== %s",url);

		// The endpoint address comes from action.mfp_url().
		HttpPost request = new HttpPost(url);
		request.setHeader("Content-Type", "application/json");
		JSONObject param;
		try {
			param = new JSONObject();
			param.put("action","fetch_user_info");
			param.put("access_token",access_token );
			StringEntity se = new StringEntity(param.toString());   
			request.setEntity(se);   
			// 发送请求   
			HttpResponse httpResponse = new DefaultHttpClient().execute(request);  
			// 得到应答的字符串，这也是一个 JSON 格式保存的数据   
			if(httpResponse.getStatusLine().getStatusCode() == 200) 
			{  
				//对结果执行相应处理 
				Ln.d(httpResponse.getStatusLine().getStatusCode());
				Ln.d(httpResponse.getFirstHeader("username"));      
				Ln.d(httpResponse.toString());
				// The whole body is read as a string before parsing; getString throws
				// JSONException if any one of the six keys is absent.
				String retSrc = EntityUtils.toString(httpResponse.getEntity()); 
				Ln.d(retSrc);
				JSONObject result=new JSONObject(retSrc);
				MFP_name=result.getString("username");
				MFP_dob=result.getString("dob");
				MFP_sex=result.getString("sex");
				MFP_height=result.getString("height_in_inches");
				MFP_join=result.getString("join_date");
				MFP_level=result.getString("activity_level");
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
	 * Reads launch parameters from the intent's data URI query when there is one, otherwise from
	 * its extras. A data URI with no query gives an empty Bundle.
	 */
	public Bundle getLaunchParams() {
		Bundle values;
		Uri data = getIntent().getData();
		if (data != null) {
			values = new Bundle();
			String query = data.getQuery();
			if (query != null) {
				String[] params = query.split("&");
				for (String param : params) {
					String[] pair = param.split("=");
					// Each pair is URL-decoded; for example "access_token=abc&x" gives
					// access_token="abc" and x="".
					values.putString(URLDecoder.decode(pair[0]), pair.length > 1 ? URLDecoder.decode(pair[1]) : "");
				}
				return values;
			}
		} else {
			// With no data URI, this is the intent's extras Bundle as it is.
			values = getIntent().getExtras();
		}
		return values;
	}

	@Override
	protected void onPause(){
		// Stops the toast loop whenever the activity leaves the foreground.
		time_flag=false;
		super.onPause();
	};
	/**
	 * Copies the fetched profile into the form: name, date of birth, sex, and height in feet and
	 * inches. It sets height_unit to 2 itself and does not touch the weight or fit fields.
	 */
	private void FillIn()
	{
		username.setText(MFP_name);
		int mYear,mMonth,mDay;
		// the date of birth month is 1-based, the DatePicker month is 0-based
		String[] s=MFP_dob.split("-");
		mYear = Integer.valueOf(s[0]);
		mMonth = Integer.valueOf(s[1]) - 1;
		mDay = Integer.valueOf(s[2]);
		
		datePicker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {
			
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				birthday=""+year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
				Log.e(TAG, birthday);
			}
		});
		// Any sex string containing "F" selects female; anything else selects male.
		if(MFP_sex.contains("F"))
		{
			gender_switch.check(R.id.radioFemale);
			RadioButton rb=(RadioButton) findViewById(R.id.radioFemale);
			rb.setChecked(true);
		}
		else
		{
			gender_switch.check(R.id.radioMale);   
			RadioButton rb=(RadioButton) findViewById(R.id.radioMale);
			rb.setChecked(true);
		}
		// Set here directly so the save path joins inch_edit even if the inch button was already
		// checked.
		height_unit=2;
		unit_switch.check(R.id.inch); 
		RadioButton rb=(RadioButton) findViewById(R.id.inch);
		rb.setChecked(true);
		//height in feet and inches
		float f = Float.valueOf(MFP_height);
		// For example, 70 inches gives 5 feet (70/12 truncated) and 10 inches (70%12); fractions
		// of an inch are dropped by the int casts.
		int ff=(int) (f/12);
		int i=(int) (f%12);
		height.setText(""+ff);   
		inch_edit.setText(""+i); 		
	}
}
