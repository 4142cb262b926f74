/*
 * Serves one headlines page per news category to a ViewPager. Page count and titles both come from
 * the category list passed to the constructor.
 */
package app.earlymorning.news;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import app.earlymorning.news.activity.FragmentHeadlines;
import app.earlymorning.news.models.ModelNewsCategory;

import java.util.ArrayList;

/**
 * <p> Adapts different instances of {@link FragmentHeadlines} to a ViewPager.</p>
 *
 */
public class AdapterNewsCatPager extends FragmentStatePagerAdapter {
	/**
	 * The list is static, so every instance shares it, and constructing a new adapter replaces the
	 * list for any earlier one.
	 */
	private static ArrayList<ModelNewsCategory> mCatList = new ArrayList<ModelNewsCategory>();

	public AdapterNewsCatPager(FragmentManager fm, ArrayList<ModelNewsCategory> mList) {
		super(fm);
		AdapterNewsCatPager.mCatList = mList;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment frag = null;
		try {
			// If the lookup or fragment creation throws, the error goes to Util.logActivity and
			// null is returned.
			frag = FragmentHeadlines.newInstance(mCatList.get(position));
		} catch (Exception e) {
			Util.logActivity(Log.ERROR, e);
		}
		return frag;
	}

	@Override
    public int getCount() {
		return mCatList.size();
    }

	@Override
	public CharSequence getPageTitle(int position) {
		String title = "";
		try {
			// A bad position gives an empty title instead of an exception.
			title = mCatList.get(position).getCategoryName();
		} catch (Exception e) {
			Util.logActivity(Log.ERROR, e);
		}
		return title;
	}
}
