/*
 * Runs the splash screen against the test base's news data. The first test waits until the
 * category lists of both editions are stored, then steps the main looper's clock to pin the
 * hand-off to ActivityNews at five seconds. The second test serves data without the delhi edition
 * and pauses the splash before the hand-off. Stored categories are polled with waitUntil, while
 * the timer moves only when the test idles the main looper.
 */
package app.earlymorning.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import app.earlymorning.news.AppTest;
import app.earlymorning.news.Constants;
import app.earlymorning.news.R;
import app.earlymorning.news.Util;
import app.earlymorning.news.models.ModelNewsCategory;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashTest extends AppTest {
	@Test
	public void storesBothEditionsCategoriesAndOpensTheMainScreenAfterFiveSeconds() throws Exception {
		Splash splash = start(Splash.class, null);
		SharedPreferences prefs = context().getSharedPreferences(Constants.SHARED_PREFS, 0);
		// Three is the total over both editions; the category at index 2 is the one that is left
		// on its own in the second test.
		waitUntil(() -> Util.getNewsCategoriesJsonObject(prefs).size() == 3);
		ArrayList<ModelNewsCategory> stored = Util.getNewsCategoriesJsonObject(prefs);
		assertEquals("1", stored.get(0).getCategoryId());
		assertEquals("पटना", stored.get(2).getCategoryName());

		// Idling 4900 ms and then 100 ms brackets the hand-off: nothing may start before 5000 ms,
		// and the intent must be there exactly at it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertNull(nextStarted(splash));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = nextStarted(splash);
		assertEquals(ActivityNews.class.getName(), next.getComponent().getClassName());

		ViewPager pager = (ViewPager) start(ActivityNews.class, next).findViewById(R.id.newsPager);
		assertEquals("देश", pager.getAdapter().getPageTitle(1));
	}

	@Test
	public void aFailedEditionKeepsTheOthersCategoriesAndAPauseDelaysTheMainScreen() throws Exception {
		// Without delhi, that edition's categories request finds no edition in NewsPortalServer
		// and gets a 404, so only the other edition's single category is stored.
		JsonObject data = new Gson().fromJson(Files.readString(DATA), JsonObject.class);
		data.getAsJsonObject("editions").remove("delhi");
		Path file = Files.createTempFile("news", ".json");
		file.toFile().deleteOnExit();
		Files.writeString(file, data.toString());
		server.stop();
		serve(file);
		// Built through a controller rather than start, so the same splash can be paused and
		// resumed.
		ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
		SharedPreferences prefs = context().getSharedPreferences(Constants.SHARED_PREFS, 0);
		waitUntil(() -> Util.getNewsCategoriesJsonObject(prefs).size() == 1);
		assertEquals("पटना", Util.getNewsCategoriesJsonObject(prefs).get(0).getCategoryName());

		// While paused, 5000 ms of idling starts nothing; after resume, the hand-off still comes
		// within another 5000 ms.
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertNull(nextStarted(controller.get()));
		controller.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(ActivityNews.class.getName(), nextStarted(controller.get()).getComponent().getClassName());
	}
}
