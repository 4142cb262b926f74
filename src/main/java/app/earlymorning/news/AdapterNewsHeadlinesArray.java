/*
 * Binds news items to headline rows in a list. setData replaces the contents and notifies
 * observers. getView fills each reused or new row with the title in the Sanjaya font, the date,
 * and an image marker. Placeholder items, marked by the DUMMY id, get a centered title with no
 * date.
 */
package app.earlymorning.news;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.earlymorning.news.models.ModelNewsItem;

import java.util.List;

public final class AdapterNewsHeadlinesArray extends ArrayAdapter<Object> {
	private final Context mContext;

	/**
	 * The context must be an Activity, since getView casts it to inflate rows.
	 */
	public AdapterNewsHeadlinesArray(Context context, List<ModelNewsItem> mValues) {
		super(context, R.layout.headline_item);
		mContext = context;
		setData(mValues);
	}

	/**
	 * Set the data on the Adapter
	 */
	public void setData(List<ModelNewsItem> mList) {
		// A null list is ignored, so the existing rows stay.
		if (mList != null) {
			clear();
			for (int i = 0; i < mList.size(); i++) {
				add(mList.get(i));
			}

			/** After clearing and setting the data, notify the observers as
			 * well as invalidated, since the data set itself has been changed */
			notifyDataSetChanged();
		}
	}

	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
		 View v = convertView;
		 if (v == null) {
			 LayoutInflater layoutInflater = ((Activity) mContext).getLayoutInflater();
			 v = layoutInflater.inflate(R.layout.headline_item, null);
		 }
		 // Items are always ModelNewsItem objects, because setData is the only place they are
		 // added.
		 ModelNewsItem item = (ModelNewsItem) getItem(position);
		 TextView title = (TextView) v.findViewById(R.id.textViewHeadlineTitle);
		 TextView date = (TextView) v.findViewById(R.id.textViewHeadlineDate);
		 ImageView hasImageView = (ImageView) v.findViewById(R.id.imageViewHasImage);
		 title.setTypeface(Util.getHindiTypeface(mContext.getAssets(), Constants.FONT.SANJAYA));
		 title.setText(item.getNewsTitle());
		 date.setText(item.getNewsDate());
		 // Only a value of exactly 1 shows the marker, and any other value hides it. Both branches
		 // set visibility because a recycled row keeps its previous state.
		 if (1 == item.hasImage()) {
			 hasImageView.setVisibility(ImageView.VISIBLE);
		 } else {
			 hasImageView.setVisibility(ImageView.GONE);
		 }
		 // Gravity and date visibility are reset in both branches for the same reason: a recycled
		 // placeholder row would otherwise stay centered with no date.
		 if (Constants.DUMMY.equals(item.getNewsId())) {
			 title.setGravity(Gravity.CENTER);
			 date.setVisibility(TextView.GONE);
		 } else {
			 title.setGravity(Gravity.LEFT);
			 date.setVisibility(TextView.VISIBLE);
		 }
		 return v;
	}
}
