/*
 * Runs the junk cleaner screen on Robolectric's external storage: files are written there, the
 * screen's first scan is awaited, and its Clean and Refresh buttons are pressed by their visible
 * text.
 */
package com.ralvanix.cleaner.pro.activity;

import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvanix.cleaner.pro.R;
import com.ralvanix.cleaner.pro.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CleanerTest {

	private CleanerActivity activity;
	private ListView list;

	private static File file(String path, int bytes) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[bytes]);
		out.close();
		return file;
	}

	private void start() throws Exception {
		activity = Robolectric.buildActivity(CleanerActivity.class).setup().get();
		list = activity.findViewById(R.id.junk_list);
		// The total stays empty until the first scan posts its result.
		Screens.waitFor(() -> ((TextView) activity.findViewById(R.id.junk_total)).length() > 0);
	}

	private void press(String button) {
		Screens.withText(activity.getWindow().getDecorView(), button).performClick();
	}

	@Test
	public void listsJunkCleansItAndRefreshFindsNewJunk() throws Exception {
		File tmp = file("Download/a.tmp", 1000);
		// The upper-case B.LOG checks that extensions match regardless of case.
		File log = file("app/B.LOG", 500);
		File thumbnail = file("DCIM/.thumbnails/1.jpg", 100);
		// A jpg outside a .thumbnails folder is not junk, so only three rows show.
		File photo = file("DCIM/photo.jpg", 100);
		start();
		assertEquals(3, list.getCount());
		// 1000 + 500 + 100 = 1600 bytes, shown as 1.60 kB.
		assertEquals("Junk: 1.60 kB", ((TextView) activity.findViewById(R.id.junk_total)).getText().toString());

		press("Clean");
		assertEquals("1.60 kB freed", ShadowToast.getTextOfLatestToast());
		assertFalse(tmp.exists() || log.exists() || thumbnail.exists());
		assertTrue(photo.exists());
		// Deletion and its toast happen at once, but the list only empties when the rescan posts,
		// hence the wait.
		Screens.waitFor(() -> list.getCount() == 0);

		file("x.tmp", 10);
		press("Refresh");
		// Refresh starts a new scan, which finds the one file written after cleaning.
		Screens.waitFor(() -> list.getCount() == 1);
	}

	@Test
	public void cleanWithNothingListedSaysSo() throws Exception {
		start();
		press("Clean");
		assertEquals("Nothing to clean", ShadowToast.getTextOfLatestToast());
	}
}
