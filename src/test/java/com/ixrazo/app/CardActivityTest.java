package com.ixrazo.app;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {

	/**
	 * Finds the drawable field whose id matches. When none does, "none" fails the cd_ check.
	 */
	private static String drawableName(int res) throws Exception {
		for (Field field : R.drawable.class.getFields()) {
			if (field.getInt(null) == res) {
				return field.getName();
			}
		}
		return "none";
	}

	@Test
	public void aTapFlipsToARandomCard() throws Exception {
		CardActivity card = Home.open(R.id.Card, CardActivity.class);
		View cardView = card.findViewById(R.id.rollCardIv);
		Home.click(card, R.id.bt1);
		// 1200 ms gives the flip time to set the new card before it is read.
		Home.idle(1200);
		assertTrue(drawableName(Home.background(cardView)).startsWith("cd_"));
		Home.click(card, R.id.rollCardIv);
		Home.idle(1200);
		assertTrue(drawableName(Home.background(cardView)).startsWith("cd_"));
	}
}
