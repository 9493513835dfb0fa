/*
 * Shared base for the Robolectric screen tests, which builds app state the way a user would reach
 * it. start() launches the main activity through its launcher intent. On the first call it waits
 * for the load dialog to close and keeps the database file's bytes. Later calls write those bytes
 * back before launching, so each test begins from the same loaded bank. The other helpers open the
 * question screen from the intent the main screen started, read that screen's serialized entity,
 * and read or change rows through the adapter held in the static JalveRix.dbAdapter, which exists
 * only after a launch.
 */
package com.jalverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.jalverix.SQLite.DBAdapter;
import com.jalverix.SQLite.QuestionBean;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/** Starts the app as the launcher does and opens its screens as its buttons do. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Option buttons in answer order, so a stored answer number n (counting from 1) maps to
	 * OPTIONS[n - 1].
	 */
	static final int[] OPTIONS = {R.id.RadioBtnSelA, R.id.RadioBtnSelB, R.id.RadioBtnSelC, R.id.RadioBtnSelD};

	/** The database as the first load of this run left it; later starts begin from a copy. */
	private static byte[] loaded;

	JalveRix start() throws Exception {
		File file = RuntimeEnvironment.getApplication().getDatabasePath("qtong_jzks");
		if (loaded != null) {
			// A fresh application may have no database directory yet, and Files.write throws if
			// the parent is missing.
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), loaded);
			// The launch finds every row already in place, so there is no load to wait for here.
			return launch();
		}
		JalveRix main = launch();
		// The snapshot is read only after the dialog closes, so it holds every row the load wrote.
		awaitLoad();
		loaded = Files.readAllBytes(file.toPath());
		return main;
	}

	static JalveRix launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.jalverix");
		return Robolectric.buildActivity(JalveRix.class, intent).setup().get();
	}

	/** Idles the main looper, where the progress dialog is updated, until the dialog closes. */
	static void awaitLoad() throws InterruptedException {
		// Assumes the newest dialog is the load's progress dialog; the cast fails otherwise.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The 30-second deadline stops the loop if the load never finishes. The sleep gives the
		// loader thread time, and idle() runs the updates it posted, including the dismissal.
		long end = System.currentTimeMillis() + 30_000;
		while (dialog.isShowing() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse("the load did not finish", dialog.isShowing());
	}

	/** Taps a button and opens the question screen that it started. */
	static ViewSingleExamin open(Activity from, int button) {
		from.findViewById(button).performClick();
		return examin(from);
	}

	static ViewSingleExamin examin(Activity from) {
		// Takes the next queued start, so each started screen can be claimed only once.
		Intent started = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(ViewSingleExamin.class, started).setup().get();
	}

	static ExaminEntity entity(ViewSingleExamin screen) {
		return (ExaminEntity) screen.getIntent().getBundleExtra("bunndle")
				.getSerializable("com.jalverix.ExaminEntity");
	}

	/** How many of the ids fall in each chapter. */
	static Map<String, Integer> chapters(String[] ids) {
		// Sorted keys make failures easy to read, and Map equality ignores the map type, so the
		// result compares directly with Map.of. For example, ids 1, 2 and 301 give {1=2, 2=1}.
		Map<String, Integer> count = new TreeMap<>();
		for (String id : ids) {
			count.merge(db().query(Integer.parseInt(id)).getZhangJie(), 1, Integer::sum);
		}
		return count;
	}

	static int rows() {
		try (Cursor cursor = db().select()) {
			return cursor.getCount();
		}
	}

	static void wrong(int id, String errors) {
		QuestionBean question = db().query(id);
		// The error count is stored as text, as the adapter keeps it.
		question.setAnsError(errors);
		db().update(question);
	}

	static void assertPermutation(String[] ids, int n) {
		// String.split drops the trailing empty item, so "3,1,2," also works. Sorting then
		// checking for 1..n proves each id appears once: "3,1,2" with n = 3 sorts to 1, 2, 3.
		int[] sorted = Arrays.stream(ids).mapToInt(Integer::parseInt).sorted().toArray();
		assertEquals(n, sorted.length);
		for (int i = 0; i < n; i++) {
			assertEquals(i + 1, sorted[i]);
		}
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static DBAdapter db() {
		return JalveRix.dbAdapter;
	}
}
