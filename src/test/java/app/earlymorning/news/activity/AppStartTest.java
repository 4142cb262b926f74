/*
 * Checks what the app's start-up leaves behind: the Application class, a default crash handler,
 * Parse push registration with ActivityNews as callback on the v10 channel, and the device id. It
 * also checks that the about screen shows version 1.0 and the app's label.
 */
package app.earlymorning.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import app.earlymorning.news.AppTest;
import app.earlymorning.news.R;
import app.earlymorning.news.Util;

import com.parse.ParseInstallation;
import com.parse.PushService;

import org.json.JSONArray;
import org.junit.Test;

public class AppStartTest extends AppTest {
	@Test
	public void startSetsTheCrashHandlerAndRegistersForPushOnTheVersionChannel() throws Exception {
		assertEquals(App.class, context().getClass());
		assertNotNull(Thread.getDefaultUncaughtExceptionHandler());
		assertEquals(ActivityNews.class, PushService.getDefaultPushCallback());
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		assertEquals("v10", ((JSONArray) installation.get("channels")).getString(0));
		// Util.getDeviceId returns the Parse installation id.
		assertEquals(installation.getInstallationId(), Util.getDeviceId(context()));
	}

	@Test
	public void aboutShowsTheAppsNameAndVersion() {
		ActivityAbout about = start(ActivityAbout.class, null);
		assertEquals(about.getString(R.string.text_version, "1.0"), ((TextView) about.findViewById(R.id.textViewAboutVersion)).getText().toString());
		assertEquals(about.getString(R.string.app_name), about.getPackageManager().getApplicationLabel(about.getApplicationInfo()).toString());
	}
}
