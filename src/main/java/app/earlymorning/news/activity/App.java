/*
 * Sets up process-wide hooks before any activity runs. It marks appRestarted, sends uncaught
 * exceptions to ActivityAbout and then exits the process, and initializes Parse push with
 * ActivityNews as the default target. It also subscribes this installation to a channel named
 * after the app version. dispMetrics is a shared static holder that ActivityPoll reads for the
 * screen width.
 */
package app.earlymorning.news.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import app.earlymorning.news.Constants;
import app.earlymorning.news.R;
import app.earlymorning.news.Util;

import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.PushService;

import org.json.JSONArray;

public class App extends Application {
	
	public static final DisplayMetrics dispMetrics = new DisplayMetrics();
	/**
	 * True once onCreate has run in this process; a fresh process reads false until then.
	 */
	private static boolean appRestarted = false; 

	@Override
	public void onCreate() {
		super.onCreate();
		
		App.appRestarted  = true;
		
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread,
					Throwable ex) {
				Intent mIntent = new Intent(getApplicationContext(), ActivityAbout.class);
				// started from the application context, so it needs its own task
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(mIntent);
				// Ends the process right after the about screen is launched, so the failed state
				// is not kept.
				System.exit(0);
			}
		});
		
		String parse_app_id = getString(R.string.parse_app_id_prod);
		String parse_client_key = getString(R.string.parse_client_key_prod);
		Parse.initialize(this, parse_app_id, parse_client_key);
		PushService.setDefaultPushCallback(this, ActivityNews.class);

		ParseInstallation installaObj = ParseInstallation.getCurrentInstallation();
		
		try {
			// The channel name is "v" plus the value from Util.getAppVersion. The listed
			// exceptions are swallowed, so a failure only skips the subscription.
			installaObj.put(Constants.PARSE_INSTALLATION_CHANNEL,
					new JSONArray().put(
							"v" + Util.getAppVersion(getApplicationContext(), true)));
			installaObj.saveInBackground();
		} catch (IllegalArgumentException e) {
		} catch (NullPointerException e) {
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
	
	public static boolean getAppRestarted(){
		return appRestarted;
	}
	

}
