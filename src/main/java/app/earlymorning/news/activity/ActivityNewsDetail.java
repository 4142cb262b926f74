/*
 * Shows the news items of one category in a swipeable pager. It reads the item list, start
 * position and category name from the launching intent, and the category name becomes the
 * action-bar title. It then sizes a BitmapUtils from the display metrics stored by ActivityNews
 * and exposes it through getActivityBitmapUtils. The Up button returns to the parent activity,
 * clearing the activities above it.
 */
package app.earlymorning.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import app.earlymorning.news.AdapterNewsDetailPager;
import app.earlymorning.news.BitmapUtils;
import app.earlymorning.news.Constants;
import app.earlymorning.news.R;
import app.earlymorning.news.Util;
import app.earlymorning.news.models.ModelNewsItem;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;

public class ActivityNewsDetail extends SherlockFragmentActivity implements ViewPager.OnPageChangeListener {
	private ActionBar actionBar;
	private ViewPager newsDetailPager;
	private AdapterNewsDetailPager newsDetailPagerAdapter;
	private TitlePageIndicator newsDetailPagerIndicator;
	private BitmapUtils mBitmapUtils;

	/**
	 * Returns null until onCreate has reached its last step.
	 */
	public BitmapUtils getActivityBitmapUtils() {
		return mBitmapUtils;
	}

	private static final String STATE_SELECTED_PAGE_ITEM = "selected_page_item";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsdetail);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		TextView customTitle = (TextView) getLayoutInflater().inflate(R.layout.custom_actionbar_title, null);
		customTitle.setTypeface(Util.getHindiTypeface(getAssets(), Constants.FONT.SANJAYA));
		actionBar.setCustomView(customTitle, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,Gravity.LEFT | Gravity.CENTER_VERTICAL));
		// These defaults stay when there is no list extra: no items, position 0 and an empty
		// title.
		ArrayList<ModelNewsItem> list = new ArrayList<ModelNewsItem>();
		int currentItem = 0;
		String categoryName = "";
		Intent in = getIntent();
		if(in.hasExtra(Constants.INTENT_PASS_NEWS_LIST)) {
			try {
				// Every element is cast to ModelNewsItem. If a cast fails, the exception is logged
				// and the items added so far are kept, but the category and position keep their
				// defaults.
				ArrayList<Parcelable> derivedList = getIntent().getParcelableArrayListExtra(Constants.INTENT_PASS_NEWS_LIST);
				int size = derivedList.size();
				for(int i = 0; i < size; i++) {
					list.add((ModelNewsItem) derivedList.get(i));
				}
				if(in.hasExtra(Constants.INTENT_PASS_NEWS_CATEGORY)) categoryName = in.getStringExtra(Constants.INTENT_PASS_NEWS_CATEGORY); else categoryName = getString(R.string.text_label_category);
				currentItem = in.getIntExtra(Constants.INTENT_PASS_CURRENT_DETAIL, 0); 
			}catch(Exception e) {
				Util.logActivity(Log.ERROR, e);
			}
		} 
		customTitle.setText(categoryName);
		// Drop the trailing entry of a list with more than one item
		if(list.size()>1) list.remove(list.size()-1);
		// With five items passed in, the pager gets four, while a one-item list is kept whole.
		newsDetailPagerAdapter = new AdapterNewsDetailPager(getSupportFragmentManager(), list);
		newsDetailPager = (ViewPager) findViewById(R.id.newsDetailPager);
		newsDetailPagerIndicator = (TitlePageIndicator) findViewById(R.id.newsDetailPagerIndicator);
		newsDetailPager.setAdapter(newsDetailPagerAdapter);
		newsDetailPagerIndicator.setOnPageChangeListener(this);
		newsDetailPagerIndicator.setViewPager(newsDetailPager);
		newsDetailPager.setCurrentItem(currentItem, true);			
		int mPictureWidth = 200;
		int mPictureHeight = 100;
		// Without metrics the size stays 200 by 100. Otherwise the longer side of the screen is
		// halved, the action bar and indicator heights are subtracted, and the result is used for
		// both sides. In onCreate the views are usually not laid out yet, so those heights may
		// read 0; a 1280 by 720 display then gives 640 by 640.
		if(App.dispMetrics!=null) {
			int deviceHeight = App.dispMetrics.heightPixels>App.dispMetrics.widthPixels?App.dispMetrics.heightPixels:App.dispMetrics.widthPixels;
			mPictureHeight = (deviceHeight/2)-(actionBar.getHeight() + newsDetailPagerIndicator.getHeight());
			mPictureWidth = mPictureHeight;
		}
		mBitmapUtils = new BitmapUtils(this,mPictureWidth,mPictureHeight);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case android.R.id.home:
			// Takes the parent activity declared for this screen and clears the activities above
			// it, so Up returns to the existing news screen, not a new copy.
			Intent in = NavUtils.getParentActivityIntent(ActivityNewsDetail.this);
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			finish();
			break;
		case R.id.action_about :
			startActivity(new Intent(ActivityNewsDetail.this,ActivityAbout.class));
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_left);
			break;
		case R.id.action_poll :
			startActivity(new Intent(ActivityNewsDetail.this,ActivityPoll.class));
			overridePendingTransition(R.anim.toast_enter, R.anim.toast_exit);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the page index stored by onSaveInstanceState.
		if (savedInstanceState.containsKey(STATE_SELECTED_PAGE_ITEM)) {
			newsDetailPager.setCurrentItem(savedInstanceState.getInt(STATE_SELECTED_PAGE_ITEM),true);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Serialize the current page position.
		outState.putInt(STATE_SELECTED_PAGE_ITEM , newsDetailPager.getCurrentItem());
	}

	@Override
	public void onPageScrollStateChanged(int scrollState) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int position) {
		// Only logs the selected position; selecting a page changes nothing else.
		Util.logActivity(Log.INFO, "News Details Page: "+String.valueOf(position));
	}

}
