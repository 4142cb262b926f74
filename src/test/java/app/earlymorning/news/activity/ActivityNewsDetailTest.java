/*
 * Tests the news details screen and BitmapUtils against the server replacement. Each screen test
 * opens ActivityNewsDetail with a parcelled list of items and waits for the shown page's fetch to
 * end. It then checks the page's title, details, no-details text and picture, or the screen's menu
 * actions.
 */
package app.earlymorning.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.earlymorning.news.AppTest;
import app.earlymorning.news.BitmapUtils;
import app.earlymorning.news.Constants;
import app.earlymorning.news.R;
import app.earlymorning.news.models.ModelNewsItem;

import java.util.ArrayList;

import org.junit.Test;

public class ActivityNewsDetailTest extends AppTest {
	private static final String PICTURE = "http://news-portal.example/images/sample-picture.png";

	/** Opens the details screen as a tapped headline does, the trailing "load older" row included. */
	private static ActivityNewsDetail open(int current, String... ids) {
		ArrayList<ModelNewsItem> items = new ArrayList<ModelNewsItem>();
		for (String id : ids) {
			// Each title is built from its id, which lets the page checks tell the items apart.
			items.add(new ModelNewsItem(id, "शीर्षक " + id, "15-12-2026", "", 0, ""));
		}
		// With two ids the list holds three items, yet the pager counts two pages, so the trailing
		// Constants.DUMMY row gets no page.
		items.add(new ModelNewsItem(Constants.DUMMY, "", "", "", 0, ""));
		Intent in = new Intent(context(), ActivityNewsDetail.class)
				.putParcelableArrayListExtra(Constants.INTENT_PASS_NEWS_LIST, items)
				.putExtra(Constants.INTENT_PASS_NEWS_CATEGORY, "दिल्ली")
				.putExtra(Constants.INTENT_PASS_CURRENT_DETAIL, current);
		return start(ActivityNewsDetail.class, in);
	}

	/** The shown page's view once its details fetch has ended and its picture is set. */
	private static View shownPage(ActivityNewsDetail detail) throws InterruptedException {
		View shown = null;
		for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
			if (fragment.getUserVisibleHint()) shown = fragment.getView();
		}
		// shown is reassigned in the loop, so the lambda below needs this final copy.
		View page = shown;
		waitUntil(() -> page.findViewById(R.id.progressBarDetailView).getVisibility() == View.GONE
				&& ((ImageView) page.findViewById(R.id.imageViewDetails)).getDrawable() != null);
		return page;
	}

	private static Bitmap picture(View page) {
		// The image view holds a TransitionDrawable whose second layer carries the fetched bitmap;
		// a null bitmap there means the page has no picture.
		TransitionDrawable td = (TransitionDrawable) ((ImageView) page.findViewById(R.id.imageViewDetails)).getDrawable();
		return ((BitmapDrawable) td.getDrawable(1)).getBitmap();
	}

	@Test
	public void pagesThroughThePassedItemsWithTheirTextAndPicture() throws Exception {
		ActivityNewsDetail detail = open(0, "107", "106");
		ViewPager pager = (ViewPager) detail.findViewById(R.id.newsDetailPager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("2", pager.getAdapter().getPageTitle(1));
		assertEquals("दिल्ली", ((TextView) detail.getSupportActionBar().getCustomView()).getText());
		View page = shownPage(detail);
		assertEquals("शीर्षक 107", text(page, R.id.textViewDetailTitle));
		assertEquals("नई लाइन पर पहली ट्रेन सुबह छह बजे चली। यात्रियों ने नई सेवा का स्वागत किया।", text(page, R.id.textViewDetails));
		assertEquals(View.GONE, page.findViewById(R.id.textViewNoDetails).getVisibility());
		assertNotNull(picture(page));
	}

	@Test
	public void opensAtThePassedItemAndShowsNoDetailsOrNoPictureWhereTheyLack() throws Exception {
		// Opened at index 1, so item 106 shows: it has details but no picture.
		View page = shownPage(open(1, "999", "106"));
		assertEquals("शीर्षक 106", text(page, R.id.textViewDetailTitle));
		assertEquals(View.VISIBLE, page.findViewById(R.id.textViewDetails).getVisibility());
		assertNull(picture(page));

		// Item 999 gets no details from the server, so the no-details text replaces the details
		// view.
		page = shownPage(open(0, "999", "106"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.textViewNoDetails).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.textViewDetails).getVisibility());
		assertNull(picture(page));
	}

	@Test
	public void aPictureIsFetchedOnceAndScaledDownToFit() {
		// Worked through: each side halves while both stay at least 16, so a 64x48 picture would
		// end at 32x24, the sizes checked here.
		BitmapUtils bitmaps = new BitmapUtils(context(), 16, 16);
		assertEquals(32, bitmaps.getBitmap(PICTURE).getWidth());
		// With the server gone, the second call can only succeed from the cache file the first
		// call wrote.
		server.stop();
		assertEquals(24, bitmaps.getBitmap(PICTURE).getHeight());
		// A different address hashes to a different cache file, so it needs the stopped server and
		// fails. An empty address fails as soon as the URL is built.
		assertNull(bitmaps.getBitmap(PICTURE + "?other"));
		assertNull(bitmaps.getBitmap(""));
	}

	@Test
	public void menuOpensAboutAndPollAndUpReturnsToTheMainScreen() {
		ActivityNewsDetail detail = open(0, "107");
		shadowOf(detail).clickMenuItem(R.id.action_about);
		assertEquals(ActivityAbout.class.getName(), nextStarted(detail).getComponent().getClassName());
		shadowOf(detail).clickMenuItem(R.id.action_poll);
		assertEquals(ActivityPoll.class.getName(), nextStarted(detail).getComponent().getClassName());
		shadowOf(detail).clickMenuItem(android.R.id.home);
		Intent up = nextStarted(detail);
		assertEquals(ActivityNews.class.getName(), up.getComponent().getClassName());
		// Up asks for the main screen with only FLAG_ACTIVITY_CLEAR_TOP set, and it ends this
		// screen.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, up.getFlags());
		assertTrue(detail.isFinishing());
	}
}
