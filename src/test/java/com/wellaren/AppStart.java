/*
 * Runs the app headless under Robolectric from a plain main method: main runs the start test
 * through JUnit, which starts a ForumServer built from stubs/forum/forum.txt on the port of
 * ForumBaseUrl, launches whatever activity the manifest marks as launcher, polls until the account
 * card shows, then prints every visible text and saves a PNG of the window. The server is stopped
 * in finally even when the launch or the drawing fails.
 */
package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fixed.matches.app.R;
import com.wellaren.context.ApplicationContext;

import forum.ForumServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

/**
 * The start (mvn -q test-compile exec:java): Robolectric is the app's host here. It starts the
 * forum stand-in on the configured port, launches the manifest's launcher activity, waits for the
 * load, prints the texts the screen shows and writes target/account-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public final class AppStart {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppStart.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Robolectric's main thread would keep the JVM alive.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
		ForumServer forum = new ForumServer(Paths.get("stubs/forum/forum.txt"));
		// Uri.getPort returns -1 when the URL names no port, so the configured base URL needs an
		// explicit one.
		forum.start(Uri.parse(app.configManager.appConfig.ForumBaseUrl).getPort());
		try {
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
			View account = activity.findViewById(R.id.card_account);
			// Polls for up to 10 seconds: each pass sleeps 50 ms to give the background work time,
			// then idles the main looper so posted results run; on timeout it goes on and prints
			// whatever is shown.
			for (long end = System.currentTimeMillis() + 10000; account.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end;) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			View screen = activity.getWindow().getDecorView();
			print(screen);
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/account-screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: target/account-screen.png");
		} finally {
			forum.stop();
		}
	}

	private static void print(View view) {
		// Walks depth first in child order; Buttons are TextViews too, so their labels print along
		// with the other texts.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
