// Stand-in for the Parse Android SDK's PushService: remembers the activity that pushes open.
package com.parse;

import android.app.Activity;
import android.content.Context;

public class PushService {
	private static Class<? extends Activity> defaultPushCallback;

	public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
		defaultPushCallback = cls;
	}

	public static Class<? extends Activity> getDefaultPushCallback() {
		return defaultPushCallback;
	}
}
