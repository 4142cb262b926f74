// Stand-in for the Parse Android SDK (not served with these members; its server is gone).
package com.parse;

import android.content.Context;

public class Parse {
	/** Keeps nothing: there is no Parse server to talk to. */
	public static void initialize(Context context, String applicationId, String clientKey) {
	}
}
