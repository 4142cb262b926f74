/*
 * Builds the main news screen from the category list stored in shared preferences. The same list
 * fills the action-bar dropdown and the swipeable category pager, and the two stay in step: a
 * dropdown choice moves the pager, and a swipe moves the dropdown back. If no categories are
 * stored, only a dialog appears, and its OK button closes the activity. Each intent the activity
 * gets, at creation or later through onNewIntent, is checked for a JSON extra that can open a news
 * detail, offer a poll or show an alert. Each page change also requests a new ad.
 */
package app.earlymorning.news.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import app.earlymorning.news.AdapterNewsArray;
import app.earlymorning.news.AdapterNewsCatPager;
import app.earlymorning.news.Constants;
import app.earlymorning.news.HindiTextView;
import app.earlymorning.news.R;
import app.earlymorning.news.Util;
import app.earlymorning.news.models.ModelNewsCategory;
import app.earlymorning.news.models.ModelNewsItem;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;

import org.json.JSONObject;

public class ActivityNews extends SherlockFragmentActivity implements ActionBar.OnNavigationListener, ViewPager.OnPageChangeListener, View.OnClickListener {
	private ActionBar actionBar;

	private ViewPager newsPager;
	private AdapterNewsCatPager newsPagerAdapter;
	private TitlePageIndicator newsPagerIndicator;
	private AdView adView;
	private SharedPreferences dadPrefs;

	private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		dadPrefs = getSharedPreferences(Constants.SHARED_PREFS, Context.MODE_PRIVATE);
		// Fills the shared App.dispMetrics with the display size; ActivityNewsDetail reads it
		// later to size its pictures, so this must run before that screen opens.
		this.getWindowManager().getDefaultDisplay().getMetrics(App.dispMetrics);
		adView = (AdView) findViewById(R.id.adView);
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setDisplayShowCustomEnabled(true);
		setFakeAboutActionItem();
		ArrayList<ModelNewsCategory> catList = Util.getNewsCategoriesJsonObject(dadPrefs);
		// An empty list means no categories have been stored yet. The pager is then never built
		// and newsPager stays null, which onSaveInstanceState allows for.
		if(catList.size()>0) {
			String[] catListArray = new String[catList.size()];
			for(int i = 0; i<catList.size();i++) {
				catListArray[i] = catList.get(i).getCategoryName();
			}
			// Dropdown entry i is the name of category i, so onNavigationItemSelected can pass its
			// position straight to the pager.
			actionBar.setListNavigationCallbacks(new AdapterNewsArray(this,R.layout.custom_dropdown_item,R.id.textViewDropdown,catListArray),
					this);


			newsPagerAdapter = new AdapterNewsCatPager(getSupportFragmentManager(), catList);
			newsPager = (ViewPager) findViewById(R.id.newsPager);
			newsPagerIndicator = (TitlePageIndicator) findViewById(R.id.newsPagerIndicator);
			newsPager.setAdapter(newsPagerAdapter);
			// Page-change events are registered on the indicator, which is attached to the pager
			// on the next line; onPageSelected receives them from there.
			newsPagerIndicator.setOnPageChangeListener(this);
			newsPagerIndicator.setViewPager(newsPager);
			newsPagerIndicator.setTypeface(Util.getHindiTypeface(getAssets(), Constants.FONT.SANJAYA));
			// Only reached when categories exist, so a launch intent that arrives with an empty
			// category list is not acted on.
			checkIntent(getIntent());
		} else {
			HindiTextView textTitle = new HindiTextView(this);
			textTitle.setText(R.string.text_check_internet_connection);
			AlertDialog dialog = new AlertDialog.Builder(this).setView(textTitle).create();
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.text_OK), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface mInterface, int arg1) {
					mInterface.dismiss();
					ActivityNews.this.finish();
				}
			});
			dialog.show();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A running instance receives later intents here, and they are parsed the same way as the
		// launch intent.
		checkIntent(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.action_about :
			startActivity(new Intent(ActivityNews.this,ActivityAbout.class));
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_left);
			break;
		case R.id.action_poll :
			startActivity(new Intent(ActivityNews.this,ActivityPoll.class));
			overridePendingTransition(R.anim.toast_enter, R.anim.toast_exit);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		 // The saved value is the pager's page index, or 0 when no pager was built. Here it
		 // selects the dropdown entry, which in turn moves the pager through
		 // onNavigationItemSelected.
		 if (savedInstanceState.containsKey(STATE_SELECTED_NAVIGATION_ITEM)) {
		        actionBar.setSelectedNavigationItem(
		                savedInstanceState.getInt(STATE_SELECTED_NAVIGATION_ITEM));
		    }
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    // Serialize the current dropdown position.
	    outState.putInt(STATE_SELECTED_NAVIGATION_ITEM , newsPager!=null?newsPager.getCurrentItem():0);
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		newsPager.setCurrentItem(itemPosition);
		return true;
	}

	@Override
	public void onPageScrollStateChanged(int scrollState) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int position) {
		// Keeps the dropdown on the category of the page a swipe has brought.
		actionBar.setSelectedNavigationItem(position);
		// Any exception from loadAd is ignored, so an ad failure does not interrupt the page
		// change.
		if(adView==null) adView = (AdView) findViewById(R.id.adView);
		try {
			adView.loadAd(new AdRequest());
		}catch (Exception e) { }
	}

	/**
	 * Places an inflated button at the right of the action bar, centred vertically. Its clicks
	 * reach onClick, which opens the about screen when the view's id is buttonAbout.
	 */
	private void setFakeAboutActionItem() {
		Button customButton = (Button) getLayoutInflater().inflate(R.layout.custom_actionbar_button, null);
		actionBar.setCustomView(customButton, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		customButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.buttonAbout :
			startActivity(new Intent(ActivityNews.this,ActivityAbout.class));
			break;
		}

	}

	private void checkIntent(Intent mIntent) {
		// Checks run in a fixed order: all three V1 news keys, then all three V2 keys, then the
		// poll flag, and last the alert. The alert shows only when none of the six news keys is
		// present. For example, a payload with an alert and only the V1 id has no title, so it
		// fails the V1 check and also blocks the alert, and nothing is shown.
		if(mIntent!=null && mIntent.hasExtra(Constants.INTENT_PARSE_DATA)) {
			try {
				// Text that is not valid JSON throws here. So does a poll payload without the
				// query key, at getString. Either exception is only logged below.
				JSONObject jsonData = new JSONObject(mIntent.getStringExtra(Constants.INTENT_PARSE_DATA));
				if(jsonData.has(Constants.PARSE_NEWS_ID_V1) && jsonData.has(Constants.PARSE_NEWS_TITLE_V1) &&jsonData.has(Constants.PARSE_NEWS_CATEGORY_V1)) {
					launchDetail(jsonData.getString(Constants.PARSE_NEWS_ID_V1),jsonData.getString(Constants.PARSE_NEWS_TITLE_V1),jsonData.getString(Constants.PARSE_NEWS_CATEGORY_V1));
				} else if(jsonData.has(Constants.PARSE_NEWS_ID_V2) && jsonData.has(Constants.PARSE_NEWS_TITLE_V2) &&jsonData.has(Constants.PARSE_NEWS_CATEGORY_V2)) {
					launchDetail(jsonData.getString(Constants.PARSE_NEWS_ID_V2),jsonData.getString(Constants.PARSE_NEWS_TITLE_V2),jsonData.getString(Constants.PARSE_NEWS_CATEGORY_V2));
				} else if(jsonData.has(Constants.PARSE_POLL_AVAILABLE)) {
					showPollDialog(jsonData.getString(Constants.PARSE_POLL_QUERY));
				} else if(jsonData.has(Constants.PARSE_ALERT) && (!jsonData.has(Constants.PARSE_NEWS_ID_V1) && !jsonData.has(Constants.PARSE_NEWS_TITLE_V1) &&!jsonData.has(Constants.PARSE_NEWS_CATEGORY_V1)
						&& !jsonData.has(Constants.PARSE_NEWS_ID_V2) && !jsonData.has(Constants.PARSE_NEWS_TITLE_V2) &&!jsonData.has(Constants.PARSE_NEWS_CATEGORY_V2))) {
					showNewsInDialog(jsonData.getString(Constants.PARSE_ALERT));
				}
			} catch (Exception e) {
				Util.logActivity(Log.ERROR, e);
			}
		}
	}

	/**
	 * Shows the poll question with a vote button, which opens ActivityPoll, and a cancel button,
	 * which only dismisses. Any failure while building the dialog is ignored.
	 */
	void showPollDialog(String mQuestion) {
		try {
			HindiTextView textTitle = new HindiTextView(this);
			textTitle.setText(mQuestion);
			AlertDialog dialog = new AlertDialog.Builder(this).setView(textTitle).create();
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.text_vote_now), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface mInterface, int arg1) {
					startActivity(new Intent(ActivityNews.this,ActivityPoll.class));
					mInterface.dismiss();
				}
			});
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.text_cancel_hindi), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface mInterface, int arg1) {
					mInterface.dismiss();
				}
			});
			// The buttons only exist once the dialog is shown, so their font is set in onShow and
			// not before show().
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface mInterface) {
					((AlertDialog)mInterface).getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(Util.getHindiTypeface(getAssets(), Constants.FONT.MANGAL));
					((AlertDialog)mInterface).getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(Util.getHindiTypeface(getAssets(), Constants.FONT.MANGAL));
				}
			});
			dialog.show();
		} catch(Exception e) {}
	}

	/**
	 * Opens the detail screen with a one-item list holding only the id and title; the other fields
	 * are empty or 0. ActivityNewsDetail removes the last entry only from longer lists, so this
	 * single item survives. CLEAR_TOP removes any activities above an existing detail screen.
	 */
	void launchDetail(String mId,String mTitle, String mCategory) {
		try {
			ArrayList<ModelNewsItem> list = new ArrayList<ModelNewsItem>();
			list.add(new ModelNewsItem(mId, mTitle, "", "", 0, ""));
			Intent in = new Intent(ActivityNews.this,ActivityNewsDetail.class);
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			in.putParcelableArrayListExtra(Constants.INTENT_PASS_NEWS_LIST, list);
			in.putExtra(Constants.INTENT_PASS_CURRENT_DETAIL, 0);
			in.putExtra(Constants.INTENT_PASS_NEWS_CATEGORY, mCategory);
			startActivity(in);
		} catch(Exception e) { }
	}

	/**
	 * Shows the alert text in a dialog built by Util.getAlertDialog with an empty title. Its
	 * single OK button is placed in the negative slot.
	 */
	void showNewsInDialog(String mAlert) {
		try {
			AlertDialog dialog = Util.getAlertDialog(this, "", mAlert);
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.text_OK), new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface mInterface, int arg1) {
					mInterface.dismiss();
				}
			});
			dialog.show();	
		} catch(Exception e) {}
	}
}
