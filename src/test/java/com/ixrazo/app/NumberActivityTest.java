/*
 * Tests the number roller. It starts rolling as soon as the screen opens, a tap on the start/stop
 * button or on the number stops it and starts it again, and the settings panel checks two bounds
 * before using them as the range. roll() samples the shown number for about two seconds, so a set
 * of more than one value means it is still rolling and a single value means it has stopped. The
 * last test hands the screen's controller and handler to Home.assertTickingEnds.
 */
package com.ixrazo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class NumberActivityTest {

	/** Numbers shown over some ticks of the roll, which a thread drives every 80 ms. */
	private static TreeSet<Integer> roll(NumberActivity number) throws Exception {
		// A TreeSet keeps the values sorted, so first() and last() give the smallest and largest
		// number seen.
		TreeSet<Integer> seen = new TreeSet<Integer>();
		for (int i = 0; i < 25; i++) {
			// 85 ms is just over one 80 ms tick, so each of the 25 samples can see a new value.
			Thread.sleep(85);
			Home.idle(16);
			seen.add(Integer.valueOf(((TextView) number.findViewById(R.id.numberTv)).getText().toString()));
		}
		return seen;
	}

	private static void bounds(NumberActivity number, String first, String second) {
		((EditText) number.findViewById(R.id.et1)).setText(first);
		((EditText) number.findViewById(R.id.et2)).setText(second);
		Home.click(number, R.id.sureBtn);
	}

	@Test
	public void rollsFromTheStartAndStopsAndStartsOnTap() throws Exception {
		NumberActivity number = Home.open(R.id.Number, NumberActivity.class);
		TreeSet<Integer> seen = roll(number);
		// Every value in the default range must lie between 0 and 10 inclusive, and more than one
		// distinct value shows the roll is running.
		assertTrue(seen.toString(), seen.size() > 1 && seen.first() >= 0 && seen.last() <= 10);

		// Stopping swaps the button to its start image and the number's background to textbg, and
		// the number then stays fixed.
		Home.click(number, R.id.bt1);
		assertEquals(R.drawable.start_zh_cn, Home.background(number.findViewById(R.id.bt1)));
		assertEquals(R.drawable.textbg, Home.background(number.findViewById(R.id.numberIv)));
		assertEquals(1, roll(number).size());

		Home.click(number, R.id.numberTv);
		assertEquals(R.drawable.stop_zh_cn, Home.background(number.findViewById(R.id.bt1)));
		assertTrue(roll(number).size() > 1);
	}

	@Test
	public void settingsCheckTheBoundsAndTheLargerBecomesMax() throws Exception {
		NumberActivity number = Home.open(R.id.Number, NumberActivity.class);
		Home.click(number, R.id.bt2);
		assertEquals(View.VISIBLE, number.findViewById(R.id.setPnl).getVisibility());

		bounds(number, "abc", "3");
		assertEquals(number.getString(R.string.sureisnumber_str), ShadowToast.getTextOfLatestToast());
		// 100000 and -100000 are refused, while 99999 is accepted further down.
		bounds(number, "3", "100000");
		assertEquals(number.getString(R.string.numbertoobig_str), ShadowToast.getTextOfLatestToast());
		bounds(number, "-100000", "3");
		assertEquals(number.getString(R.string.numbertoobig_str), ShadowToast.getTextOfLatestToast());
		bounds(number, "5", "5");
		assertEquals(number.getString(R.string.numbersame_str), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, number.findViewById(R.id.setPnl).getVisibility());

		// Valid, distinct bounds close the panel even when the larger one is given first.
		bounds(number, "99999", "99998");
		assertEquals(View.GONE, number.findViewById(R.id.setPnl).getVisibility());
		Home.click(number, R.id.bt2);
		bounds(number, "4", "3");
		String info = ((TextView) number.findViewById(R.id.infoTv)).getText().toString();
		// Given 4 then 3, the smaller becomes the minimum and the info text reads 3 - 4. The roll
		// then yields exactly 3 and 4, so both ends are included.
		assertTrue(info, info.endsWith(": 3 - 4"));
		assertEquals("[3, 4]", roll(number).toString());
	}

	@Test
	public void tickingEndsAfterAQuickRestartAndWithTheScreen() throws Exception {
		ActivityController<NumberActivity> screen = Home.build(R.id.Number, NumberActivity.class).setup();
		Home.assertTickingEnds(screen, screen.get().mHandler);
	}
}
