/*
 * Runs the home screen Splash that the launcher opens: the main button fills a storage gauge and a
 * RAM gauge and shows four feature icons that each open a screen, settings reopen Splash with the
 * chosen theme, and back needs two close presses to leave. Storage is faked per path through
 * ShadowStatFs and memory through the ActivityManager shadow.
 */
package com.ralvanix.cleaner.pro.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.preference.ListPreference;
import android.view.View;
import android.widget.ImageView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.ralvanix.cleaner.pro.R;
import com.ralvanix.cleaner.pro.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private static final int[] ICONS = {R.id.imgV_junkclener, R.id.imgV_rammanager, R.id.imgV_appmanager, R.id.imgV_deviceinfo};

	private static ActivityController<Splash> fromLauncher() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Checks that the launcher entry is Splash before building it from that intent.
		assertEquals(Splash.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Splash.class, intent);
	}

	@Test
	public void mainButtonFillsGaugesAndEachIconOpensItsScreen() throws Exception {
		// 1000 MB system, all free, and 3000 MB external with 2000 free: 1000 of 4000 MB used
		ShadowStatFs.registerStats(Environment.getRootDirectory(), 256000, 256000, 256000);
		// The numbers are block counts: at 4096 bytes a block, 256000 blocks make 1000 MB and
		// 512000 make 2000 MB.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 768000, 512000, 512000);
		ActivityController<Splash> controller = fromLauncher();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 1024 MB free of 4096 MB: a quarter free
		memory.totalMem = 4096L * 1048576;
		memory.availMem = 1024L * 1048576;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setMemoryInfo(memory);
		Splash splash = controller.setup().get();
		// The feature icons stay invisible until the main button is pressed.
		assertEquals(View.INVISIBLE, splash.findViewById(R.id.imgV_junkclener).getVisibility());

		splash.findViewById(R.id.ImgB_main).performClick();
		final DonutProgress storage = splash.findViewById(R.id.circle_progress_storage);
		final DonutProgress ram = splash.findViewById(R.id.circle_progress_ram);
		// Both gauges read 25: storage from 1000 of 4000 MB used, RAM from 1024 of 4096 MB free.
		// They fill from background work, hence the wait.
		Screens.waitFor(() -> storage.getProgress() == 25 && ram.getProgress() == 25);

		Class<?>[] screens = {CleanerActivity.class, RamManager.class, AppManager.class, DeviceInfoActivity.class};
		for (int i = 0; i < ICONS.length; i++) {
			View icon = splash.findViewById(ICONS[i]);
			assertEquals(View.VISIBLE, icon.getVisibility());
			icon.performClick();
			// getNextStartedActivity takes each started intent in turn, so every click is matched
			// to its own screen.
			assertEquals(screens[i].getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		}
		splash.findViewById(R.id.image_settings).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// Opening settings finishes Splash, and SettingsActivity starts a new one on back.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void themeChosenInSettingsShowsOnHome() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		((ListPreference) settings.findPreference("theme")).setValue("3");
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(Splash.class.getName(), next.getComponent().getClassName());

		// The intent that settings started builds the next Splash, as the back press would.
		Splash splash = Robolectric.buildActivity(Splash.class, next).setup().get();
		assertEquals(((ColorDrawable) splash.getResources().getDrawable(R.drawable.firstscreen_bg3)).getColor(),
				((ColorDrawable) splash.findViewById(R.id.splast_main).getBackground()).getColor());
		int[] art = {R.drawable.junkcleaner_3, R.drawable.rammanager_3, R.drawable.appmanager_3, R.drawable.deviceinfo_3};
		for (int i = 0; i < ICONS.length; i++) {
			final ImageView icon = splash.findViewById(ICONS[i]);
			// The icon art appears after setup, so each icon waits for its drawable.
			Screens.waitFor(() -> icon.getDrawable() != null);
			Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
			Bitmap expected = BitmapFactory.decodeResource(splash.getResources(), art[i]);
			// One pixel at (48, 10) is compared with the decoded resource to tell the themed art
			// apart.
			assertEquals(expected.getPixel(48, 10), shown.getPixel(48, 10));
		}
	}

	@Test
	public void backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() {
		Splash splash = fromLauncher().setup().get();
		splash.onBackPressed();
		assertEquals("Tap Once More to Exit", ShadowToast.getTextOfLatestToast());
		assertFalse(splash.isFinishing());

		// Moves the first press 2.5 s into the past, beyond the two-second window, so the next
		// press only warns again.
		splash.backpress = System.currentTimeMillis() - 2500;
		splash.onBackPressed();
		assertFalse(splash.isFinishing());

		// This press follows the previous one at once, inside the window, so the activity
		// finishes.
		splash.onBackPressed();
		assertTrue(splash.isFinishing());
	}
}
