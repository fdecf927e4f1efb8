package com.wellaren.forum.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumModule;

import forum.ForumServer;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the forum stand-in on a free port with the base-URL setting pointed at it, and reads the screens. */
abstract class ForumTestBase {

	protected ApplicationContext app;
	protected ForumServer forum;

	/** Starts the forum with its shipped data, each "flag|value" replacing that config flag. */
	protected final void startForum(String... flags) throws Exception {
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(Paths.get("stubs/forum/forum.txt"))) {
			for (String flag : flags) {
				line = line.startsWith("config|" + flag.split("\\|")[0] + "|") ? "config|" + flag : line;
			}
			lines.add(line);
		}
		Path data = Files.createTempDirectory("forum").resolve("forum.txt");
		Files.write(data, lines);
		Files.copy(Paths.get("stubs/forum/avatar.png"), data.resolveSibling("avatar.png"));
		forum = new ForumServer(data);
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		app.configManager.appConfig.ForumBaseUrl = "http://127.0.0.1:" + forum.start(0) + "/";
	}

	@After
	public final void stopForum() {
		forum.stop();
	}

	protected final ForumModule module() {
		return app.forumManager.getForumModule(app.configManager.appConfig.ForumModuleId);
	}

	/** Runs the main looper until the condition holds, for 10 s at most. */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Launches the activity and waits until the view with that id shows. */
	protected static <T extends Activity> T launch(Class<T> type, Intent intent, final int shownId) throws Exception {
		final T activity = Robolectric.buildActivity(type, intent).setup().get();
		waitUntil(() -> activity.findViewById(shownId).getVisibility() == View.VISIBLE);
		return activity;
	}

	/** The texts of a view and all it holds, empty ones left out. */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	/** Clicks the row of the card that shows the label. */
	protected static void click(Activity activity, int cardId, String label) {
		ViewGroup card = (ViewGroup) activity.findViewById(cardId);
		for (int i = 0; i < card.getChildCount(); i++) {
			if (texts(card.getChildAt(i)).contains(label)) {
				card.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + label + " in " + texts(card));
	}
}
