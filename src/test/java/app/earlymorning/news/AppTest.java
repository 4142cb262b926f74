/*
 * Base for the app's Robolectric tests. Before each test it starts the news server replacement on
 * DATA and makes AsyncTasks run inline; after each test it stops that server. Its helpers build
 * activities through their full start-up, run the main looper, poll a condition with real waits,
 * read started intents and store the sample categories.
 */
package app.earlymorning.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.earlymorning.news.models.ModelNewsCategory;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import newsportal.NewsPortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Runs the app under Robolectric against the news server replacement on the sample data. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHindiToast.class)
public abstract class AppTest {
	/**
	 * The news.data property picks the data file; without it the sample data is used.
	 */
	protected static final Path DATA = Paths.get(System.getProperty("news.data", "stubs/server/sample-data.json"));
	protected NewsPortalServer server;

	@Before
	public void startServer() throws Exception {
		serve(DATA);
		// AsyncTasks run on the calling thread; their results wait on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	protected void serve(Path data) throws IOException {
		server = new NewsPortalServer(data);
		server.useAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Runs the tasks already due on the main looper without moving its clock.
	 */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stores the sample data's categories, as Splash does. */
	protected static void storeCategories() {
		ArrayList<ModelNewsCategory> list = new ArrayList<ModelNewsCategory>();
		list.add(new ModelNewsCategory("1", "दिल्ली"));
		list.add(new ModelNewsCategory("2", "देश"));
		list.add(new ModelNewsCategory("3", "पटना"));
		Util.setNewsCategoriesJsonObject(list, context().getSharedPreferences(Constants.SHARED_PREFS, 0));
	}

	/** Runs the main looper until the condition holds, while the app's worker threads run. */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Runs up to 500 rounds of a 20 ms sleep followed by an idle, about 10 s, before the
		// assertion fails with "timed out".
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Returns and removes the oldest started intent, so each call sees the next one, or null when
	 * none is left.
	 */
	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
