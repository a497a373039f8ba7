// Stand-in for the phone's per-process memory report, which Robolectric's host leaves out
// (ActivityManager.getProcessMemoryInfo answers null there): an empty Debug.MemoryInfo a pid.
// robolectric.properties installs it for every test and the start.
package com.ralvanix.cleaner.pro;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class ShadowProcessMemory extends ShadowActivityManager {

	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			infos[i] = new Debug.MemoryInfo();
		}
		return infos;
	}
}
