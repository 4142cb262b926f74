// Stand-in for the Parse Android SDK's analytics: there is no server to count app opens.
package com.parse;

import android.content.Intent;

public class ParseAnalytics {
	public static void trackAppOpened(Intent intent) {
	}
}
