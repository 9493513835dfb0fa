/*
 * Drives each job of the app through its screens and checks both what the screen shows and what
 * the adapter then stores. Every test but the first begins with start(), so it sees the restored
 * bank with seqNumber at "1". Screens are opened by clicking main-screen buttons or menu items,
 * and the question screen is then built from the intent that was started.
 */
package com.jalverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.jalverix.SQLite.DataInputService;
import com.jalverix.SQLite.QuestionBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

/** One test for each job of the app, through its screens. */
public class JobsTest extends AppTest {

	@Test
	public void firstStartLoadsTheQuestionBankOnce() throws Exception {
		// Calls launch() rather than start(), so the real first load runs and can be watched.
		JalveRix main = launch();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("加载题库", shadowOf(dialog).getTitle());
		// The dialog's maximum equals the row count, and progress reaches it.
		assertEquals(1347, dialog.getMax());
		awaitLoad();
		assertEquals(1347, dialog.getProgress());
		assertEquals(1347, rows());
		assertEquals("1", db().getParamsByName("seqNumber"));
		assertNotNull(db().getParamsByName("randomKey"));
		assertTrue("the progress thread still runs", progressThreadEnds());

		launch();
		// A second launch shows no new dialog and adds no rows.
		assertEquals(dialog, ShadowDialog.getLatestDialog());
		assertEquals(1347, rows());

		db().getWritableDatabase().delete("qtong_jzks_db", null, null);
		// With the table emptied, running the loader directly refills all 1347 rows.
		assertTrue(new DataInputService(main).SaveDataToDatabase());
		assertEquals(1347, rows());
	}

	/** Waits up to a second for the thread that posts the load's progress to end. */
	static boolean progressThreadEnds() throws InterruptedException {
		// Twenty checks, 50 ms apart, give about a second. A thread counts as running while any of
		// its stack frames is a run method declared in JalveRix itself.
		for (int i = 0; i < 20; i++) {
			if (Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream).noneMatch(
					frame -> frame.getClassName().equals(JalveRix.class.getName()) && frame.getMethodName().equals("run"))) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	@Test
	public void sequentialPracticeResumesAndStoresItsPosition() throws Exception {
		JalveRix main = start();
		// Written before the screen opens, so sequential practice starts at question 5; moving on
		// stores "6".
		db().updateParamByName("seqNumber", "5");
		ViewSingleExamin screen = open(main, R.id.widgetBtnOrder);
		assertEquals("顺序练习  第【5】题", screen.getTitle().toString());
		assertEquals("第1章第5题", text(screen, R.id.ExaminContentID));
		screen.findViewById(R.id.widgetBtnNext).performClick();
		assertEquals("第1章第6题", text(screen, R.id.ExaminContentID));
		assertEquals("6", db().getParamsByName("seqNumber"));
	}

	@Test
	public void randomPracticeStoresANewOrder() throws Exception {
		JalveRix main = start();
		String before = db().getParamsByName("randomKey");
		ViewSingleExamin screen = open(main, R.id.widgetBtnRandom);
		// Opening random practice replaces randomKey with a new permutation of all 1347 ids, and
		// the first question shown is its first id.
		String[] order = db().getParamsByName("randomKey").split(",");
		assertFalse(before.equals(db().getParamsByName("randomKey")));
		assertPermutation(order, 1347);
		assertEquals("随机练习  第【1】题", screen.getTitle().toString());
		assertEquals(db().query(Integer.parseInt(order[0])).getQuestion(), text(screen, R.id.ExaminContentID));
	}

	@Test
	public void strengthenedTrainingShowsTheWrongAnswers() throws Exception {
		JalveRix main = start();
		// Row 7 has the higher count (2 against 1) and is shown first; the screen holds only these
		// two ids.
		wrong(9, "1");
		wrong(7, "2");
		ViewSingleExamin screen = open(main, R.id.widgetBtnStrong);
		assertEquals("第1章第7题", text(screen, R.id.ExaminContentID));
		screen.findViewById(R.id.widgetBtnNext).performClick();
		assertEquals("第1章第9题", text(screen, R.id.ExaminContentID));
		assertEquals(2, entity(screen).getQuestionSeq().length);
	}

	@Test
	public void chapterPracticeShowsThePickedChapter() throws Exception {
		JalveRix main = start();
		main.findViewById(R.id.widgetBtnChapt).performClick();
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		// The chapter list screen is built from the intent started for a result, then tapped at
		// position 2.
		SelChapt list = Robolectric.buildActivity(SelChapt.class, request.intent).setup().get();
		assertEquals(10, list.getListView().getCount());
		shadowOf(list.getListView()).performItemClick(2);
		assertTrue(list.isFinishing());
		// The list's result is handed back to the main screen, which then starts chapter practice.
		shadowOf(main).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		ViewSingleExamin screen = examin(main);
		assertEquals("章节：安全行车、文明驾驶知识", text(screen, R.id.ExaminTimeID));
		assertEquals("章节练习  第【1】题", screen.getTitle().toString());
		assertEquals("第3章第1题", text(screen, R.id.ExaminContentID));
		// All 200 ids come from chapter 3, matching the third list item.
		assertEquals(Map.of("3", 200), chapters(entity(screen).getQuestionSeq()));
	}

	@Test
	public void mockExamCountsAndScores() throws Exception {
		JalveRix main = start();
		// Picking this exam type before the exam changes the draw to 30+15+20+10+10+5+5+5 = 100
		// questions across eight chapters.
		main.findViewById(R.id.widgetTypeB).performClick();
		ViewSingleExamin screen = open(main, R.id.widgetBtnExamin);
		String[] ids = entity(screen).getQuestionSeq();
		assertEquals(Map.of("1", 30, "2", 15, "3", 20, "4", 10, "5", 10, "6", 5, "7", 5, "9", 5), chapters(ids));
		assertEquals("正确题数：【0】", text(screen, R.id.ExaminTimeID));
		// In an exam the answer button is disabled, and the time field shows the correct count
		// instead.
		assertFalse(screen.findViewById(R.id.widgetBtnAnsw).isEnabled());

		// Reads the right answer number of the first question and taps the matching option, which
		// raises the count to 1.
		int ok = Integer.parseInt(db().query(Integer.parseInt(ids[0])).getAnsOk());
		screen.findViewById(OPTIONS[ok - 1]).performClick();
		assertEquals("正确题数：【1】", text(screen, R.id.ExaminTimeID));
		// 99 more taps reach question 100, where the next button becomes the score button.
		for (int i = 1; i < 100; i++) {
			screen.findViewById(R.id.widgetBtnNext).performClick();
		}
		assertEquals("成绩", text(screen, R.id.widgetBtnNext));
		screen.findViewById(R.id.widgetBtnNext).performClick();
		// Only the one answered question is counted in the total.
		assertEquals("考试结果：\n正确：1\n错误：0\n合计：1", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void answeringMarksTheOptionAndCountsIt() throws Exception {
		ViewSingleExamin screen = open(start(), R.id.widgetBtnOrder);
		// Question 1's answer is option A. The wrong option gets a cross, and choosing the right
		// one moves the mark off B.
		screen.findViewById(R.id.RadioBtnSelB).performClick();
		assertEquals("乙  ×", text(screen, R.id.RadioBtnSelB));
		screen.findViewById(R.id.RadioBtnSelA).performClick();
		assertEquals("甲  √", text(screen, R.id.RadioBtnSelA));
		assertEquals("乙", text(screen, R.id.RadioBtnSelB));
		screen.findViewById(R.id.widgetBtnNext).performClick();
		QuestionBean first = db().query(1);
		// Both taps were counted: two attempts, one error, and one right answer in a row.
		assertEquals("2", first.getAnsTotal());
		assertEquals("1", first.getAnsError());
		assertEquals("1", first.getAnsLianxuOk());
	}

	@Test
	public void showingTheAnswerChecksAndShakesIt() throws Exception {
		ViewSingleExamin screen = open(start(), R.id.widgetBtnOrder);
		// Revealing the answer checks option A and starts a shake animation with a cycle
		// interpolator.
		screen.findViewById(R.id.widgetBtnAnsw).performClick();
		RadioButton right = screen.findViewById(R.id.RadioBtnSelA);
		assertTrue(right.isChecked());
		Animation shake = right.getAnimation();
		assertTrue(shake.getInterpolator() instanceof CycleInterpolator);
		screen.findViewById(R.id.widgetBtnNext).performClick();
		// Moving on after a reveal leaves the attempt count at 0.
		assertEquals("0", db().query(1).getAnsTotal());
	}

	@Test
	public void movingBetweenQuestions() throws Exception {
		JalveRix main = start();
		ViewSingleExamin screen = open(main, R.id.widgetBtnOrder);
		screen.findViewById(R.id.widgetBtnNext).performClick();
		assertEquals("顺序练习  第【2】题", screen.getTitle().toString());
		screen.findViewById(R.id.widgetBtnPrev).performClick();
		assertEquals("第1章第1题", text(screen, R.id.ExaminContentID));
		// Swiping right to left goes forward, and left to right goes back.
		swipe(screen, 300, 20);
		assertEquals("第1章第2题", text(screen, R.id.ExaminContentID));
		swipe(screen, 20, 300);
		assertEquals("第1章第1题", text(screen, R.id.ExaminContentID));
		shadowOf(screen).clickMenuItem(R.id.widgetBtnNext);
		shadowOf(screen).clickMenuItem(R.id.widgetBtnNext);
		shadowOf(screen).clickMenuItem(R.id.widgetBtnPrev);
		assertEquals("第1章第2题", text(screen, R.id.ExaminContentID));
		// This menu item jumps back to question 1.
		shadowOf(screen).clickMenuItem(R.id.widgetmenutofirst);
		assertEquals("第1章第1题", text(screen, R.id.ExaminContentID));
		shadowOf(screen).clickMenuItem(R.id.widgetBtnNext);
		// On leaving, the screen writes its own position (2) over this value.
		db().updateParamByName("seqNumber", "9");
		shadowOf(screen).clickMenuItem(R.id.widgetBtnBack);
		assertTrue(screen.isFinishing());
		assertEquals("2", db().getParamsByName("seqNumber"));

		screen = open(main, R.id.widgetBtnOrder);
		// The on-screen back button also closes the screen.
		screen.findViewById(R.id.widgetBtnBack).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aQuestionShowsItsPicture() throws Exception {
		JalveRix main = start();
		db().updateParamByName("seqNumber", "301");
		ViewSingleExamin screen = open(main, R.id.widgetBtnOrder);
		ImageView picture = screen.findViewById(R.id.ImageViewPicture);
		assertEquals(View.VISIBLE, picture.getVisibility());
		// Row 301's picture is decoded and shown, 64 pixels wide; the next question has no
		// picture, so the view is hidden and cleared.
		assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		screen.findViewById(R.id.widgetBtnNext).performClick();
		assertEquals(View.INVISIBLE, picture.getVisibility());
		assertNull(picture.getDrawable());
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		JalveRix main = start();
		shadowOf(main).clickMenuItem(R.id.widgetAbout);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("驾照考试助手 V1.0"));
	}

	@Test
	public void exitFinishesTheApp() throws Exception {
		JalveRix main = start();
		main.findViewById(R.id.widgetBtnExit).performClick();
		assertTrue(main.isFinishing());
	}

	static void swipe(Activity activity, float fromX, float toX) {
		// Both events sit 5 pixels above the bottom of the window and 100 ms apart, with no move
		// events in between.
		float y = activity.getWindow().getDecorView().getHeight() - 5;
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, y, 0));
	}
}
