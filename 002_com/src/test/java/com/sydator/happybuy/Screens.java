package com.sydator.happybuy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sydator.happybuy.utils.PreferenceStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Lets the app's time pass as on a device and follows the screens it opens. */
public final class Screens {

	private Screens() {
	}

	/** Runs the main looper in 50 ms steps (20 ms real time each for background work) until cond holds, for 10 s of app and real time at most. */
	public static boolean until(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		for (int i = 0; i < 200 || System.currentTimeMillis() < end; i++) {
			if (cond.getAsBoolean()) {
				return true;
			}
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			sleep();
		}
		return false;
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen the app opens next (within 10 s), or null. */
	public static Intent next() {
		Intent[] next = new Intent[1];
		until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Shows the screen an intent names, as the system does. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> open(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
			ShadowLooper.idleMainLooper();
			return controller;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static PreferenceStore prefs() {
		return new PreferenceStore(RuntimeEnvironment.getApplication());
	}
}
