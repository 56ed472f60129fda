/*
 * Presents a two-item grid, Data and Graph, and opens the table or chart screen for the chosen
 * item, passing on the extras this screen was started with. onCreate sets up the header and the
 * grid, then calls GotoSelector(1) at once, so the chart screen opens on entry. The home icon
 * finishes this screen.
 */
package com.Galmetix.bodyfa2t;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryActivity extends Activity {
	
	private String TAG = HistoryActivity.class.getSimpleName();
	/**
	 * Grid icons in position order; fillmap pairs each one with the text at the same index, so
	 * both arrays need the same length.
	 */
	private Integer []images = { R.drawable.data, R.drawable.weight_graph };
	/**
	 * One Intent is reused by every GotoSelector call; each call resets its class and adds the
	 * starting intent's extras again.
	 */
	private Intent intent2 = new Intent();
	private ImageView headbar_home;
	private ImageView btn2;
	private ImageView btn3;
	private ImageView btn4;
	private TextView headbar_username;
	private TextView headbar_date;
	private TextView history_title;
	private GridView lv;
	private AdapterView.OnItemClickListener listener_userlog;
	private AdapterView.OnItemClickListener EditListener_userlog;

	public static void setTitle(Activity activity, int resId) {
		activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		activity.setContentView(R.layout.guest_mainpane);
		activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		// The custom title must be requested before setContentView, and the title layout is set
		// after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_history);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		headbar_home = (ImageView)findViewById(R.id.history_headbar_home);
		headbar_username = (TextView)findViewById(R.id.history_headbar_username);
		headbar_date = (TextView)findViewById(R.id.history_headbar_date);
		history_title = (TextView)findViewById(R.id.history_titleuser);
		
		InitView();
		// Opens the chart screen immediately, on top of this one.
		GotoSelector(1);
	}
	
	
	/* 初始化页面 
	 * */
	private void InitView()
	{		
		this.getIntent();
		
		SimpleDateFormat sDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd");       
		String date = sDateFormat.format(new   Date());
		
		headbar_date.setText(date);
		headbar_date.setTextColor(getResources().getColor(R.color.white));
		
		//返回首页
		headbar_home.setClickable(true);
		headbar_home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {			
				gohome();	
			}
		});
		
		SyncUserLib();
	}
	
	
	/**
	 * The keys imageView and imageTitle match the adapter's from-keys, which bind them to the icon
	 * and text1 views.
	 */
	public List<Map<String, Object>> fillmap(){
		
			String[] texts = new String[]{"Data","Graph"};
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		for(int i=0;i<images.length;i++){
			Map<String, Object> map = new HashMap<String,Object>();
			map.put("imageView", images[i]);
			map.put("imageTitle", texts[i]);
			list.add(map);
		}
		return list;
	}
	
	
	/* 设置用户列表
	 * */
	private void SyncUserLib()
	{
		lv = (GridView)findViewById(R.id.history_UserlistView);
		
		listener_userlog=new AdapterView.OnItemClickListener(){
			// position is the grid index, 0 for Data and 1 for Graph, passed straight to
			// GotoSelector.
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				GotoSelector(position);
				System.out.println("------------arg2="+position);
			}};
			
			
			
			lv.setAdapter(new SimpleAdapter(this, fillmap(), android.R.layout.activity_list_item,
					new String[] { "imageView", "imageTitle" }, new int[] { android.R.id.icon, android.R.id.text1 }));
			lv.setOnItemClickListener(listener_userlog);
	}

	
	/**
	 * Finishing returns to whichever screen is below this one.
	 */
	private void gohome()
	{
		this.finish();
	}
	
	
	public void GotoSelector(int index) {
		// Position 0 is "Data" and 1 is "Graph"; the screen gets the extras this one was started with.
		intent2.setClass(this, index == 0 ? TableActivity.class : ChartActivity.class);
		// putExtras copies every extra of the starting intent; keys set by an earlier call are
		// overwritten with the same values.
		intent2.putExtras(getIntent());
		startActivity(intent2);
	}
	
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.history, menu);
		return true;
	}
	
}
