/*
 * Shows user rows from a cursor as list items and logs a user in when an item's title is tapped.
 * newView builds each item once and caches its marker image, title and id views in a ViewHolder,
 * taken from the first three ids of to in that order; bindView fills them per row and attaches the
 * title's click listener. The click runs Login, which re-reads the cursor row for that _id and
 * opens GuestMainpaneActivity with the user's id, name and weight unit. It does so at once when
 * the stored password is blank, and otherwise only after the password typed into a dialog matches.
 */
package com.Galmetix.bodyfa2t;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

public class MySimpleCursorAdapter extends SimpleCursorAdapter {

	private boolean IsEdit;

	private String[] from;

	private int[] to;

	private Cursor m_cursor;

	private Context m_context;

	/**
	 * Weight unit digit set by Login and put into each login intent; the dialog listeners read
	 * this field when they fire, not when they are created.
	 */
	private int unit_weight;
	
	static final class ViewHolder {
		
		public TextView titleView;

		public ImageView SetView;

		public TextView idView;

		public ImageView mfpView;
	}

	private View.OnClickListener btnlistener;

	public MySimpleCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to, boolean IsEdit) {

		super(context, layout, c, from, to);
		m_cursor = c;
		m_context = context;
		this.from = from;
		this.to = to;
		this.IsEdit = IsEdit;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The tag is set in newView, so every view handed here, new or recycled, already carries a
		// ViewHolder.
		final ViewHolder holder = (ViewHolder) view.getTag();

		final String id = cursor.getString(cursor.getColumnIndex("_id"));

		setViewText(holder.titleView, cursor.getString(cursor
				.getColumnIndex("title")));
		setViewText(holder.idView, id);

		// The marker image is shown for each row whose token lacks "ML-USER"; INVISIBLE rather
		// than GONE keeps its space in the layout.
		if(!cursor.getString(
				cursor.getColumnIndex("token")).contains("ML-USER")){
			holder.mfpView.setVisibility(View.VISIBLE);
		}else{
			holder.mfpView.setVisibility(View.INVISIBLE);
		}
		

		holder.idView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{

			}
		});

		// The listener captures this row's _id and the shared cursor; Login moves the cursor
		// itself, so the cursor's position at click time does not matter.
		setLoginListener(holder.titleView, cursor.getString(cursor
				.getColumnIndex("_id")), cursor);

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = super.newView(context, cursor, parent);
		ViewHolder holder = new ViewHolder();
		
		// The order of to must match the layout's marker, title and id views, or these casts fail
		// or bind the wrong views.
		holder.mfpView = (ImageView) view.findViewById(to[0]);
		holder.titleView = (TextView) view.findViewById(to[1]);
		holder.idView = (TextView) view.findViewById(to[2]);
		
		view.setTag(holder);
		System.out.println("------------new view");
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}

	public void setLoginListener(TextView titleView, final String id, final Cursor cursor) {
		titleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.e("qq", "ffffffffffff=======================" + id);
				 
				Login(id, cursor);
				
			}
		});
	}
	
	
	
	protected void Login(final String userid,final Cursor cursor) {
		
		// Re-runs the query so the row read below reflects the current table before the cursor is
		// positioned.
		cursor.requery();
		
		if(cursor.getCount()>0){
			Log.e("11", "========="+cursor.getColumnCount());
		}
		final int id = Integer.parseInt(userid);
		
		// Row position is taken as _id minus one, so this expects ids numbered from 1 in cursor
		// order: _id 3 reads position 2.
		cursor.moveToPosition(id-1);
			final String username = cursor
					.getString(cursor
							.getColumnIndex("title"));
			final String userpassword = cursor
					.getString(cursor
							.getColumnIndex("password"));

			
			String unit = cursor.getString(cursor.getColumnIndex("weight"));
			int unit_int = Integer.valueOf(unit);
			
			// the last digit of the stored value is the weight unit
			int i = unit_int /10;
			// A stored weight of 1652 gives unit_weight 2.
			unit_weight = unit_int % 10;

			// A password made only of spaces counts as none after trim, while typed passwords are
			// compared untrimmed and case-sensitively.
			if (userpassword.trim().equals("")) {
				Intent intent = new Intent(m_context,GuestMainpaneActivity.class);
				intent.putExtra("Measurement.android.intent.name.USERID",
						id);
				intent.putExtra("user", username);
				intent.putExtra("weight", unit_weight);
				m_context.startActivity(intent);
			} else {
				Log.e("adapt", username);
				
				final View DialogView = LayoutInflater.from(m_context).inflate(R.layout.dialog, null);
				final TextView account = (TextView)DialogView.findViewById(R.id.AccountEditText);
				final EditText password = (EditText)DialogView.findViewById(R.id.PasswordEidtText);
				// Pressing Enter in the password field runs the same check as the OK button; only
				// Enter key-down is consumed, so other keys still reach the field.
				password.setOnKeyListener(new View.OnKeyListener() {
					
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean result = false;
						if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
							String p = password.getText().toString();
							if (p.equals(userpassword)) {
								Intent intent = new Intent(
										m_context,
										GuestMainpaneActivity.class);
								intent.putExtra(
										"Measurement.android.intent.name.USERID",
										id);
								intent.putExtra("user", username);
								intent.putExtra("weight", unit_weight);
								m_context
										.startActivity(intent);
							} else {
								Toast preToast = Toast.makeText(
										m_context,
										"Password error!",
										Toast.LENGTH_SHORT);
								preToast.show();
							}
							result = true;
						}
						return result;
					}
				});
				// The account field only shows the user name as a hint; the check uses the
				// password alone.
				account.setHint(username);
				AlertDialog dlg = new AlertDialog.Builder(m_context).setTitle("Login dialog").setView(DialogView)
						.setPositiveButton("OK",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
									String p = password.getText().toString();
									if (p.equals(userpassword)) {
										Intent intent = new Intent(
												m_context,
												GuestMainpaneActivity.class);
										intent.putExtra(
												"Measurement.android.intent.name.USERID",
												id);
										intent.putExtra("user", username);
										intent.putExtra("weight", unit_weight);
										m_context
												.startActivity(intent);
									} else {
										Toast preToast = Toast.makeText(
												m_context,
												"Password error!",
												Toast.LENGTH_SHORT);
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

}
