package app.earlymorning.news.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;

import app.earlymorning.news.Constants;
import app.earlymorning.news.R;
import app.earlymorning.news.Util;
import app.earlymorning.news.WebServiceUtil;
import app.earlymorning.news.models.ModelNewsCategory;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.parse.ParseAnalytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches both editions' categories, stores them through Util, and opens ActivityNews after 5
 * seconds whether or not the fetch has finished.
 */
public class Splash extends SherlockFragmentActivity {
	private final Handler handler = new Handler();
	private SharedPreferences dadPrefs;
	private static final String JSON_STRING_CATEGORY_NAME = "CategoryName";
	private static final String JSON_STRING_CATEGORY_ID = "CategoryId";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		dadPrefs = getSharedPreferences(
				Constants.SHARED_PREFS, MODE_PRIVATE);
		ParseAnalytics.trackAppOpened(getIntent());
		
		final ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar1);
		// Fetch the categories of both editions in the background
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The two requests run one after the other on this worker thread.
				final String catResultsDelhi = WebServiceUtil
						.getWebResponse(Constants.EARLYMORNING_GET_CATEGORIES_URL_DELHI);
				final String catResultsPatna = WebServiceUtil
						.getWebResponse(Constants.EARLYMORNING_GET_CATEGORIES_URL_PATNA);
				// Nothing is stored only when both requests return "-".
				if ("-".equals(catResultsDelhi) && "-".equals(catResultsPatna)) {

				} else {
					// Parsing and storing run on the main thread through the progress bar's
					// message queue.
					pb.post(new Runnable() {

						@Override
						public void run() {
							ArrayList<ModelNewsCategory> catArrayList = new ArrayList<ModelNewsCategory>();
							try {
								// A failed Delhi request adds nothing, so the Patna categories still load.
								JSONArray jCat = "-".equals(catResultsDelhi) ? new JSONArray() : new JSONArray(catResultsDelhi);
								for (int i = 0; i < jCat.length(); i++) {
									try {
										JSONObject jObj = jCat.getJSONObject(i);
										ModelNewsCategory catModel = new ModelNewsCategory(jObj
												.getString(JSON_STRING_CATEGORY_ID),
												jObj.getString(JSON_STRING_CATEGORY_NAME));
										try {
											catArrayList.add(catModel);
										} catch (Exception e1) {
											Util.logActivity(Log.ERROR , e1);
										}
									} catch (Exception e1) {
										Util.logActivity(Log.ERROR , e1);
									}
								}
								// Any other Delhi response that is not a JSON array throws before
								// this point, so the Patna categories are then dropped too.
								jCat = new JSONArray(catResultsPatna);
								for (int i = 0; i < jCat.length(); i++) {
									try {
										JSONObject jObj = jCat.getJSONObject(i);
										ModelNewsCategory catModel = new ModelNewsCategory(jObj
												.getString(JSON_STRING_CATEGORY_ID),
												jObj.getString(JSON_STRING_CATEGORY_NAME));
										try {
											catArrayList.add(catModel);
										} catch (Exception e1) {
											Util.logActivity(Log.ERROR , e1);
										}
									} catch (Exception e1) {
										Util.logActivity(Log.ERROR , e1);
									}
								}
							} catch (JSONException e) {
								Util.logActivity(Log.ERROR , e);
							} finally {
								// Sits in finally so whatever was parsed is stored, even a partial
								// list. An empty one is not, so it can't overwrite saved categories.
								if (catArrayList.size() > 0) Util.setNewsCategoriesJsonObject(
										catArrayList,
										dadPrefs);
							}
						}
					});

				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fixed 5000 ms delay that does not wait for the category fetch. It is posted on each
		// resume, because onPause cancels it.
		handler.postDelayed(runnable, 5000);
	}

	private final Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Intent i = new Intent(Splash.this, ActivityNews.class);
			startActivity(i);
			finish();
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Cancels the pending switch to ActivityNews once the splash leaves the foreground.
			handler.removeCallbacks(runnable);
		} catch (Exception ex) {
		}
	}

}
