/*
 * Shows plain text rows in a list or spinner. The constructor stores the row layout and text view
 * ids, then loads the values through setData. setData turns every value into its string and
 * reloads the adapter. getView and getDropDownView build rows the same way: they inflate or reuse
 * a row, then write the item text in the Sanjaya font.
 */
package app.earlymorning.news;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public final class AdapterNewsArray extends ArrayAdapter<Object> {
	private final Context mContext;
	private final int mLayoutResourceId;
	private final int mTextViewResourceId;

	/**
	 * The context must be an Activity, because row inflation casts it to one to get its
	 * LayoutInflater.
	 */
	public AdapterNewsArray(Context context, int layoutResourceId, int textViewResourceId, Object[] values) {
		super(context, layoutResourceId, textViewResourceId);
		mContext = context;
		mLayoutResourceId = layoutResourceId;
		mTextViewResourceId = textViewResourceId;
		setData(Arrays.asList(values));
	}

	/**
	 * Set the data on the Adapter
	 */
	public void setData(List<Object> mList) {
		// A null list leaves the current items in place and sends no change notice.
		if (mList != null) {
			clear();
			for (int i = 0; i < mList.size(); i++) {
				// Each value is stored as its toString() result, so getItem later returns Strings;
				// a null element would throw here.
				add(mList.get(i).toString());
			}

			/** After clearing and setting the data, notify the observers as
			 * well as invalidated, since the data set itself has been changed */
			notifyDataSetChanged();
		}
	}

	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
		 View v = convertView;
		 // A recycled convertView is reused as is, and a new row is inflated only when none is
		 // offered.
		 if (v == null) {
			 LayoutInflater layoutInflater = ((Activity) mContext).getLayoutInflater();
			 v = layoutInflater.inflate(mLayoutResourceId, null);
		 }
		 TextView title = (TextView) v.findViewById(mTextViewResourceId);
		 title.setText(getItem(position).toString());
		 // A new Typeface is created from the asset file on each bind.
		 title.setTypeface(Util.getHindiTypeface(mContext.getAssets(), Constants.FONT.SANJAYA));
		 return v;
	}

	@Override 
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		 View v = convertView;
		 if (v == null) {
			 LayoutInflater layoutInflater = ((Activity) mContext).getLayoutInflater();
			 v = layoutInflater.inflate(mLayoutResourceId, null);
		 }
		 TextView title = (TextView) v.findViewById(mTextViewResourceId);
		 title.setText(getItem(position).toString());
		 title.setTypeface(Util.getHindiTypeface(mContext.getAssets(), Constants.FONT.SANJAYA));
		 return v;
	}
}
