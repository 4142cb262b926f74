/*
 * Shows one news category's headlines as a list that is fetched from a web service one page at a
 * time. loadCategory builds the request URL and starts TaskLoadNews, whose onPostExecute parses
 * the JSON reply into mHeadlinesList and appends a placeholder row. Tapping that row loads older
 * items, and tapping any other row opens the detail screen. The list stays hidden behind its
 * progress indicator until the first load finishes, and the scroll position is kept in the
 * ListView's tag between onPause and onStart.
 */
package app.earlymorning.news.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.earlymorning.news.AdapterNewsHeadlinesArray;
import app.earlymorning.news.Constants;
import app.earlymorning.news.R;
import app.earlymorning.news.Util;
import app.earlymorning.news.WebServiceUtil;
import app.earlymorning.news.models.ModelNewsCategory;
import app.earlymorning.news.models.ModelNewsItem;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FragmentHeadlines extends SherlockListFragment implements
		AdapterView.OnItemClickListener {
	private static final String JSON_STRING_NEWS_TITLE = "Title";
	private static final String JSON_STRING_NEWS_DATE = "Date";
	private static final String JSON_STRING_NEWS_DETAILS = "Details";
	private static final String JSON_STRING_NEWS_ID = "Id";
	private static final String JSON_STRING_NEWS_HAS_IMAGE = "HasImage";
	private ArrayList<ModelNewsItem> mHeadlinesList = new ArrayList<ModelNewsItem>();
	private AdapterNewsHeadlinesArray mListAdapter;
	private String mUrl = Constants.EARLYMORNING_GET_NEWS_LIST_URL;
	private boolean shouldHideListView = false;
	private String categoryId;
	private String categoryName;
	private ProgressDialog pd;
	private ListView listView;

	/**
	 * Copies the category's id and name into fields, and loadCategory needs the id to build its
	 * URL.
	 */
	public static FragmentHeadlines newInstance(ModelNewsCategory mCatModel) {
		FragmentHeadlines frag = new FragmentHeadlines();
		
		frag.categoryName = mCatModel.getCategoryName();
		frag.categoryId = mCatModel.getCategoryId();
		
		return frag;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		listView = getListView();
		listView.setCacheColorHint(getResources().getColor(
				android.R.color.transparent));
		setListAdapter(mListAdapter);
		listView.setVerticalScrollBarEnabled(false);
		if(shouldHideListView){
			setListShown(false);
		}
		// Restore the scroll position saved in onPause
		try{
			// On the first start the tag is null, so this throws and the empty catch skips the
			// restore. A saved position at or beyond the current count is skipped too.
			if(listView.getAdapter().getCount() > Integer.valueOf(listView.getTag().toString())){
				listView.setSelection(Integer.valueOf(listView.getTag().toString()));
			}
		}catch(Exception ex){}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListAdapter = new AdapterNewsHeadlinesArray(getActivity(), mHeadlinesList);
		// Hides the list only until the first load, because onPause clears the flag so later
		// starts leave the list shown.
		shouldHideListView = true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadCategory(false);
	}

	public void loadCategory(boolean shouldLoadMore) {
		try {
			// Rebuilt from the template on each call so that every placeholder is filled again. A
			// fresh load asks for "newer" from -1, and a load-more asks for "older" from a
			// headline's id.
			mUrl = Constants.EARLYMORNING_GET_NEWS_LIST_URL
					.replace("<CATEGORY>", categoryId);
			
			if (!shouldLoadMore) {
				// A fresh load starts from an empty list, so the placeholder removal in
				// onPostExecute then fails and is swallowed.
				mHeadlinesList.clear();
				mUrl = mUrl.replace("<INDEXFROM>", "-1");
				mUrl = mUrl.replace("<INDEX>",
						Constants.NEWS_INDEX.newer.name());
			} else {
				mUrl = mUrl.replace("<INDEX>",
						Constants.NEWS_INDEX.older.name());
				// The last entry is the "load older" placeholder, so page from the one before it
				mUrl = mUrl.replace("<INDEXFROM>", ((ModelNewsItem) mListAdapter.getItem(mHeadlinesList.size() - 2)).getNewsId());
			}

			new TaskLoadNews(shouldLoadMore).execute(mUrl, String.valueOf(shouldLoadMore));
		} catch (Exception ex) {
			Util.logActivity(Log.ERROR , ex);
		}
	}

	private class TaskLoadNews extends AsyncTask<String, Long, String> {
		private boolean mShouldLoadMore;

		public TaskLoadNews(boolean shouldLoadMore) {
			mShouldLoadMore = shouldLoadMore;
		}

		@Override
		protected String doInBackground(String... params) {
			// onPostExecute treats a "-" reply as no data, and then only shows the list and closes
			// the dialog.
			String jsonResponse = WebServiceUtil.getWebResponse(params[0]);
			return jsonResponse;
		}

		@Override
		protected void onPreExecute() {
			// Closes any dialog left by an earlier task. Only a load-more shows a dialog, since
			// the first load uses the list's own progress indicator.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}
			if(mShouldLoadMore) {
				pd = ProgressDialog.show(getSherlockActivity(), "",
						FragmentHeadlines.this.getString(R.string.text_loading));
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"-".equals(result)) {
				// Drop the trailing "load older" placeholder before appending
				try {
					mHeadlinesList.remove(mHeadlinesList.size() - 1);
				} catch (Exception e2) {
				}
				int i = 0;
				try {
					JSONArray jArr = new JSONObject(result)
							.getJSONArray("NewsItems");
					for (i = 0; i < jArr.length(); i++) {
						// An item with a missing field or a non-integer HasImage is skipped, and
						// the rest still load.
						try {
							JSONObject jObj = jArr.getJSONObject(i);
							
							mHeadlinesList.add(new ModelNewsItem(jObj
									.getString(JSON_STRING_NEWS_ID), jObj
									.getString(JSON_STRING_NEWS_TITLE), jObj
									.getString(JSON_STRING_NEWS_DATE), jObj
									.getString(JSON_STRING_NEWS_DETAILS), Integer
									.parseInt(jObj
											.getString(JSON_STRING_NEWS_HAS_IMAGE)), ""));
						} catch (Exception e1) {
						}
					}
				} catch (JSONException e) {
					Util.logActivity(Log.ERROR , e);
				} finally {
					try{
						// The placeholder is re-added only when the list has items, so an empty
						// category shows no load-older row.
						if(mHeadlinesList.size() > 0)
							mHeadlinesList
							.add(new ModelNewsItem(
									Constants.DUMMY,
									FragmentHeadlines.this
											.getString(R.string.text_tap_to_load_older_news),
									"", "", 0, ""));
						mListAdapter.setData(mHeadlinesList);
						listView.setOnItemClickListener(
								FragmentHeadlines.this);
					}catch(Exception ex2){
					}
				}
			}
			// After a failed request too, so the list is shown and the dialog closed.
			try{setListShown(true);}catch(Exception ex1){}
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The placeholder row is recognised only by its DUMMY id.
		if (Constants.DUMMY
				.equals(((ModelNewsItem) parent.getAdapter().getItem(position))
						.getNewsId())) {
			loadCategory(true);
		} else {
			Intent i = new Intent(getSherlockActivity(),
					ActivityNewsDetail.class);
			// The detail screen gets the whole list, trailing placeholder included, along with the
			// tapped index.
			i.putParcelableArrayListExtra(Constants.INTENT_PASS_NEWS_LIST,
					mHeadlinesList);
			i.putExtra(Constants.INTENT_PASS_NEWS_CATEGORY, categoryName);
			i.putExtra(Constants.INTENT_PASS_CURRENT_DETAIL, position);
			startActivity(i);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// onStart reads this tag back to restore the scroll position.
		listView.setTag(listView.getFirstVisiblePosition());
		shouldHideListView = false;
	}

	@Override
	public void onStop() {
		Util.causeGC();
		super.onStop();
	}
}
