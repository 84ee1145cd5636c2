/*
 * Tests the picture switcher. Pictures picked through the system chooser are stored, shown in a
 * grid, switched on a timer, kept for the next visit and limited to six, and they can be deleted
 * one at a time or all at once. pick() plays the whole round trip: it taps Add, reads the chooser
 * intent Robolectric recorded, registers a stream for the uri with the shadow content resolver,
 * and delivers the uri as the result. Each stream raises openStreams when it opens and lowers it
 * when it closes, so a nonzero count after saving shows a stream left open.
 */
package com.ixrazo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrazo.app.uitl.Common;

import java.io.FilterInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PictureActivityTest {

	/**
	 * Uris under this prefix are taken as pictures; the second test shows a downloads uri being
	 * refused.
	 */
	private static final String MEDIA = "content://media/external/images/media/";

	/** Picture streams opened and not yet closed. */
	private static int openStreams;

	/** Taps Add and returns uri from the picker; the content resolver serves a real PNG for it. */
	private static void pick(final PictureActivity picture, String uri) {
		Home.click(picture, R.id.addNewBt);
		// The Add tap must start an activity for result whose chooser wraps a GET_CONTENT request
		// for any image type.
		Intent chooser = shadowOf(picture).getNextStartedActivityForResult().intent;
		Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		assertEquals("image/*", get.getType());
		// The supplier runs each time the screen opens the uri, so every open gets a new counted
		// stream over the same bundled PNG resource.
		shadowOf(picture.getContentResolver()).registerInputStreamSupplier(Uri.parse(uri),
				() -> {
					openStreams++;
					return new FilterInputStream(picture.getResources().openRawResource(R.drawable.cd_1_1)) {
						@Override
						public void close() throws IOException {
							openStreams--;
							super.close();
						}
					};
				});
		shadowOf(picture).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
	}

	private static int gridCount(PictureActivity picture) {
		return ((GridView) picture.findViewById(R.id.picGridView)).getAdapter().getCount();
	}

	/**
	 * Checks that the latest dialog asks the expected question, confirms it with the positive
	 * button, and calls Home.idle before the caller checks the outcome.
	 */
	private static void sure(int message) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Home.idle(16);
	}

	private static Drawable shown(PictureActivity picture) {
		return ((ImageView) ((ImageSwitcher) picture.findViewById(R.id.imgSwitcher)).getCurrentView()).getDrawable();
	}

	@Test
	public void addedPicturesAreKeptAndSwitched() throws Exception {
		PictureActivity picture = Home.open(R.id.Picture, PictureActivity.class);
		Home.click(picture, R.id.bt2);
		assertEquals(View.VISIBLE, picture.findViewById(R.id.addNewPnl).getVisibility());
		pick(picture, MEDIA + "1");
		pick(picture, MEDIA + "2");
		assertEquals(2, gridCount(picture));
		GridView grid = (GridView) picture.findViewById(R.id.picGridView);
		// One cell is built here so that any stream the grid opens is also counted by the
		// openStreams check below.
		grid.getAdapter().getView(0, null, grid);

		Home.click(picture, R.id.addNewSureBt);
		// Zero here means every stream opened so far, by the add path or by the grid, has been
		// closed.
		assertEquals(0, openStreams);
		assertEquals(View.GONE, picture.findViewById(R.id.addNewPnl).getVisibility());
		assertEquals(R.drawable.stop_zh_cn, Home.background(picture.findViewById(R.id.bt1)));
		Drawable first = shown(picture);
		// The switcher changes picture on a timer, so this waits up to 20 rounds of 100 ms.
		// assertNotSame compares the drawable objects, not their content.
		for (int i = 0; i < 20 && shown(picture) == first; i++) {
			Thread.sleep(100);
			Home.idle(16);
		}
		assertNotSame(first, shown(picture));

		// A freshly opened screen must list the same two pictures, so the picks outlive the
		// screen.
		PictureActivity again = Home.open(R.id.Picture, PictureActivity.class);
		assertEquals(2, gridCount(again));
	}

	@Test
	public void addDeleteAndClearFollowTheRules() {
		PictureActivity picture = Home.open(R.id.Picture, PictureActivity.class);
		Home.click(picture, R.id.bt2);
		// This uri lies outside the media prefix, so it must be refused with a toast and leave the
		// grid empty.
		pick(picture, "content://downloads/public/1");
		assertEquals(picture.getString(R.string.needPicFile_str), ShadowToast.getTextOfLatestToast());
		assertEquals(0, gridCount(picture));
		for (int i = 1; i <= 6; i++) {
			pick(picture, MEDIA + i);
		}
		// Each call pops one recorded request; draining what remains ensures the null check below
		// sees only what the seventh tap started.
		while (shadowOf(picture).getNextStartedActivityForResult() != null) {
		}
		Home.click(picture, R.id.addNewBt);
		assertNull(shadowOf(picture).getNextStartedActivityForResult());
		// The limit is six, and the message's question mark is replaced with that number before
		// the comparison.
		assertEquals(picture.getString(R.string.overMaxPicNum_str).replace("?", "6"),
				ShadowToast.getTextOfLatestToast());
		assertEquals(6, gridCount(picture));

		GridView grid = (GridView) picture.findViewById(R.id.picGridView);
		// Tapping the second cell must ask before deleting. After confirming, its uri followed by
		// a percent sign must no longer appear in the stored cache text.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
		sure(R.string.deletePic_str);
		assertEquals(5, gridCount(picture));
		assertFalse(Common.GetCache(picture, "allpic_cache").contains(MEDIA + "2%"));

		Home.click(picture, R.id.addNewClearBt);
		sure(R.string.deleteAllPic_str);
		assertEquals(0, gridCount(picture));
		// With one picture left after the clear, saving must not start switching: the info text
		// names the shortage and the button keeps its start image, yet the single pick is still
		// stored.
		pick(picture, MEDIA + "7");
		Home.click(picture, R.id.addNewSureBt);
		assertEquals(picture.getString(R.string.noEnoughPic_str),
				((TextView) picture.findViewById(R.id.infoTv)).getText().toString());
		assertEquals(R.drawable.start_zh_cn, Home.background(picture.findViewById(R.id.bt1)));
		assertEquals(1, gridCount(Home.open(R.id.Picture, PictureActivity.class)));
	}

	@Test
	public void switchingEndsAfterAQuickRestartAndWithTheScreen() throws Exception {
		// setup() runs the screen through create, start and resume, and the controller is kept so
		// it can be handed to Home.assertTickingEnds with the screen's handler.
		ActivityController<PictureActivity> screen = Home.build(R.id.Picture, PictureActivity.class).setup();
		PictureActivity picture = screen.get();
		Home.click(picture, R.id.bt2);
		pick(picture, MEDIA + "1");
		pick(picture, MEDIA + "2");
		// Two pictures and a save start the switching, so there is ticking for the check to see
		// end.
		Home.click(picture, R.id.addNewSureBt);
		Home.assertTickingEnds(screen, picture.mHandler);
	}
}
