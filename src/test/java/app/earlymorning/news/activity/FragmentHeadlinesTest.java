/*
 * Tests the headline list on the main screen's pages: the first page's rows, loading older
 * headlines through the trailing row, opening a tapped headline, and how an empty or failed older
 * fetch leaves the list.
 */
package app.earlymorning.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.earlymorning.news.AppTest;
import app.earlymorning.news.Constants;
import app.earlymorning.news.R;
import app.earlymorning.news.models.ModelNewsItem;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FragmentHeadlinesTest extends AppTest {
	/**
	 * Each call stores the categories and starts a new main screen, then idles so the first
	 * headlines fetch is shown before the page's list is taken.
	 */
	private ListView page(int index) {
		storeCategories();
		ActivityNews news = start(ActivityNews.class, null);
		idle();
		return ((FragmentHeadlines) news.getSupportFragmentManager().getFragments().get(index)).getListView();
	}

	private static String id(ListView list, int position) {
		return ((ModelNewsItem) list.getAdapter().getItem(position)).getNewsId();
	}

	private static void tap(ListView list, int position) {
		// Clicks with a freshly built row for the position, then idles so any fetch result the
		// click brings is applied.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	@Test
	public void showsTheNewestHeadlinesPagesInOlderOnesAndOpensATappedOne() {
		ListView list = page(0);
		ListAdapter adapter = list.getAdapter();
		// Five headlines plus the load-older row.
		assertEquals(6, adapter.getCount());
		View first = adapter.getView(0, null, list);
		assertEquals("मेट्रो की नई लाइन पर आज से सेवा शुरू", text(first, R.id.textViewHeadlineTitle));
		assertEquals("15-12-2026", text(first, R.id.textViewHeadlineDate));
		assertEquals(View.VISIBLE, first.findViewById(R.id.imageViewHasImage).getVisibility());
		assertEquals(View.GONE, adapter.getView(1, null, list).findViewById(R.id.imageViewHasImage).getVisibility());
		View more = adapter.getView(5, null, list);
		assertEquals(list.getContext().getString(R.string.text_tap_to_load_older_news), text(more, R.id.textViewHeadlineTitle));
		assertEquals(View.GONE, more.findViewById(R.id.textViewHeadlineDate).getVisibility());

		tap(list, 5);
		// The older page adds 103, 102 and 101 before the trailing row, making eight.
		assertEquals(8, adapter.getCount());
		assertEquals("103", id(list, 4));
		assertEquals("102", id(list, 5));
		assertEquals("101", id(list, 6));
		assertEquals(Constants.DUMMY, id(list, 7));

		// The second headline is tapped; the intent carries the whole list, the tapped index 1 and
		// the page's category.
		tap(list, 1);
		// Crosses a parcel, as an intent does on its way to another activity.
		Parcel parcel = Parcel.obtain();
		nextStarted((ActivityNews) list.getContext()).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent detail = Intent.CREATOR.createFromParcel(parcel);
		assertEquals(ActivityNewsDetail.class.getName(), detail.getComponent().getClassName());
		ArrayList<ModelNewsItem> items = detail.getParcelableArrayListExtra(Constants.INTENT_PASS_NEWS_LIST);
		assertEquals(8, items.size());
		assertEquals("106", items.get(1).getNewsId());
		assertEquals("राजधानी में ठंड बढ़ी, कोहरे से उड़ानें देर से", items.get(1).getNewsTitle());
		assertEquals(1, items.get(0).hasImage());
		assertEquals(Constants.DUMMY, items.get(7).getNewsId());
		assertEquals(1, detail.getIntExtra(Constants.INTENT_PASS_CURRENT_DETAIL, -1));
		assertEquals("दिल्ली", detail.getStringExtra(Constants.INTENT_PASS_NEWS_CATEGORY));
	}

	@Test
	public void anEmptyOlderPageKeepsOnePlaceholderAndAFailedFetchLeavesTheListShown() {
		ListView list = page(1);
		// This page has one headline and the load-older row; an empty older page adds nothing and
		// leaves a single Constants.DUMMY row.
		assertEquals(2, list.getAdapter().getCount());
		tap(list, 1);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("201", id(list, 0));
		assertEquals(Constants.DUMMY, id(list, 1));

		// With the server stopped the tap changes nothing, and the progress dialog is not left
		// showing.
		server.stop();
		tap(list, 1);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("201", id(list, 0));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A fresh main screen opened with the server stopped still shows its list container.
		assertEquals(View.VISIBLE, ((View) page(0).getParent()).getVisibility());
	}
}
