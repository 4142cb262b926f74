/*
 * Serves one detail page per news item to a ViewPager, with the pages titled by their 1-based
 * number.
 */
package app.earlymorning.news;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import app.earlymorning.news.activity.FragmentDetails;
import app.earlymorning.news.models.ModelNewsItem;

import java.util.ArrayList;

/**
 * <p> Adapts different instances of {@link FragmentDetails} to a ViewPager.</p>
 *
 */
public class AdapterNewsDetailPager extends FragmentStatePagerAdapter {
	/**
	 * The list is static and shared by all instances, and each constructor call replaces it.
	 */
	private static ArrayList<ModelNewsItem> mNewsDetailList = new ArrayList<ModelNewsItem>();

	public AdapterNewsDetailPager(FragmentManager fm, ArrayList<ModelNewsItem> mList) {
		super(fm);
		AdapterNewsDetailPager.mNewsDetailList = mList;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment frag = null;
		try {
			// On any exception, such as a position beyond the list, the exception is passed to
			// Util.logActivity and null is returned.
			frag = FragmentDetails.newInstance(mNewsDetailList.get(position));
		} catch (Exception e) {
			Util.logActivity(Log.ERROR, e);
		}
		return frag;
	}

	@Override
    public int getCount() {
		return mNewsDetailList.size();
    }

	@Override
	public CharSequence getPageTitle(int position) {
		String title = "";
		try {
			// Titles are 1-based, so position 0 is titled "1" and position 4 is titled "5".
			title = String.valueOf((position+1));
		} catch (Exception e) {
			Util.logActivity(Log.ERROR, e);
		}
		return title;
	}
}
