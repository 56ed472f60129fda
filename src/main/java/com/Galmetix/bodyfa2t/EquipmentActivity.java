/*
 * Swings a meter needle image through random angles. Each startAnimation call rotates the needle
 * over ten seconds, from the angle where the previous call ended to a new random angle. The timer
 * task posts an empty message to the handler, which starts the next animation on the thread the
 * handler was created on.
 */
package com.Galmetix.bodyfa2t;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class EquipmentActivity extends Activity {

	private ImageView imageView;
	private int begin = -197;
	
	Timer timer = new Timer();
	  TimerTask task = new TimerTask(){
		   
		   public void run() {
		    Message message = new Message();
		    handler.sendMessage(message);
		     }
		 };
	
	 Handler handler = new Handler(){

	  @Override
	  public void handleMessage(Message msg) {
	   super.handleMessage(msg);
	   startAnimation();
	   
	  }
	  
	 };
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.equipment, menu);
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equipment);
		imageView = (ImageView)findViewById(R.id.meter_point);
		startAnimation();
	}

	@Override
	protected void onDestroy() {
		// The timer's thread would outlive the screen.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Picks end in 0..59 and negates it when begin+end would pass 90; from -197 a pick of 40 gives
	 * 40, then from 40 a pick of 55 gives -55. The pivot is the image's bottom-left corner.
	 */
	protected void startAnimation() {
		AnimationSet rotateAnimationSet = new AnimationSet(true); 
		int end = new Random().nextInt(60);
		if(begin + end>90){
			end = -end;
		}
		RotateAnimation rotateAnimation = new RotateAnimation(
				begin, 
				end, 
				Animation.RELATIVE_TO_SELF,
				0f, 
				Animation.RELATIVE_TO_SELF, 
				1.0f);
		rotateAnimation.setDuration(10000);
		rotateAnimationSet.addAnimation(rotateAnimation);
		imageView.startAnimation(rotateAnimationSet);
		begin = end;
	
	}

}
