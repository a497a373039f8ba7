/*
 * Starts whatever activity the app's launcher intent names, through Robolectric's full setup, and
 * prints its view tree: every visible view that has an app resource id or shows text, with the
 * id's entry name and the text.
 */
package com.ralvanix.cleaner.pro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, with Robolectric as the phone: `mvn -B test -Dtest=Launch`. Its name keeps it out
 * of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher's class name is loaded and checked to be an Activity so buildActivity can
		// take it.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("Showing: " + activity.getClass().getName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Returning here also skips every child of a hidden or gone view.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// App resource ids carry package byte 0x7f in their top eight bits; framework ids in the
		// window decor fail this test, so getResourceEntryName only sees app ids.
		boolean named = view.getId() != View.NO_ID && (view.getId() >>> 24) == 0x7f;
		boolean text = view instanceof TextView && ((TextView) view).length() > 0;
		if (named || text) {
			System.out.println("  " + view.getClass().getSimpleName()
					+ (named ? " " + view.getResources().getResourceEntryName(view.getId()) : "")
					+ (text ? " \"" + ((TextView) view).getText() + "\"" : ""));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
