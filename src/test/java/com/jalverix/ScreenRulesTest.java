/*
 * Checks the guards the screens apply on their way to a question. A chapter result starts practice
 * only when it is RESULT_OK and carries both extras. An exam with no type chosen uses the default
 * draw. Strengthened training with no wrong answers falls back to a random order. Sequential
 * practice stays between questions 1 and 1347.
 */
package com.jalverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Map;

/** The checks that the main and question screens make on their way. */
public class ScreenRulesTest extends AppTest {

	@Test
	public void onlyAChapterPickedWithExtrasStartsPractice() throws Exception {
		JalveRix main = start();
		shadowOf(main).clickMenuItem(R.id.widgetBtnChapt);
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		// The chooser's intent is also in the plain start queue; taking it here empties that
		// queue, so the later null checks see only what the results started.
		assertEquals(request.intent, shadowOf(main).getNextStartedActivity());
		// An OK result without the chapter extras starts nothing, and neither does a cancelled
		// result that has them.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
		assertNull(shadowOf(main).getNextStartedActivity());
		Intent picked = new Intent().putExtra("chaptname", "x").putExtra("chaptnumber", "2");
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, picked);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void examWithoutATypeDrawsC1AndHidesTheAnswer() throws Exception {
		JalveRix main = start();
		shadowOf(main).clickMenuItem(R.id.widgetBtnExamin);
		ViewSingleExamin screen = examin(main);
		// With no type chosen, the draw is 30+20+20+10+10+5+5 = 100 questions over seven chapters.
		assertEquals(Map.of("1", 30, "2", 20, "3", 20, "4", 10, "5", 10, "6", 5, "7", 5),
				chapters(entity(screen).getQuestionSeq()));
		shadowOf(screen).clickMenuItem(R.id.widgetBtnAnsw);
		// Here the answer menu item checks no option.
		assertEquals(-1, ((RadioGroup) screen.findViewById(R.id.RadioGroup01)).getCheckedRadioButtonId());
	}

	@Test
	public void strengthenedTrainingWithoutWrongAnswersStoresARandomOrder() throws Exception {
		JalveRix main = start();
		shadowOf(main).clickMenuItem(R.id.widgetBtnStrong);
		ViewSingleExamin screen = examin(main);
		String[] order = db().getParamsByName("randomKey").split(",");
		// Nothing is marked wrong, so a full new order of all 1347 ids is stored and its first id
		// is shown.
		assertPermutation(order, 1347);
		assertEquals(db().query(Integer.parseInt(order[0])).getQuestion(), text(screen, R.id.ExaminContentID));
	}

	@Test
	public void sequentialPracticeStaysWithinTheBank() throws Exception {
		JalveRix main = start();
		// A blank stored position still opens at question 1, and going back from there stays on 1.
		db().updateParamByName("seqNumber", " ");
		ViewSingleExamin screen = open(main, R.id.widgetBtnOrder);
		screen.findViewById(R.id.widgetBtnPrev).performClick();
		assertEquals("顺序练习  第【1】题", screen.getTitle().toString());

		// At the last question, moving on keeps question 1347 shown and stored.
		db().updateParamByName("seqNumber", "1347");
		screen = open(main, R.id.widgetBtnOrder);
		shadowOf(screen).clickMenuItem(R.id.widgetBtnNext);
		assertEquals("第10章第37题", text(screen, R.id.ExaminContentID));
		assertEquals("1347", db().getParamsByName("seqNumber"));
	}
}
