/*
 * Binds each weight row from a cursor to a grid cell. newView lets SimpleCursorAdapter inflate the
 * layout and caches eight child views, picked in the order of the to array, in a ViewHolder stored
 * as the view's tag; bindView reads columns by name and fills those views itself. Body-composition
 * values are formatted as percentages or shown as Error. Stone weights stored as
 * st+lb+numerator+denominator are drawn as st:lb num/den, and every checkbox is set to IsEdit.
 * RemainST subtracts two such stone weights.
 */
package com.Galmetix.bodyfa2t;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.text.NumberFormat;

public class TableAdapter extends SimpleCursorAdapter {
	private Context m_context;
	private Cursor m_cursor;
	private String[] from;
	private int[] to;
	private boolean IsEdit;
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// to must hold eight ids in this order: weight, date, bmi, checkbox, fat, water, bone,
		// muscle.
		View v = super.newView(context, cursor, parent);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.weightView = (TextView) v.findViewById(to[0]);

		viewHolder.dateView = (TextView) v.findViewById(to[1]);
		viewHolder.bmi = (TextView) v.findViewById(to[2]);
		viewHolder.selectCheckBox = (CheckBox) v.findViewById(to[3]);
		viewHolder.fat = (TextView) v.findViewById(to[4]);
		viewHolder.water = (TextView) v.findViewById(to[5]);
		viewHolder.bone = (TextView) v.findViewById(to[6]);
		viewHolder.muscle = (TextView) v.findViewById(to[7]);
		v.setTag(viewHolder);
		System.out.println("------------new view");
		return v;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}

	public TableAdapter(Context context, int layout, Cursor c, String[] from,
			int[] to, boolean IsEdit) {
		super(context, layout, c, from, to);
		this.m_cursor = c;
		this.m_context = context;
		this.from = from;
		this.to = to;
		this.IsEdit = IsEdit;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The tag set in newView; bindView relies on the view having been made by newView.
		ViewHolder holder = (ViewHolder) view.getTag();
		String date = cursor.getString(cursor
				.getColumnIndex("date"));
		setViewText(holder.dateView, date);
		setViewText(holder.bmi, cursor.getString(cursor.getColumnIndex("bmi")));
		// Percent format of the default locale; a stored 0.25 shows as "25%".
		NumberFormat percentFormat = NumberFormat.getPercentInstance();
		// Any formular value containing -1 marks all four body-composition cells as Error; weight
		// and bmi are still shown.
		if(cursor.getString(cursor.getColumnIndex("formular")).contains("-1"))
		{
			setViewText(holder.fat, "Error");
			setViewText(holder.water, "Error");
			setViewText(holder.bone, "Error");
			setViewText(holder.muscle, "Error");
		}
		else
		{
			String s = cursor.getString(cursor.getColumnIndex("bodyfat"));
			// Double.valueOf throws on null or non-numeric text; zero or negative values show
			// Error.
			double d = Double.valueOf(s);
			if (d > 0) {
				setViewText(holder.fat, percentFormat.format(d));
			} else {
				setViewText(holder.fat, "Error");
			}
			d = Double.valueOf(cursor.getString(cursor.getColumnIndex("bodywater")));
			if (d > 0) {
				setViewText(holder.water, percentFormat.format(d));
			} else {
				setViewText(holder.water, "Error");
			}
			// Bone is shown as stored with a percent sign appended, not scaled: "3.1" becomes
			// "3.1%".
			setViewText(holder.bone, cursor.getString(cursor.getColumnIndex("bone"))+"%");
			d = Double.valueOf(cursor.getString(cursor.getColumnIndex("muscle")));		
			// Muscle has no positive check, so 0 shows as "0%".
			setViewText(holder.muscle, percentFormat.format(d));
		}
		// Stone weights are stored as "st+lb+numerator+denominator"
		if(cursor.getString(cursor.getColumnIndex("current")).contains("+"))
		{
			// Example: "11+4+1+2" shows as "11:4 1/2"; a value with a plus sign but fewer than
			// four parts throws.
			String[] Cweight_st = cursor.getString(cursor.getColumnIndex("current")).split("\\+");
			setViewText(holder.weightView, Cweight_st[0]+":"+Cweight_st[1]+" "+Cweight_st[2]+"/"+Cweight_st[3]);
		}
		else
		{
			setViewText(holder.weightView, cursor.getString(cursor.getColumnIndex("current")));
		}
		// Set on every bind, so a recycled row view doesn't keep the tick of the row it showed
		// before.
		holder.selectCheckBox.setChecked(IsEdit);

	}
	
	/**
	 * Per-view cache filled once in newView, so bindView skips the findViewById lookups.
	 */
	static final class ViewHolder {
		public TextView weightView;
		
		public TextView dateView;
		
		public TextView bmi;
		public TextView fat;
		public TextView water;
		public TextView bone;
		public TextView muscle;

		public CheckBox selectCheckBox;
	}
	private int toint(String s)
	{
		return Integer.valueOf(s);
	}
	// Difference of two stone weights, in eighths of a pound for the fraction
	private int [] RemainST(String[] later, String [] earlier)
	{
		// Fractions become eighths of a pound as (8/denominator)*numerator, so 1/2 is 4 and 1/4 is
		// 2; a zero denominator means no fraction, and integer division assumes the denominator
		// divides 8.
		int last;
		if(toint(earlier[3])==0&&toint(later[3])!=0)
		{
			last = (8/toint(later[3]))*toint(later[2]);
		}
		else if(toint(earlier[3])!=0&&toint(later[3])!=0)
		{
			last = (8/toint(later[3]))*toint(later[2])-(8/toint(earlier[3]))*toint(earlier[2]);
		}
		else if(toint(earlier[3])!=0&&toint(later[3])==0)
		{
			last = 0-(8/toint(earlier[3]))*toint(earlier[2]);
		}
		else if(toint(earlier[3])==0&&toint(later[3])==0)
		{
			last = 0;
		}
		else
		{
			last = 0;
		}

		int lb = toint(later[1])-toint(earlier[1]);
		// A negative fraction borrows one pound as 8 eighths: later 10+3+1+4 minus earlier
		// 10+2+1+2 gives last -2, so lb becomes 0 and last 6, ending as {0,0,3,4}.
		if(last<0)
		{
			lb=lb-1;
			last=last+8;
		}

		int st = toint(later[0])-toint(earlier[0]);
		// A stone is 14 pounds, so a negative pound count borrows one stone.
		if(lb<0)
		{
			st=st-1;
			lb=lb+14;
		}
		
		// For a loss with a fraction the parts are flipped to its size: later 10+13+0+0 minus
		// earlier 11+0+1+2 gives {0,1,1,2}, that is 1 1/2 lb, with the sign dropped.
		if(st<0&&last!=0)
		{
			last = 8 - last;
			lb = 14 - lb -1;
			st = -1 - st;
		}
		
		if(last!=0)
		{
			int numerator = last;
			int denominator = 8;
			// Reduces the fraction over eighths, e.g. 6/8 to 3/4.
			while(numerator%2==0)
			{
				numerator = numerator/2;
				denominator = denominator/2;
			}
			int[] remain = {st,lb,numerator,denominator};
			return remain;
		}
		else
		{
			// Without a fraction only two elements are returned, so callers must check the length.
			int[] remain = {st,lb};
			return remain;
		}
		
	}
}
