package com.ixrazo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiceActivityTest {

	private static final int[] DICE = { R.id.dice1, R.id.dice2, R.id.dice3, R.id.dice4, R.id.dice5,
			R.id.dice6 };

	/** Face value of a shown die, from the drawable it was given. */
	private static int face(View die) {
		// Two drawables per face value. i % 6 + 1 maps both rows to 1 to 6: index 7, dice_2_2,
		// gives 2.
		int[] faces = { R.drawable.dice_1_1, R.drawable.dice_1_2, R.drawable.dice_1_3,
				R.drawable.dice_1_4, R.drawable.dice_1_5, R.drawable.dice_1_6, R.drawable.dice_2_1,
				R.drawable.dice_2_2, R.drawable.dice_2_3, R.drawable.dice_2_4, R.drawable.dice_2_5,
				R.drawable.dice_2_6 };
		int res = Home.background(die);
		for (int i = 0; i < faces.length; i++) {
			if (faces[i] == res) {
				return i % 6 + 1;
			}
		}
		// Fails when a die shows anything but a face.
		throw new AssertionError("not a die face: " + res);
	}

	private static void assertRolled(DiceActivity dice, int count) {
		// Once the dice are shown, the cover must be gone.
		assertEquals(View.GONE, dice.findViewById(R.id.coverIv).getVisibility());
		int sum = 0;
		for (int i = 0; i < DICE.length; i++) {
			View die = dice.findViewById(DICE[i]);
			// The first count dice are shown, and the rest are gone.
			assertEquals(i < count ? View.VISIBLE : View.GONE, die.getVisibility());
			if (i < count) {
				sum += face(die);
			}
		}
		TextView info = (TextView) dice.findViewById(R.id.infoTv);
		// The info text is sum_str followed by the total of the shown faces.
		assertEquals(dice.getString(R.string.sum_str) + sum, info.getText().toString());
	}

	@Test
	public void rollsAndStopsShowingSixDiceWithTheirSum() {
		DiceActivity dice = Home.open(R.id.Dice, DiceActivity.class);
		// Tapping the cover starts the roll and turns bt1 into the stop button.
		Home.click(dice, R.id.coverIv);
		assertEquals(R.drawable.stop_zh_cn, Home.background(dice.findViewById(R.id.bt1)));
		Home.idle(1000);
		// After a second of rolling, the cover is still up.
		assertEquals(View.VISIBLE, dice.findViewById(R.id.coverIv).getVisibility());
		Home.click(dice, R.id.bt1);
		assertEquals(R.drawable.start_zh_cn, Home.background(dice.findViewById(R.id.bt1)));
		// Gives the stopped dice time to be shown before they are read.
		Home.idle(500);
		assertRolled(dice, 6);
	}

	@Test
	public void settingsSetTheDiceCountAndRollAgain() {
		DiceActivity dice = Home.open(R.id.Dice, DiceActivity.class);
		Home.click(dice, R.id.bt2);
		assertEquals(View.VISIBLE, dice.findViewById(R.id.setPnl).getVisibility());
		Home.click(dice, R.id.cancelBtn);
		assertEquals(View.GONE, dice.findViewById(R.id.setPnl).getVisibility());

		Home.click(dice, R.id.bt2);
		((RadioButton) dice.findViewById(R.id.rb2)).setChecked(true);
		Home.click(dice, R.id.sureBtn);
		assertEquals(View.GONE, dice.findViewById(R.id.setPnl).getVisibility());
		// Confirming the setting starts a new roll.
		assertEquals(R.drawable.stop_zh_cn, Home.background(dice.findViewById(R.id.bt1)));
		Home.click(dice, R.id.bt1);
		Home.idle(500);
		assertRolled(dice, 2);
	}
}
