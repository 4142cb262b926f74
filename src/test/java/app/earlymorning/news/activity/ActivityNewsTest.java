/*
 * Tests the main screen: its pages and dropdown built from stored categories, the dialog shown
 * when none are stored, the paths a push payload takes, and the menu and action bar links to the
 * about and poll screens.
 */
package app.earlymorning.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import app.earlymorning.news.AppTest;
import app.earlymorning.news.Constants;
import app.earlymorning.news.R;
import app.earlymorning.news.models.ModelNewsItem;

import com.actionbarsherlock.app.ActionBar;
import com.google.ads.AdView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ActivityNewsTest extends AppTest {
	/**
	 * Builds the intent ActivityNews gets for a push, with the JSON payload under
	 * Constants.INTENT_PARSE_DATA.
	 */
	private static Intent push(String payload) {
		return new Intent(context(), ActivityNews.class).putExtra(Constants.INTENT_PARSE_DATA, payload);
	}

	/**
	 * The dialogs checked here carry their text as a TextView set as the dialog's view.
	 */
	private static String dialogText(AlertDialog dialog) {
		return ((TextView) shadowOf(dialog).getView()).getText().toString();
	}

	@Test
	public void showsOnePagePerCategoryAndTheDropdownMovesThePager() {
		storeCategories();
		ActivityNews news = start(ActivityNews.class, null);
		ActionBar bar = news.getSupportActionBar();
		ViewPager pager = (ViewPager) news.findViewById(R.id.newsPager);
		// Three stored categories give three dropdown entries and three pager pages.
		assertEquals(3, bar.getNavigationItemCount());
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("देश", pager.getAdapter().getPageTitle(1));
		assertTrue(news.getSupportFragmentManager().getFragments().get(0) instanceof FragmentHeadlines);
		AdView adView = (AdView) news.findViewById(R.id.adView);
		// No ad is requested on start; choosing a dropdown entry makes the first request.
		assertNull(adView.getLastRequest());

		bar.setSelectedNavigationItem(2);
		// idle lets the main looper run before the pager's position is read.
		idle();
		assertEquals(2, pager.getCurrentItem());
		assertNotNull(adView.getLastRequest());
	}

	@Test
	public void withNoCategoriesTheCheckInternetDialogsOkEndsTheScreen() {
		// No categories are stored here, which brings up the connection dialog.
		ActivityNews news = start(ActivityNews.class, null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(news.getString(R.string.text_check_internet_connection), dialogText(dialog));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(news.isFinishing());
	}

	@Test
	public void aNewsPushOpensThatItemsDetail() {
		storeCategories();
		// A payload with the keys newsId, newsTitle and newsCategory yields a detail screen for
		// that single item.
		ActivityNews news = start(ActivityNews.class, push("{\"newsId\":\"106\",\"newsTitle\":\"ठंड\",\"newsCategory\":\"दिल्ली\"}"));
		Intent detail = nextStarted(news);
		assertEquals(ActivityNewsDetail.class.getName(), detail.getComponent().getClassName());
		ArrayList<ModelNewsItem> items = detail.getParcelableArrayListExtra(Constants.INTENT_PASS_NEWS_LIST);
		assertEquals(1, items.size());
		assertEquals("106", items.get(0).getNewsId());
		assertEquals("ठंड", items.get(0).getNewsTitle());
		assertEquals("दिल्ली", detail.getStringExtra(Constants.INTENT_PASS_NEWS_CATEGORY));
	}

	@Test
	public void pushesReachingARunningScreenTakeTheirOwnPaths() {
		storeCategories();
		// Kept as a controller so that later pushes arrive through newIntent on the running
		// activity.
		ActivityController<ActivityNews> controller = Robolectric.buildActivity(ActivityNews.class).setup();
		ActivityNews news = controller.get();

		// The short keys i, t and c open a detail the same way.
		controller.newIntent(push("{\"i\":\"301\",\"t\":\"पुल\",\"c\":\"पटना\"}"));
		Intent detail = nextStarted(news);
		assertEquals("301", detail.<ModelNewsItem>getParcelableArrayListExtra(Constants.INTENT_PASS_NEWS_LIST).get(0).getNewsId());

		// A payload with v and q shows q in a dialog. The negative button dismisses it and starts
		// nothing; the positive one opens the poll screen.
		controller.newIntent(push("{\"v\":\"1\",\"q\":\"किराया?\"}"));
		AlertDialog poll = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("किराया?", dialogText(poll));
		poll.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(poll.isShowing());
		assertNull(nextStarted(news));
		controller.newIntent(push("{\"v\":\"1\",\"q\":\"किराया?\"}"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(ActivityPoll.class.getName(), nextStarted(news).getComponent().getClassName());

		// A payload with alert shows its value as the dialog message.
		controller.newIntent(push("{\"alert\":\"सूचना\"}"));
		assertEquals("सूचना", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Clearing the latest dialog lets the null check below prove that neither a broken payload
		// nor a poll without q shows anything or starts an activity.
		ShadowAlertDialog.reset();
		controller.newIntent(push("{\"alert\":"));
		controller.newIntent(push("{\"v\":\"1\"}"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(nextStarted(news));
	}

	@Test
	public void menuAndAboutButtonOpenAboutAndPoll() {
		storeCategories();
		ActivityNews news = start(ActivityNews.class, null);
		shadowOf(news).clickMenuItem(R.id.action_about);
		assertEquals(ActivityAbout.class.getName(), nextStarted(news).getComponent().getClassName());
		shadowOf(news).clickMenuItem(R.id.action_poll);
		assertEquals(ActivityPoll.class.getName(), nextStarted(news).getComponent().getClassName());
		// Tapping the action bar's custom view also opens the about screen.
		news.getSupportActionBar().getCustomView().performClick();
		assertEquals(ActivityAbout.class.getName(), nextStarted(news).getComponent().getClassName());
	}
}
