/*
 * Shows a floating poll window with two tabs: the current poll, which the user can vote on, and
 * the previous poll's result. GetPollDataTask fetches both polls once and stores them in
 * pollResponse, joined by SEPARATOR. Each tab selection then rebuilds the option rows from the
 * matching half through setupPollLayout and preparePollItems. The radio buttons sit in separate
 * inflated rows, so radioClicked and clearRadioButtons keep only one checked, and onSubmitClick
 * sends the chosen position from a worker thread.
 */
package app.earlymorning.news.activity;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import app.earlymorning.news.Constants;
import app.earlymorning.news.HindiTextView;
import app.earlymorning.news.R;
import app.earlymorning.news.Util;
import app.earlymorning.news.WebServiceUtil;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.Locale;

import org.json.JSONObject;

public final class ActivityPoll extends SherlockFragmentActivity implements ActionBar.TabListener {

	private static final String JSON_STRING_POLL_RESULT = "res";
	private static final String JSON_STRING_POLL_TITLE = "title";
	private static final String JSON_STRING_POLL_OPTIONS_ARRAY = "options";
	private static final String JSON_STRING_POLL_OPTION_NAME = "optionText";
	private static final String JSON_STRING_POLL_CURRENT_PERCENT = "currentPercentage";
	private static final String JSON_STRING_POLL_TOTAL = "totalVotes";
	private static final String SEPARATOR = "<separator>";
	private LinearLayout framePollOptions;
	private ActionBar actionbar;
	private TextView textViewCustomTitle;
	private TextView textViewTotalVotes;
	/**
	 * Index of the selected tab and of the half of pollResponse to show: 0 for the current poll, 1
	 * for the previous result.
	 */
	private int currentPoll = 0;
	/**
	 * Holds the two poll JSON texts joined by SEPARATOR. It stays null until GetPollDataTask
	 * finishes, and setupPollLayout does nothing while it is null.
	 */
	private String pollResponse=null;
	private ViewGroup v=null;
	/**
	 * Largest option percentage seen by setupPollLayout; it is used as the progress bar maximum
	 * and as the scale in getRelatedPercentage.
	 */
	private int currentMaxPercentage = 0;
	private View customButtonSubmit;
	/**
	 * 1-based position tag of the checked option, or -1 when nothing is chosen; onSubmitClick
	 * refuses to send while it is -1.
	 */
	private int currentSelectedRadio = -1;
	private View viewLine;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupMe();		
		// This call must come before setContentView, because window features cannot be requested
		// after content is set; it enables the spinner that
		// setSupportProgressBarIndeterminateVisibility toggles.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_poll);
		actionbar = getSupportActionBar();
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setDisplayShowTitleEnabled(false);
		customButtonSubmit = findViewById(R.id.customViewSubmitPoll);
		viewLine = findViewById(R.id.view1);
		framePollOptions = (LinearLayout)findViewById(R.id.framePollOptions);
		textViewTotalVotes = (TextView)findViewById(R.id.textViewTotalVotes);
		textViewCustomTitle = (TextView)findViewById(R.id.textViewPollTitle);
		textViewCustomTitle.setMovementMethod(new ScrollingMovementMethod());

		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Tab order fixes the poll index: the first tab is the current poll (0) and the second is
		// the previous result (1).
		actionbar.addTab(createTab(R.string.text_your_opinion).setTabListener(this));
		actionbar.addTab(createTab(R.string.text_last_poll_result).setTabListener(this));
		new GetPollDataTask().execute();
	}

	/***
	 * Creates a tab depending on the text supplied
	 * 
	 * @param textId resource text id
	 *
	 */
	private ActionBar.Tab createTab(int textId) {
		HindiTextView mTextView = (HindiTextView) getLayoutInflater()
				.inflate(R.layout.custom_tab_title, null);
		mTextView.setText(getString(textId));
		return getSupportActionBar().newTab().setCustomView(mTextView);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		currentPoll = tab.getPosition();
		// Only the current poll can be voted on, so the submit button and its line are hidden on
		// the result tab; INVISIBLE still keeps their layout space.
		if (tab.getPosition() == 0) {
			customButtonSubmit.setVisibility(View.VISIBLE);
			viewLine.setVisibility(View.VISIBLE);
		} else {
			customButtonSubmit.setVisibility(View.INVISIBLE);
			viewLine.setVisibility(View.INVISIBLE);
		}
		// A choice is cleared on every tab switch because the rebuilt rows start unchecked.
		currentSelectedRadio = -1;
		setupPollLayout(currentPoll);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The activity finishes whenever it leaves the foreground, so the poll window is never
		// resumed and each opening fetches again.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Util.unbindDrawables(framePollOptions);
	}

	public void onSubmitClick(final View v) {
		try {
			if (currentPoll == 0 && currentSelectedRadio != -1) {
				// The choice placeholder gets the 1-based row position; for example, the third
				// option sends 3.
				final String url = Constants.EARLYMORNING_POST_POLL_URL.replace(
						"<DEVICE_ID>",
						Util.getDeviceId(getApplicationContext())).replace(
						"<POLL_CHOICE>",
						String.valueOf(currentSelectedRadio));
				setSupportProgressBarIndeterminateVisibility(true);
				// The network call runs off the UI thread, and its result comes back through
				// v.post, so the toasts and the spinner are changed on the UI thread.
				Thread mThread = new Thread(new Runnable() {
					@Override
					public void run() {
						final String res = WebServiceUtil.submitPollResponse(url);
						v.post(new Runnable() {
							@Override
							public void run() {
								setSupportProgressBarIndeterminateVisibility(false);
								try {
									// A null or "-" reply gets the connection toast. Otherwise the
									// server's "res" text is shown, and a reply that is not valid
									// JSON also falls to the connection toast.
									if ("-".equals(res) || res == null) {
										Util.showHindiToast(ActivityPoll.this, getString(R.string.text_check_internet_connection));
									} else {
										JSONObject construct = new JSONObject(res);
										Util.showHindiToast(ActivityPoll.this, construct.getString(JSON_STRING_POLL_RESULT));
									}
								} catch (Exception e) {
									Util.showHindiToast(ActivityPoll.this, getString(R.string.text_check_internet_connection));
								}
							}
						});
					}
				});
				mThread.start();
			} else {
				Util.showHindiToast(ActivityPoll.this, getString(R.string.text_choose_item_first));
			}
		} catch (Exception e) {
			Util.logActivity(Log.ERROR, e);
			Util.showHindiToast(ActivityPoll.this, getString(R.string.text_check_internet_connection));
		}
	}

	public void radioClicked(View v) {
		try {
			// Tags are the Integer positions set in preparePollItems. A missing or non-Integer tag
			// throws here and resets the choice to -1.
			currentSelectedRadio = (Integer) v.getTag();
		} catch (Exception e) {
			currentSelectedRadio = -1;
		}
		// The options have no shared RadioGroup, so every other option in the frame is unchecked
		// by walking the whole view tree.
		clearRadioButtons(framePollOptions, v.getTag());
	}

	/***
	 * Setup the poll layout.
	 * <p>
	 * each poll layout consists two legends, one is for the options name and the other for options
	 *  percentage which is achieved by progress bar.
	 * @param mCurrentPoll index of the poll in the response (0 current, 1 last result)
	 *	
	 */
	
	@SuppressWarnings("deprecation")
	private void setupPollLayout(int mCurrentPoll) {
		try {
			// A tab can be selected before the fetch completes; onPostExecute calls this again
			// once the data exists.
			if (pollResponse == null) {
				return;
			}

			framePollOptions.removeAllViews();
			framePollOptions.requestLayout();
			// If the text has no part at index mCurrentPoll, the lookup throws and the catch below
			// shows the error message.
			JSONObject main = new JSONObject(pollResponse
					.split(SEPARATOR)[mCurrentPoll]);
			textViewCustomTitle.setText(main.getString(JSON_STRING_POLL_TITLE));
			textViewTotalVotes.setText(String.format(Locale.getDefault(), getString(R.string.text_total_votes_so_far, main.getInt(JSON_STRING_POLL_TOTAL))));
			textViewTotalVotes.setVisibility(View.VISIBLE);
			// The first pass finds the top percentage so that every bar shares one scale before
			// any row is built.
			int mMax = main.getJSONArray(JSON_STRING_POLL_OPTIONS_ARRAY)
					.length();
			for (int idx = 0; idx < mMax; idx++) {
				int temp = main.getJSONArray(JSON_STRING_POLL_OPTIONS_ARRAY)
						.getJSONObject(idx)
						.getInt(JSON_STRING_POLL_CURRENT_PERCENT);
				if (temp > currentMaxPercentage) {
					currentMaxPercentage = temp;
				}
			}
			
			for (int idx = 0; idx < mMax; idx++) {
				JSONObject obj = main.getJSONArray(JSON_STRING_POLL_OPTIONS_ARRAY)
						.getJSONObject(idx);
				// Positions are 1-based, and this number becomes the radio tag and the choice sent
				// on submit.
				framePollOptions.addView(preparePollItems(obj, idx + 1));
			}

			setupMe();
		} catch (Exception e) {
			// Any parse failure hides the poll container and shows an error in the total-votes
			// line instead.
			textViewTotalVotes.setText(getString(R.string.text_error_getting_poll_data));
			textViewTotalVotes.setVisibility(View.VISIBLE);
			findViewById(R.id.relPollContainer).setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one option row from the name, the percentage text, a bar and a radio button that
	 * shows only on the current-poll tab. Exceptions are swallowed, so a row may come back partly
	 * filled, and because v is a field a failed inflation returns the row built by the previous
	 * call.
	 */
	ViewGroup preparePollItems(JSONObject mPollObject, int mPosition) {
		try {
			v = (ViewGroup) getLayoutInflater().inflate(
					R.layout.poll_item, null);
			RadioButton rb = (RadioButton) v
					.findViewById(R.id.radioButtonPollPercentage);
			rb.setTag(mPosition);
			if (currentPoll == 0) {
				rb.setVisibility(View.VISIBLE);
			} else {
				rb.setVisibility(View.GONE);
			}
			((TextView) v.findViewById(R.id.textViewPollOptionName))
					.setText(mPollObject
							.getString(JSON_STRING_POLL_OPTION_NAME));
			((TextView) v.findViewById(R.id.textViewPollPercentage))
					.setText(mPollObject
							.getString(JSON_STRING_POLL_CURRENT_PERCENT)
							+ "%");
			ProgressBar pb = (ProgressBar) v
					.findViewById(R.id.progressPollPercentage);
			// With the maximum set to the top percentage and the progress scaled by
			// getRelatedPercentage, each bar's fill fraction equals the option's own percentage.
			pb.setMax(currentMaxPercentage);
			pb.setProgress(getRelatedPercentage(mPollObject
					.getInt(JSON_STRING_POLL_CURRENT_PERCENT)));

		} catch (Exception e) {
		}
		return v;
	}

	/**
	 * Recursively unchecks every RadioButton under parent whose tag differs from currentTag. Any
	 * exception, such as a null currentTag, ends the walk silently.
	 */
	void clearRadioButtons(ViewGroup parent, Object currentTag) {
		try {
			int childSize = parent.getChildCount();
			for (int idx = 0; idx < childSize; idx++) {
				View tempView = parent.getChildAt(idx);
				if (tempView instanceof RadioButton) {
					if (!currentTag.equals((((RadioButton) tempView).getTag())))
						((RadioButton) tempView).setChecked(false);
				} else if (tempView instanceof ViewGroup) {
					clearRadioButtons((ViewGroup) tempView, currentTag);
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Scales a percentage onto a bar whose maximum is currentMaxPercentage, using integer
	 * division. For example, a maximum of 60 and an option at 30% gives 60*30/100 = 18, which
	 * fills 18/60, or 30%, of the bar; 7*33/100 truncates to 2.
	 */
	private int getRelatedPercentage(int mPercent) {
		return (currentMaxPercentage * mPercent) / 100;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void setupMe() {
			try {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
						WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

				WindowManager.LayoutParams params = getWindow().getAttributes();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					setFinishOnTouchOutside(false);
				}
				params.alpha = 0.9f;
				params.dimAmount = 0.8f;
				params.gravity = Gravity.CENTER;
				
				getWindow().setBackgroundDrawable(
						getResources().getDrawable(R.drawable.border_window));
				getWindow().setAttributes(params);
	
				// The width is the screen width minus 20%; for example, 1080 - (int)(1080*0.2) =
				// 864 pixels.
				getWindow().setLayout(
						App.dispMetrics.widthPixels
								- (int) (App.dispMetrics.widthPixels * 0.2),
						WindowManager.LayoutParams.WRAP_CONTENT);
			} catch (Exception e) {
				Util.logActivity(Log.ERROR, e);
			}
	}

	private class GetPollDataTask extends AsyncTask<String, Long, String> {
		@Override
		protected void onPreExecute() {
			setSupportProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected String doInBackground(String... params) {
			// The current poll comes first and the previous poll second, which matches the tab
			// indices used to split pollResponse.
			return WebServiceUtil.getWebResponse(Constants.EARLYMORNING_GET_CURRENT_POLL_URL) + SEPARATOR+ WebServiceUtil.getWebResponse(Constants.EARLYMORNING_GET_PREVIOUS_POLL_URL);
		}

		@Override
		protected void onPostExecute(String result) {
			pollResponse = result;
			// Draws whichever tab is selected when the data arrives.
			setupPollLayout(currentPoll);
			setSupportProgressBarIndeterminateVisibility(false);
		}
	}
}
