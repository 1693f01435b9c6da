package com.landetra.taohuichang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** What the tests share: the stand-in back end, waiting for its answers, reading screens, following starts. */
public final class Harness {
	private Harness() {
	}

	/** Starts the stand-in back end on the port of the app's setting. */
	public static void server() {
		// The setting ends in ":port", so "host:8080" gives 8080. With no colon, lastIndexOf is -1
		// and the whole string is parsed.
		String address = RuntimeEnvironment.getApplication().getString(R.string.address_ip_test);
		StandInServer.ensureStarted(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
	}

	/** Runs the main looper until the condition holds (answers come from the stand-in on other threads). */
	public static void waitFor(BooleanSupplier condition) {
		// The 15 s limit is wall-clock time, since the looper is paused and its clock does not
		// move by itself.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling before each check lets callbacks posted from other threads run, and a
			// condition that already holds returns without sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper for a while of real time, for answers that change nothing to wait on. */
	public static void pause(long millis) {
		long end = System.currentTimeMillis() + millis;
		// Even for 0 ms, the looper is idled at least once before this returns.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** The visible texts of a view tree, joined by "|". */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	public static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/**
	 * A view that is not VISIBLE is skipped along with all its children. Empty texts add nothing,
	 * so every entry ends in "|" and an empty tree gives "".
	 */
	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	/** Starts the Activity the given one started last, after checking its class. */
	public static <T extends Activity> T follow(Activity from, Class<T> next) {
		// getNextStartedActivity takes the start off the queue, so a second follow from the same
		// Activity sees the start after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		assertEquals(next.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(next, intent).setup().get();
	}

	/** A member made in the stand-in and kept as the logged-in user, as a login does. */
	public static long loginAs(String mobile, String password) {
		// The member is made directly with the password's MD5 and no login screen runs, so only
		// UserInfo marks the login.
		long id = StandInServer.addMember(mobile, Utils.MD5(password));
		UserInfo user = new UserInfo(RuntimeEnvironment.getApplication());
		user.setUserId(id);
		user.setUserName(mobile);
		user.setMobile(mobile);
		user.setLogin(true);
		return id;
	}
}
