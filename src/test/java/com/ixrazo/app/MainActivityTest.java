/*
 * Drives the home screen under Robolectric. It checks that the six tiles and the get-more button
 * show, that each tile starts its own screen with the left-in animation, that the coming tile only
 * shows a toast, and that the back key asks before quitting. TILES and SCREENS are parallel arrays
 * read by the same index, so a tile and its screen must sit at the same position in both. The last
 * test opens every screen through Home and leaves it both by its back button and by the back key.
 */
package com.ixrazo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Entry i here must match entry i in SCREENS; reordering one array alone makes the click tests
	 * expect the wrong screen.
	 */
	private static final int[] TILES = { R.id.Card, R.id.Number, R.id.Letter, R.id.Question,
			R.id.Dice, R.id.Picture };
	private static final Class<?>[] SCREENS = { CardActivity.class, NumberActivity.class,
			LetterActivity.class, QuestionActivity.class, DiceActivity.class,
			PictureActivity.class };

	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	@Test
	public void startShowsTheTilesAndEachOpensItsScreen() {
		MainActivity main = Home.start();
		// Once the main screen has started, the application's static screen size must equal the
		// display metrics.
		assertEquals(main.getResources().getDisplayMetrics().widthPixels, RenApplication.screenWidth);
		assertEquals(main.getResources().getDisplayMetrics().heightPixels, RenApplication.screenHeight);
		assertTrue(main.findViewById(R.id.getMoreBt).isShown());
		for (int i = 0; i < TILES.length; i++) {
			assertTrue(main.findViewById(TILES[i]).isShown());
			main.findViewById(TILES[i]).performClick();
			// Robolectric's queue of started intents is popped once per click, so each loop round
			// reads only the intent its own tap produced.
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(SCREENS[i].getName(), next.getComponent().getClassName());
			assertEquals(R.anim.left_view_in, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
		}
	}

	@Test
	public void comingOnlyShowsItsNotice() {
		MainActivity main = Home.start();
		main.findViewById(R.id.Coming).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.comingSoon_str), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backKeyAsksAndSureLeavesTheApp() throws Exception {
		MainActivity main = Home.start();
		// A true result means the back key was consumed, and the screen must stay open until the
		// quit dialog is answered.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.getString(R.string.quitdialog_str), shadowOf(dialog).getMessage().toString());
		assertTrue(!main.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Finishing may come later than the click, so this waits up to 200 rounds of a 10 ms sleep
		// plus Home.idle before the final check.
		for (int i = 0; i < 200 && !main.isFinishing(); i++) {
			Thread.sleep(10);
			Home.idle(16);
		}
		assertTrue(main.isFinishing());
	}

	@Test
	public void everyScreenReturnsHomeByItsBackButtonAndTheBackKey() {
		for (int i = 0; i < TILES.length; i++) {
			// The cast is unchecked because SCREENS holds Class<?>, and every entry is an Activity
			// subclass.
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) SCREENS[i];
			Activity byButton = Home.open(TILES[i], screen);
			Home.click(byButton, R.id.backBtn);
			assertTrue(screen.getSimpleName(), byButton.isFinishing());
			assertEquals(R.anim.right_view_in, shadowOf(byButton).getPendingTransitionEnterAnimationResourceId());

			Activity byKey = Home.open(TILES[i], screen);
			assertTrue(byKey.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
			assertTrue(screen.getSimpleName(), byKey.isFinishing());
		}
	}
}
