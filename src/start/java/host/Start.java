// The start: Robolectric is the app's host here. It serves the news server replacement on its data,
// launches the app as a device's launcher would (the manifest's Application, then its launcher
// activity, through the splash onto the main screen), prints what the main screen shows and
// writes a PNG of it to target/main-screen.png. Run: mvn -q test -Dtest=Start [-Dnews.data=FILE]
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import newsportal.NewsPortalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes View drawing produce real pixels, which the PNG written at the end
 * depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void launch() throws Exception {
		// The data file comes only from the news.data property, with no fallback in this code.
		NewsPortalServer server = new NewsPortalServer(Paths.get(System.getProperty("news.data")));
		server.useAsProxy();
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = launch(intent);
		// The main looper's clock follows real time, so the splash's 5 s pass as they would.
		while ((intent = shadowOf(screen).getNextStartedActivity()) == null) {
			// Each round waits 50 ms, and there is no round limit, so this ends only when the
			// splash starts another activity.
			pass();
		}
		FragmentActivity main = (FragmentActivity) launch(intent);
		ViewPager pager = (ViewPager) find(main.getWindow().getDecorView(), ViewPager.class);
		ListFragment shown = null;
		// Runs up to 200 rounds of 50 ms, about 10 s, until the shown page has headlines. The
		// fragment whose user-visible hint is set counts as shown, and the last one found wins.
		for (int i = 0; i < 200 && (shown == null || shown.getListAdapter().getCount() == 0); i++) {
			pass();
			for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
				if (fragment.getUserVisibleHint()) shown = (ListFragment) fragment;
			}
		}
		// Lets the list's fade-in and layout run before anything is read or drawn.
		for (int i = 0; i < 20; i++) {
			pass();
		}

		// The first Spinner found in the window is read, and its items print through their
		// toString.
		Adapter dropdown = ((Spinner) find(main.getWindow().getDecorView(), Spinner.class)).getAdapter();
		System.out.println("Dropdown:");
		for (int i = 0; i < dropdown.getCount(); i++) {
			System.out.println("  " + dropdown.getItem(i));
		}
		System.out.println("Pages:");
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			System.out.println("  " + pager.getAdapter().getPageTitle(i) + (i == pager.getCurrentItem() ? "  (shown)" : ""));
		}
		System.out.println("Headlines:");
		for (int i = 0; i < shown.getListAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row, and the row's first TextView
			// in depth-first order is taken as the headline title.
			View row = shown.getListAdapter().getView(i, null, shown.getListView());
			TextView title = (TextView) find(row, TextView.class);
			System.out.println("  " + title.getText());
		}

		View decor = main.getWindow().getDecorView();
		// The bitmap takes the decor's laid-out size, so the waits above must have let layout run;
		// a zero width or height would make createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(picture));
		try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Main screen: target/main-screen.png");
		server.stop();
	}

	/**
	 * Loads the activity class named in the intent's component and takes it through create, start
	 * and resume with the intent attached. A class that isn't an Activity fails in asSubclass.
	 */
	private static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Sleeps 50 ms of real time so the app's worker threads make progress, then moves the main
	 * looper's clock on by 50 ms and runs the tasks that fall due.
	 */
	private static void pass() throws InterruptedException {
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/**
	 * Depth-first search that checks the view itself before its children and returns the first
	 * match, or null when the tree holds none.
	 */
	private static View find(View view, Class<? extends View> cls) {
		if (cls.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
