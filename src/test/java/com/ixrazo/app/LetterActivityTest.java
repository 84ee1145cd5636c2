package com.ixrazo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LetterActivityTest {

	/** Letters seen over some ticks of the roll. */
	private static String roll(LetterActivity letter) {
		StringBuilder seen = new StringBuilder();
		for (int i = 0; i < 20; i++) {
			// 80 ms matches the roll period, so each sample is about one tick apart.
			Home.idle(80);
			seen.append(((TextView) letter.findViewById(R.id.letterTv)).getText());
		}
		return seen.toString();
	}

	@Test
	public void rollsLettersOfTheChosenSet() {
		// The controller is kept so the screen can be destroyed at the end.
		ActivityController<LetterActivity> screen = Home.build(R.id.Letter, LetterActivity.class).setup();
		LetterActivity letter = screen.get();
		String upper = roll(letter);
		// Twenty uppercase letters, not all the same, show that the default set is rolling.
		assertTrue(upper, upper.matches("[A-Z]{20}") && upper.chars().distinct().count() > 1);

		Home.click(letter, R.id.bt1);
		assertEquals(R.drawable.start_zh_cn, Home.background(letter.findViewById(R.id.bt1)));
		String stopped = roll(letter);
		// When stopped, every sample is the same letter.
		assertTrue(stopped, stopped.chars().distinct().count() == 1);

		Home.click(letter, R.id.bt2);
		assertEquals(View.VISIBLE, letter.findViewById(R.id.setPnl).getVisibility());
		((RadioButton) letter.findViewById(R.id.rb2)).setChecked(true);
		Home.click(letter, R.id.sureBtn);
		assertEquals(View.GONE, letter.findViewById(R.id.setPnl).getVisibility());
		String info = ((TextView) letter.findViewById(R.id.infoTv)).getText().toString();
		assertTrue(info, info.contains(letter.getString(R.string.letterinfo_str))
				&& info.contains(letter.getString(R.string.letterRb2_str)));
		String lower = roll(letter);
		// rb2 is the lowercase set.
		assertTrue(lower, lower.matches("[a-z]{20}"));

		screen.pause().stop().destroy();
		// After destroy, nothing may change the letter any more.
		String gone = roll(letter);
		assertTrue(gone, gone.chars().distinct().count() == 1);
	}
}
