/*
 * Tests the poll screen. open builds it and idles the main looper so the fetched poll is shown,
 * option and radio reach the rows under framePollOptions, and submit taps the submit view and
 * waits for the toast that answers it.
 */
package app.earlymorning.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import app.earlymorning.news.AppTest;
import app.earlymorning.news.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ActivityPollTest extends AppTest {
	private static ActivityPoll open() {
		ActivityPoll poll = start(ActivityPoll.class, null);
		idle();
		return poll;
	}

	private static View option(ActivityPoll poll, int index) {
		return ((ViewGroup) poll.findViewById(R.id.framePollOptions)).getChildAt(index);
	}

	private static RadioButton radio(ActivityPoll poll, int index) {
		return (RadioButton) option(poll, index).findViewById(R.id.radioButtonPollPercentage);
	}

	private static String text(ActivityPoll poll, int id) {
		return text(poll.getWindow().getDecorView(), id);
	}

	private static String submit(ActivityPoll poll) throws InterruptedException {
		// Clearing earlier toasts makes the wait below end only on the toast this tap brings.
		ShadowToast.reset();
		poll.findViewById(R.id.customViewSubmitPoll).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void showsTheCurrentPollCountsAVoteAndShowsTheLastResult() throws Exception {
		ActivityPoll poll = open();
		assertEquals(2, poll.getSupportActionBar().getTabCount());
		assertEquals("क्या मेट्रो का किराया कम होना चाहिए?", text(poll, R.id.textViewPollTitle));
		assertEquals(poll.getString(R.string.text_total_votes_so_far, 10), text(poll, R.id.textViewTotalVotes));
		assertEquals("नहीं", text(option(poll, 1), R.id.textViewPollOptionName));
		assertEquals("30%", text(option(poll, 1), R.id.textViewPollPercentage));
		assertEquals(18, ((ProgressBar) option(poll, 1).findViewById(R.id.progressPollPercentage)).getProgress());

		// Choosing the second option unchecks the first, so only one choice is held.
		radio(poll, 0).performClick();
		radio(poll, 1).performClick();
		assertFalse(radio(poll, 0).isChecked());
		assertTrue(radio(poll, 1).isChecked());
		assertEquals("धन्यवाद, आपका मत गिन लिया गया", submit(poll));
		// Submitting again is refused with a different message.
		assertEquals("आप पहले ही मत दे चुके हैं", submit(poll));

		// Reopening reads the counts afresh: 11 votes, and 36% for the second option, which fits 3
		// of 10 votes becoming 4 of 11.
		poll = open();
		assertEquals(poll.getString(R.string.text_total_votes_so_far, 11), text(poll, R.id.textViewTotalVotes));
		assertEquals("36%", text(option(poll, 1), R.id.textViewPollPercentage));

		poll.getSupportActionBar().selectTab(poll.getSupportActionBar().getTabAt(1));
		assertEquals("क्या स्कूलों में छुट्टियाँ बढ़नी चाहिए?", text(poll, R.id.textViewPollTitle));
		assertEquals("75%", text(option(poll, 0), R.id.textViewPollPercentage));
		// The last-result tab shows no radio buttons and hides the submit view.
		assertEquals(View.GONE, radio(poll, 0).getVisibility());
		assertEquals(View.INVISIBLE, poll.findViewById(R.id.customViewSubmitPoll).getVisibility());
	}

	@Test
	public void theLastResultTabChosenBeforeThePollArrivesShowsTheLastResult() {
		// Built with create only and not idled, so the tab is chosen before the poll fetch's
		// result is delivered.
		ActivityPoll poll = Robolectric.buildActivity(ActivityPoll.class).create().get();
		poll.getSupportActionBar().selectTab(poll.getSupportActionBar().getTabAt(1));
		idle();
		assertEquals("क्या स्कूलों में छुट्टियाँ बढ़नी चाहिए?", text(poll, R.id.textViewPollTitle));
	}

	@Test
	public void submittingWithNothingChosenOrWhenTheVoteFailsSaysSo() throws Exception {
		ActivityPoll poll = open();
		assertEquals(poll.getString(R.string.text_choose_item_first), submit(poll));
		radio(poll, 2).performClick();
		// With an option chosen but the server stopped, the vote fails and the connection message
		// is shown.
		server.stop();
		assertEquals(poll.getString(R.string.text_check_internet_connection), submit(poll));
	}

	@Test
	public void aPollThatCantBeReadShowsTheErrorText() {
		// Stopping the server before opening makes the poll fetch fail.
		server.stop();
		ActivityPoll poll = open();
		assertEquals(poll.getString(R.string.text_error_getting_poll_data), text(poll, R.id.textViewTotalVotes));
		assertEquals(View.GONE, poll.findViewById(R.id.relPollContainer).getVisibility());
	}
}
