/*
 * Start screen that sends the user either to the guest flow or to MainActivity, and flips a
 * connect flag from a bottom image. The guest path passes "user"="guest" and the current minute as
 * the "weight" extra to GuestMainpaneActivity; the user path starts MainActivity with no extras.
 * Neither path finishes this screen, so back returns here.
 */
package com.Galmetix.bodyfa2t;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.Galmetix.bodyfa2t.util.SystemUiHider;

import java.util.Calendar;

public class UserscreenActivity extends Activity {
    private ImageView bootomimage;
	private static final boolean AUTO_HIDE = true;

	private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

	private static final boolean TOGGLE_ON_CLICK = true;

	private static final int HIDER_FLAGS = 6;

	private SystemUiHider mSystemUiHider;
	private Button newuser,user;
	private ImageView btn2;
	private ProgressBar progress_bt;
	/**
	 * Chooses which action a tap on the bottom text image runs.
	 */
	public boolean connect = false;
	/**
	 * Same helper as in the table screen: the custom title is requested before guest_mainpane is
	 * set; resId is not read.
	 */
	public static void setTitle(Activity activity, int resId) {
		activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        activity.setContentView(R.layout.guest_mainpane);
        activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, or Android refuses the feature.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_userscreen);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);

		final View controlsView = findViewById(R.id.fullscreen_content_controls);
		final View contentView = findViewById(R.id.fullscreen_content);
		
		
		
		newuser = (Button) findViewById(R.id.newuser);
		user = (Button) findViewById(R.id.user);
		
		btn2 = (ImageView) findViewById(R.id.bootom_text);
		bootomimage = (ImageView) findViewById(R.id.bootom_image);
		
		// Shared listener dispatching on view id for both buttons and the bottom text image.
		View.OnClickListener btnlistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId())
				{
				case R.id.newuser:
					GotoGuest();
					break;
				case R.id.user:
					GotoUser();
					break;
				case R.id.bootom_text:
					if (connect) {
						DisconnectBlueTooth();					
					} else {
						ConnectBlueTooth();						
					}
					break;	
				}
			}
		};

		newuser.setOnClickListener(btnlistener);
		btn2.setOnClickListener(btnlistener);
		user.setOnClickListener(btnlistener);
	}
	public void GotoGuest() {
		// Minute of the hour as text, e.g. "7" at 14:07, sent as the weight extra.
		String s = String.valueOf(Calendar.getInstance().get(Calendar.MINUTE));
		Log.e("main", "weight=" + s);

		String user = "guest";
		Intent intent = new Intent(UserscreenActivity.this, GuestMainpaneActivity.class);
		intent.putExtra("user", user);
		intent.putExtra("weight",s);
		startActivity(intent);
	}

	protected void GotoUser() {
		Intent intent = new Intent(UserscreenActivity.this, MainActivity.class);
		
		startActivity(intent);
	}
	        
	
	public  void ConnectBlueTooth(){
	
	}
	
	/**
	 * Shows the disconnect toast, clears the flag and redraws the bottom images.
	 */
	public void DisconnectBlueTooth(){
		Toast.makeText(getBaseContext(), R.string.disConnect, Toast.LENGTH_SHORT).show();
		connect = false;

		// switch layout
		switchBTResource();
	}
	 private void switchBTResource() {
			connect = false;
		    if (connect) {
		    	btn2.setImageResource(R.drawable.bootom_text);
		    	bootomimage.setImageResource(R.drawable.bt_disconnect);
			}else{
				btn2.setImageResource(R.drawable.bootom_text_connect);
				bootomimage.setImageResource(R.drawable.bt_connect);
			}
		}
}
