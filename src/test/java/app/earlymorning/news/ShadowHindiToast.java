/*
 * makeText lets ShadowToast build and record the toast as usual, then sets ToastPresenter's text
 * toast view for the same context and text, so code that reads the toast's view gets one.
 */
package app.earlymorning.news;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Gives text toasts the platform's own view, as apps targeting below 30 get it. */
@Implements(Toast.class)
public class ShadowHindiToast extends ShadowToast {
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		toast.setView(ToastPresenter.getTextToastView(context, text));
		return toast;
	}
}
