/*
 * Tests the question wheel. Questions are built in an add panel from a title and option rows, the
 * newest becomes current, the wheel spins on start and settles on stop, and a settings list
 * selects, edits and deletes questions. fill() types the title, taps addPnl once per option, types
 * each option into the row just added, and saves. The wheel's private isAnimating and offset
 * fields are read by reflection, so renaming them in WheelView breaks these tests.
 */
package com.ixrazo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrazo.app.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

	/** Fills the add panel: a title and one AddItemPnl row for each option. */
	private static void fill(QuestionActivity question, String title, String... options) {
		((EditText) question.findViewById(R.id.addNewTitleEt)).setText(title);
		for (String option : options) {
			// Each addPnl tap is expected to append one row, so the last child of addItemLinear is
			// the row for this option, and its text box carries the tag ED.
			Home.click(question, R.id.addPnl);
			LinearLayout rows = (LinearLayout) question.findViewById(R.id.addItemLinear);
			((EditText) rows.getChildAt(rows.getChildCount() - 1).findViewWithTag("ED")).setText(option);
		}
		Home.click(question, R.id.addNewSureBt);
	}

	private static String title(QuestionActivity question) {
		return ((TextView) question.findViewById(R.id.questionInfo)).getText().toString();
	}

	/** A row of the settings list, as its adapter builds it. */
	private static View row(QuestionActivity question, int position) {
		ListView list = (ListView) question.findViewById(R.id.questionLv);
		return list.getAdapter().getView(position, null, list);
	}

	private static void tap(View row, int id) {
		row.findViewById(id).performClick();
		Home.idle(16);
	}

	/**
	 * getDeclaredField throws NoSuchFieldException if the WheelView field is renamed, and
	 * setAccessible lets the private value be read.
	 */
	private static Object wheel(QuestionActivity question, String field) throws Exception {
		Field f = WheelView.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(question.findViewById(R.id.wheel));
	}

	@Test
	public void aNewQuestionSpinsAndSettles() throws Exception {
		QuestionActivity question = Home.open(R.id.Question, QuestionActivity.class);
		assertEquals(question.getString(R.string.noquestion_str), title(question));
		Home.click(question, R.id.bt1);
		// With no question saved, the start button must not set the wheel spinning.
		assertEquals(false, wheel(question, "isAnimating"));

		Home.click(question, R.id.newBtn);
		assertEquals(View.VISIBLE, question.findViewById(R.id.addNewPnl).getVisibility());
		fill(question, "Lunch", "Rice", "Noodles", "Dumplings");
		assertEquals(View.GONE, question.findViewById(R.id.addNewPnl).getVisibility());
		assertEquals("Lunch", title(question));

		Home.click(question, R.id.bt1);
		assertEquals(R.drawable.stop_zh_cn, Home.background(question.findViewById(R.id.bt1)));
		// The wheel must still be animating after two seconds of running, and the stop tap then
		// gets 1200 ms of idling to settle.
		Home.idle(2000);
		assertEquals(true, wheel(question, "isAnimating"));
		Home.click(question, R.id.bt1);
		Home.idle(1200);
		assertEquals(false, wheel(question, "isAnimating"));
		// The settled wheel must end with a zero offset, and the button must return to its start
		// image.
		assertEquals(0.0, wheel(question, "offset"));
		assertEquals(R.drawable.start_zh_cn, Home.background(question.findViewById(R.id.bt1)));
	}

	@Test
	public void aQuestionNeedsATitleAndTwoOptions() {
		QuestionActivity question = Home.open(R.id.Question, QuestionActivity.class);
		Home.click(question, R.id.newBtn);
		// An empty title is refused, and cancel then closes the panel before the next attempt.
		fill(question, "", "Rice", "Noodles");
		assertEquals(question.getString(R.string.titlenull_str), ShadowToast.getTextOfLatestToast());
		Home.click(question, R.id.addNewCancelBt);
		Home.click(question, R.id.newBtn);
		// An empty second option leaves only one filled option, which is refused; the panel stays
		// open and the current question does not change.
		fill(question, "Lunch", "Rice", "");
		assertEquals(question.getString(R.string.twoItemNeed_str), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, question.findViewById(R.id.addNewPnl).getVisibility());
		assertEquals(question.getString(R.string.noquestion_str), title(question));
	}

	@Test
	public void theListPicksEditsAndDeletes() {
		QuestionActivity question = Home.open(R.id.Question, QuestionActivity.class);
		Home.click(question, R.id.newBtn);
		fill(question, "Lunch", "Rice", "Noodles");
		Home.click(question, R.id.newBtn);
		fill(question, "Game", "Chess", "Go");
		// The question saved last becomes the current one.
		assertEquals("Game", title(question));

		Home.click(question, R.id.bt2);
		assertEquals(View.VISIBLE, question.findViewById(R.id.setPnl).getVisibility());
		int gold = question.getColor(R.color.goldyellow);
		// Row 0 has the gold background and row 1 a different colour, so gold marks the current
		// question, which here is Game.
		assertEquals(gold, ((ColorDrawable) row(question, 0).getBackground()).getColor());
		assertTrue(gold != ((ColorDrawable) row(question, 1).getBackground()).getColor());
		// Tapping the text of row 1 selects Lunch and closes the list. The rows keep their order
		// afterwards, since row 1 still holds Lunch below.
		tap(row(question, 1), R.id.questionTv);
		assertEquals(View.GONE, question.findViewById(R.id.setPnl).getVisibility());
		assertEquals("Lunch", title(question));

		Home.click(question, R.id.bt2);
		// Editing loads the title and one row per option back into the add panel, and saving the
		// changed title renames the question in place.
		tap(row(question, 1), R.id.qtEditBt);
		assertEquals("Lunch", ((TextView) question.findViewById(R.id.addNewTitleEt)).getText().toString());
		assertEquals(2, ((LinearLayout) question.findViewById(R.id.addItemLinear)).getChildCount());
		((EditText) question.findViewById(R.id.addNewTitleEt)).setText("Dinner");
		Home.click(question, R.id.addNewSureBt);
		assertEquals("Dinner", title(question));

		Home.click(question, R.id.bt2);
		assertEquals("Dinner", ((TextView) row(question, 1).findViewById(R.id.questionTv)).getText().toString());
		// Deleting the current question leaves one entry, and after the list is cancelled the
		// remaining Game becomes current.
		tap(row(question, 1), R.id.qtDelBt);
		assertEquals(1, ((ListView) question.findViewById(R.id.questionLv)).getAdapter().getCount());
		Home.click(question, R.id.cancelBtn);
		assertEquals("Game", title(question));
	}
}
