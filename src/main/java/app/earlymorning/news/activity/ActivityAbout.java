/*
 * Shows the about layout and fills its version line by formatting the text_version string with the
 * version from Util.getAppVersion.
 */
package app.earlymorning.news.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import app.earlymorning.news.R;
import app.earlymorning.news.Util;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * About screen: the app's name and version.
 */
public class ActivityAbout extends SherlockFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// A failure here is only logged, which leaves the layout's own text in place.
		try {
			((TextView) findViewById(R.id.textViewAboutVersion)).setText(getString(R.string.text_version, Util.getAppVersion(this, false)));
		} catch (Exception e) {
			Util.logActivity(Log.ERROR, e);
		}
	}
}
