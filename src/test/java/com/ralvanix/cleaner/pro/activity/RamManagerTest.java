/*
 * Checks that the RAM screen lists the processes the shadowed activity manager reports, and that
 * boosting kills each one except the app's own. The fake processes are registered before setup,
 * then the boost is clicked, and the main looper is advanced to reach the toast and the finish.
 */
package com.ralvanix.cleaner.pro.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvanix.cleaner.pro.R;
import com.ralvanix.cleaner.pro.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RamManagerTest {

	@Test
	public void listsProcessesAndBoostKillsAllButItsOwn() throws Exception {
		// Giving this entry the test's real pid lets the final checks tell whether the boost
		// spared the app.
		RunningAppProcessInfo own = new RunningAppProcessInfo("com.ralvanix.cleaner.pro", Process.myPid(), null);
		RunningAppProcessInfo other = new RunningAppProcessInfo("com.example.music", 4242, null);
		// This must run before the activity is built, since the rows checked below come from this
		// list.
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Arrays.asList(own, other));
		RamManager ram = Robolectric.buildActivity(RamManager.class).setup().get();

		ListView list = ram.findViewById(R.id.listView1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Cleaner Pro", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
		// Only the unit suffix is checked, not the size figure itself.
		assertTrue(((TextView) row.findViewById(R.id.app_size)).getText().toString().endsWith(" MB"));
		row = list.getAdapter().getView(1, null, list);
		assertEquals("com.example.music", ((TextView) row.findViewById(R.id.app_name)).getText().toString());

		ram.findViewById(R.id.btn_cleanram).performClick();
		assertEquals(View.VISIBLE, ram.findViewById(R.id.progress_drawable).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		Screens.waitFor(() -> ShadowProcess.wasKilled(4242));
		// Advancing the main looper's clock lets delayed main-thread work after the kill run
		// without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7300));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals("Ram Boosted", ShadowToast.getTextOfLatestToast());
		assertTrue(ram.isFinishing());
	}
}
