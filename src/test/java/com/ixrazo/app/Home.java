package com.ixrazo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** Test helpers: opens a screen the way the home screen does, and drives the main looper. */
class Home {

	/**
	 * Starts the app. Frames then run only as the clock moves, so a screen's looping animation
	 * can't keep the looper busy for ever.
	 */
	static MainActivity start() {
		ShadowChoreographer.setPaused(true);
		// setup() takes the activity through create, start and resume until it is visible.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps a home tile and starts the screen that it asked for. */
	static <T extends Activity> T open(int tileId, Class<T> screen) {
		return build(tileId, screen).setup().get();
	}

	/** Taps a home tile and builds the screen that it asked for, not yet created. */
	static <T extends Activity> ActivityController<T> build(int tileId, Class<T> screen) {
		MainActivity main = start();
		main.findViewById(tileId).performClick();
		// The tile only asks for the screen. The test builds it from that intent so it gets the
		// controller.
		Intent next = shadowOf(main).getNextStartedActivity();
		// Fails when the tile opens a different screen.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next);
	}

	/**
	 * Taps the start button twice, stop and start, while the screen's ticking thread waits to post
	 * its tick (message 1 to ticks); the old thread must end, and the new one with the screen.
	 */
	static void assertTickingEnds(ActivityController<?> screen, Handler ticks) throws InterruptedException {
		// Holding the main queue's lock makes the ticking thread block in its post, so both taps
		// happen while it is in the middle of a tick.
		synchronized (Looper.getMainLooper().getQueue()) {
			// Gives the thread time to reach its post.
			Thread.sleep(200);
			screen.get().findViewById(R.id.bt1).performClick();
			screen.get().findViewById(R.id.bt1).performClick();
		}
		int count = ticks(ticks, 400);
		// The limit checks that the stop and start left only one thread ticking.
		assertTrue(count + " ticks", count < 10);

		screen.pause().stop().destroy();
		// First drops ticks posted before the thread saw the destroy. After that, none may arrive.
		ticks(ticks, 100);
		assertEquals(0, ticks(ticks, 300));
	}

	/** Counts the ticks that reach handler in ms milliseconds, taking them off. */
	private static int ticks(Handler handler, long ms) throws InterruptedException {
		int count = 0;
		// Real time, not the looper clock, because the ticks come from another thread.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			Thread.sleep(1);
			if (handler.hasMessages(1)) {
				count++;
				// Removing each tick means one waiting in the queue is counted only once.
				handler.removeMessages(1);
			}
		}
		return count;
	}

	/** Lets ms milliseconds pass, one 16 ms frame at a time. */
	static void idle(long ms) {
		// With the choreographer paused, stepping 16 ms at a time lets each frame's callbacks run.
		// Any ms from 1 to 16 gives one step.
		for (long t = 0; t < ms; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	/** The drawable resource a view's background was made from. */
	static int background(View view) {
		// The resource id Robolectric recorded when the drawable was loaded.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Runs whatever the click posted before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
