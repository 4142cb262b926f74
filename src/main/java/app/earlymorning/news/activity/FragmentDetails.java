/*
 * Shows one news item's full text and picture inside ActivityNewsDetail. newInstance fills in the
 * detail URL and the title. Every onStart calls loadDetail, which fetches the JSON on a worker
 * thread and posts either the text or a no-details message back to the UI. It then loads the image
 * through the host activity's bitmap helper and fades it in from a transparent layer held in
 * drawable.
 */
package app.earlymorning.news.activity;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.earlymorning.news.Constants;
import app.earlymorning.news.R;
import app.earlymorning.news.Util;
import app.earlymorning.news.WebServiceUtil;
import app.earlymorning.news.models.ModelNewsItem;

import com.actionbarsherlock.app.SherlockFragment;

import org.json.JSONObject;

public final class FragmentDetails extends SherlockFragment {

	private String newsDetails;

	private static final String JSON_STRING_NEWS_DETAILS = "Details";
	private static final String JSON_STRING_NEWS_IMAGE_PATH = "ImagePath";
	/**
	 * URL template; newInstance replaces <NEWSID> in this instance's copy with the item's id.
	 */
	private String mUrl = Constants.EARLYMORNING_GET_NEWS_DETAIL_URL;
	private String newsTitle;
	private TextView textViewDetails;
	private TextView textViewDetailTitle;
	private TextView textViewNoDetails;
	private ProgressBar progressBarDetails;
	private ImageView imageViewDetails;
	/**
	 * Layers of the fade: index 0 is the transparent start set in onCreate, and index 1 is the
	 * loaded picture.
	 */
	private Drawable[] drawable = new Drawable[2];

	public static FragmentDetails newInstance(ModelNewsItem mNewsModel) {
		FragmentDetails mFragment = new FragmentDetails();
		mFragment.mUrl = mFragment.mUrl.replace("<NEWSID>",
				mNewsModel.getNewsId());
		mFragment.newsTitle = mNewsModel.getNewsTitle();
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		drawable[0] = new ColorDrawable(getResources().getColor(
				android.R.color.transparent));
	}

	@Override
	public void onStart() {
		super.onStart();
		// The fragment reloads each time it starts, after onCreateView has bound the views that
		// loadDetail uses.
		loadDetail();
	}

	@Override
	public void onStop() {
		Util.causeGC();
		super.onStop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.detail_item, null);
		textViewDetails = (TextView) layout.findViewById(R.id.textViewDetails);
		textViewDetails.setTypeface(Util.getHindiTypeface(
				getResources().getAssets(), Constants.FONT.SANJAYA));
		textViewDetailTitle = (TextView) layout
				.findViewById(R.id.textViewDetailTitle);
		textViewDetailTitle.setTypeface(Util.getHindiTypeface(
				getResources().getAssets(), Constants.FONT.SANJAYA));
		textViewDetailTitle.setText(newsTitle);
		textViewNoDetails = (TextView) layout
				.findViewById(R.id.textViewNoDetails);
		progressBarDetails = (ProgressBar) layout
				.findViewById(R.id.progressBarDetailView);
		imageViewDetails = (ImageView) layout
				.findViewById(R.id.imageViewDetails);
		return layout;
	}

	public void loadDetail() {
		try {
			// Old content is hidden and the spinner is shown before the fetch begins.
			textViewDetails.setVisibility(View.GONE);
			textViewNoDetails.setVisibility(View.GONE);
			progressBarDetails.setVisibility(View.VISIBLE);

			new Thread(new Runnable() {
				@Override
				public void run() {
					String imagePath = null;
					try {
						// Any failure here, including a missing ImagePath key after Details was
						// read, sets newsDetails to null, so the no-details text is shown.
						JSONObject responseObj = new JSONObject(
								WebServiceUtil.getWebResponse(mUrl).trim());
						newsDetails = responseObj
								.getString(JSON_STRING_NEWS_DETAILS);
						imagePath = responseObj
								.getString(JSON_STRING_NEWS_IMAGE_PATH);
					} catch (Exception e) {
						newsDetails = null;
					} finally {
						// Because this runs in finally, the spinner is always replaced; the change
						// is posted so the views are touched on the UI thread.
						textViewDetails.post(new Runnable() {
							@Override
							public void run() {
								progressBarDetails.setVisibility(View.GONE);
								if (newsDetails == null) {
									textViewNoDetails
											.setVisibility(View.VISIBLE);
								} else {
									textViewDetails
											.setVisibility(View.VISIBLE);
									textViewDetails.setText(newsDetails);
								}
							}
						});
					}
					// Runs after the text has been posted, so the text can appear before the image
					// loads. It requires the host to be ActivityNewsDetail, and a null imagePath
					// or any other failure is ignored.
					try {
						drawable[1] = new BitmapDrawable(getResources(),
								((ActivityNewsDetail) getActivity())
										.getActivityBitmapUtils().getBitmap(
												imagePath));
					} catch (Exception e) {
					} finally {
						imageViewDetails.post(new Runnable() {
							@Override
							public void run() {
								// No image layer when the load above threw, e.g. once detached.
								if (drawable[1] == null) return;
								TransitionDrawable td = new TransitionDrawable(
										drawable);
								imageViewDetails.setImageDrawable(td);
								// Cross-fades from the transparent layer to the picture over 500
								// ms.
								td.startTransition(500);
							}
						});
					}
				}
			}).start();
		} catch (Exception e) {
			Util.logActivity(Log.ERROR, e);
		}
	}

}
