/*
 * Static helpers used across the app: toasts and a single status-bar notification, preference
 * storage including the category list kept as Gson JSON, Hindi typefaces loaded from assets,
 * device and app identifiers, and view teardown. The class holds no state; each method works only
 * on its arguments and the given context.
 */
package app.earlymorning.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.earlymorning.news.activity.Splash;
import app.earlymorning.news.models.ModelNewsCategory;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.parse.ParseInstallation;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Util {
	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showHindiToast(Context context, String message) {
		Toast t = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		// This assumes the toast's default view is a ViewGroup whose first child is the message
		// TextView, and it swaps that view's typeface before showing.
		TextView v = (TextView) ((ViewGroup) t.getView()).getChildAt(0);
		v.setTypeface(Util.getHindiTypeface(context.getAssets(), Constants.FONT.MANGAL));
		t.show();
	}

	public static void showNotification(Context context, String notifText, int notifDrawable, boolean autoCancel) {
		// Initialize
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    // CLEAR_TOP with SINGLE_TOP reuses an existing Splash instead of stacking a new one on
	    // top.
	    Intent in = new Intent(context, Splash.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    PendingIntent pi = PendingIntent.getActivity(context, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);
	    // Build
	    if(autoCancel) pi = null;
	    // When autoCancel is true the content intent is null, so a tap opens nothing and the
	    // notification is not ongoing. When it is false the notification is ongoing and a tap
	    // reopens Splash.
	    Notification notification = new NotificationCompat.Builder(context)
	            .setSmallIcon(notifDrawable)
	            .setOngoing(!autoCancel)
	            .setWhen(System.currentTimeMillis())
	            .setAutoCancel(autoCancel)
	            .setContentTitle(context.getString(R.string.app_name))
	            .setContentIntent(pi)
	            .setContentText(notifText)
	            .build();
	    // Notify
	    notificationManager.notify(10101, notification);
	}

	/**
	 * This cancels the same fixed id that showNotification posts under. Only one app notification
	 * exists at a time, and a new one replaces the old.
	 */
	public static void clearNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(10101);
	}

	public static int getDeviceHeight(Activity context) {
		// This uses the deprecated Display.getHeight, which returns the height in pixels.
		@SuppressWarnings("deprecation")
		int height = context.getWindowManager().getDefaultDisplay().getHeight();
		return height;
	}

	public static void logActivity(int level, Object messageToLog) {
		try {
			if(messageToLog instanceof Exception) ((Exception) messageToLog).getMessage();
		} catch (Exception e) { }
	}

	public static void setNewsCategoriesJsonObject(ArrayList<ModelNewsCategory> catList, SharedPreferences prefs) {
		try {
			Gson gson = new Gson();
			// The TypeToken keeps the generic element type for Gson. The JSON is committed
			// synchronously, and on any failure the old stored value stays.
			Type genericType = new TypeToken<ArrayList<ModelNewsCategory>>(){}.getType();
			String json = gson.toJson(catList, genericType);
	    	SharedPreferences.Editor editor = prefs.edit();
	    	editor.putString(Constants.PREFS_NEWS_CATEGORY, json);
	    	editor.commit();
		} catch (Exception e) { }
	}

	public static ArrayList<ModelNewsCategory> getNewsCategoriesJsonObject(SharedPreferences prefs) {
		ArrayList<ModelNewsCategory> list = new ArrayList<ModelNewsCategory>();
		try {
			Gson gson = new Gson();
			// A missing key defaults to "[]", so a first run yields an empty list. Malformed JSON
			// also returns the empty list created above.
			String json = prefs.getString(Constants.PREFS_NEWS_CATEGORY, "[]");
			Type genericType = new TypeToken<ArrayList<ModelNewsCategory>>(){}.getType();
			list = gson.fromJson(json, genericType);
		} catch (JsonSyntaxException jse) { }
		return list;
	}

	public static Typeface getHindiTypeface(AssetManager assetMgr, Constants.FONT fontType) {
		// For example, FONT.SANJAYA loads sanjaya.ttf; a new Typeface is built on every call.
		return Typeface.createFromAsset(assetMgr, fontType.getFont());
	}

	public static AlertDialog getAlertDialog(Activity activity, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		return builder.setTitle(title).setMessage(message).create();
	}

	/** Suggest to JVM for making free space available */
	public static void causeGC() {
		try {
			// gc is requested on a separate short-lived thread so the caller does not wait for it.
			new Thread(new Runnable() {
				public void run() {
					System.gc();
				}
			}).start();
        } catch (Exception e) { }
	}

	public static void setPreferenceData(SharedPreferences mPrefs, String mKey, String mData) {
    	try {
	    	SharedPreferences.Editor editor = mPrefs.edit();
	    	editor.putString(mKey, mData);
	    	// commit writes synchronously, and any failure is swallowed.
	    	editor.commit();
    	} catch (Exception e) { }
    }

    public static Object getPreferenceData(SharedPreferences mPrefs, String mKey) {
    	Object mResult = null;
    	try {
    		// Returns the stored string, or null when the key is absent or the read fails.
    		mResult = mPrefs.getString(mKey, null);
    	} catch (Exception e) { }
    	return mResult;
    }

	public static String getDeviceId(Context mContext) {
		String deviceId = null;
		try {
			// The Parse installation id is preferred. If that call throws, for example when trim
			// meets a null id, the Secure ANDROID_ID is used instead.
			deviceId = ParseInstallation.getCurrentInstallation().getInstallationId().trim();
		} catch (Exception e) {
			deviceId = Settings.Secure.getString(mContext.getContentResolver(),
			         Settings.Secure.ANDROID_ID);
		}
		return deviceId;
	}

	/** Releases background drawable callbacks and removes child views recursively */
	public static void unbindDrawables(View view) {
		try {
			if (view.getBackground() != null) {
				// Clearing the callback detaches the background drawable from this view.
				view.getBackground().setCallback(null);
			}
			if (view instanceof ViewGroup) {
				// Children are unbound before removeAllViews, because after removal the loop would
				// find no children. The recursion works depth first through the whole tree.
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {
			Util.logActivity(Log.ERROR, e);
		}
	}

	/** Get version of the application */
	public static String getAppVersion(Context mContext, boolean removeDots) throws PackageManager.NameNotFoundException, NullPointerException {
		String cVersion = null;
			if(removeDots) {
				// With removeDots set, a version name like "1.2.3" becomes "123". Lookup errors
				// propagate to the caller as declared.
				cVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName.replace(".", "");
			} else {
				cVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
			}
		return cVersion;
	}
}
