/*
 * Launches the app as the launcher does and prints the main screen's text views, its menu titles
 * and the load dialog's progress until the dialog closes. It does not extend AppTest, so no saved
 * database is restored, and the full first load runs each time.
 */
package com.jalverix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way the launcher does, under Robolectric, and prints what the main screen
 * shows and how the first-start load goes: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void launch() throws InterruptedException {
		Activity main = AppTest.launch();
		System.out.println("launched " + main.getIntent().getComponent().getClassName() + ": " + main.getTitle());
		print(main.getWindow().getDecorView(), "  ");
		// Creating the menu into a RoboMenu lists its titles without opening it.
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("  menu: " + menu.getItem(i).getTitle());
		}
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		System.out.println("dialog " + shadowOf((Dialog) dialog).getTitle());
		// Unlike awaitLoad, this loop has no deadline and runs until the dialog closes, printing
		// progress about every half second.
		while (dialog.isShowing()) {
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("  " + dialog.getProgress() + " / " + dialog.getMax());
		}
		System.out.println("dialog closed");
	}

	/**
	 * Walks the view tree depth first and prints every TextView, including buttons and radio
	 * buttons. The indent never grows, so the output is flat.
	 */
	private static void print(View view, String indent) {
		if (view instanceof TextView) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
