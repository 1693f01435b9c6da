package com.landetra.taohuichang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.landetra.taohuichang.main.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command: runs the app from its launcher in Robolectric with the stand-in back end up,
 * follows each Activity it starts, prints what each screen shows and saves a PNG of the last one.
 * The first launch is a first run (the guide); the second goes on to the home tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/**
	 * Lets the check run as a plain program: each failure's trace is printed, and the exit code is
	 * 0 only when the test passed.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppStart.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Harness.server();
		Activity last = null;
		for (int run = 1; run <= 2; run++) {
			System.out.println("== launch " + run);
			Activity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
			while (activity != null) {
				// Fires delayed main-thread work, then gives answers from other threads real time
				// before the screen is read.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
				Harness.waitFor(() -> true);
				Thread.sleep(1500);
				shadowOf(Looper.getMainLooper()).idle();
				System.out.println(activity.getClass().getSimpleName() + ": " + Harness.texts(activity));
				last = activity;
				// Only the latest start is followed. The loop ends when a screen starts nothing.
				Intent next = shadowOf(activity).getNextStartedActivity();
				activity = next == null ? null
						: (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
								.asSubclass(Activity.class), next).setup().get();
			}
		}
		View view = last.getWindow().getDecorView();
		// A view never laid out has a width or height of 0, which createBitmap refuses; 1 px keeps
		// the save working.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/start.png");
	}
}
