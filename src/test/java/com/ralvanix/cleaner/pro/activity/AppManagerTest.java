/*
 * Runs the app manager screen against apps installed in Robolectric's package manager, each backed
 * by a temporary APK file of a chosen size. start builds the activity and waits for the list to
 * turn visible, which marks the app list as loaded; rows and names read the list through its
 * wrapped adapter so positions skip the header. The tests cover search, the details dialog's
 * backup and shortcut buttons, sharing, clearing the share cache and the system-apps menu toggle.
 */
package com.ralvanix.cleaner.pro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvanix.cleaner.pro.R;
import com.ralvanix.cleaner.pro.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

	@Rule
	public TemporaryFolder apks = new TemporaryFolder();
	private AppManager activity;
	private ListView list;

	private void install(String packageName, String label, int flags, int apkBytes) throws Exception {
		File apk = apks.newFile(packageName + ".apk");
		// setLength gives the APK exactly apkBytes bytes without writing them, so copies can be
		// checked by size.
		RandomAccessFile file = new RandomAccessFile(apk, "rw");
		file.setLength(apkBytes);
		file.close();
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "2.1";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		// The app manager copies from this path, so deleting the file later makes a copy fail.
		info.applicationInfo.sourceDir = apk.getPath();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private void start() throws Exception {
		activity = Robolectric.buildActivity(AppManager.class).setup().get();
		list = activity.findViewById(R.id.expandableListView1);
		// Loading ends with the list made visible, so waiting on visibility waits for the loaded
		// rows.
		Screens.waitFor(() -> list.getVisibility() == View.VISIBLE);
	}

	/** The rows as the list shows them once loaded, without its header and footer. */
	private List<View> rows() {
		assertEquals("the list is loaded", View.VISIBLE, list.getVisibility());
		// The list has a header and footer, so its adapter is a HeaderViewListAdapter; position 0
		// of the wrapped adapter is the first app.
		Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(adapter.getView(i, null, list));
		}
		return rows;
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (View row : rows()) {
			names.add(((TextView) row.findViewById(R.id.textView_appname)).getText().toString());
		}
		return names;
	}

	private File external(String path) {
		// The path is appended straight to the folder name, so callers pass it with a leading
		// slash.
		return new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name) + path);
	}

	@Test
	public void listsAppsSearchesAndBacksUpFromTheDialog() throws Exception {
		install("com.example.whatsup", "Whatsup", 0, 2097152);
		install("com.example.notes", "Notes", 0, 1024);
		start();
		assertTrue(names().contains("Whatsup"));
		assertTrue(names().contains("Notes"));
		// The versionName 2.1 set by install shows with a v in front.
		assertEquals("v2.1", ((TextView) rows().get(names().indexOf("Notes")).findViewById(R.id.textView_version)).getText().toString());

		SearchView search = ReflectionHelpers.getField(activity, "searchview");
		// "wha" comes while the load for "n" still runs
		search.setQuery("n", false);
		search.setQuery("wha", false);
		// Waiting for Whatsup alone checks that the older search for n does not overwrite the
		// newer one's result.
		Screens.waitFor(() -> list.getVisibility() == View.VISIBLE && names().equals(Collections.singletonList("Whatsup")));

		// Position 1 is the first row after the header, and the search left Whatsup as the only
		// row.
		shadowOf(list).performItemClick(1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// 2097152 bytes is 2 × 1048576, shown as 2.0MB.
		assertEquals("Version: 2.1\nSize: 2.0MB", ((TextView) dialog.findViewById(R.id.textView_version)).getText().toString());
		dialog.findViewById(R.id.txtbtn_backup_dialog).performClick();
		assertEquals(2097152, external("/Whatsup.apk").length());
		assertEquals("Saved to " + external("/Whatsup.apk").getPath(), ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void shareCopiesIntoTempClearCacheEmptiesItAndAFailedCopySaysSo() throws Exception {
		install("com.example.whatsup", "Whatsup", 0, 1572864);
		start();
		shadowOf(activity).clickMenuItem(R.id.action_clearcache);
		// Before anything is shared, clearing the cache has nothing to report.
		assertEquals("No Cache found", ShadowToast.getTextOfLatestToast());

		rows().get(names().indexOf("Whatsup")).findViewById(R.id.imgbtn_share).performClick();
		File copy = external("/.temp/Whatsup.apk");
		// Sharing copies the full 1572864-byte APK into the hidden .temp folder before opening the
		// chooser.
		assertEquals(1572864, copy.length());
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("application/vnd.android.package-archive", send.getType());
		assertEquals(Uri.fromFile(copy), send.getParcelableExtra(Intent.EXTRA_STREAM));

		shadowOf(activity).clickMenuItem(R.id.action_clearcache);
		// 1572864 bytes is 1.5 × 1048576, reported as 1.5 Mb.
		assertEquals("1.5 Mb Cleared", ShadowToast.getTextOfLatestToast());
		assertFalse(copy.exists());
		// Clearing an emptied folder gives a different message from the first clear, made before
		// any share.
		shadowOf(activity).clickMenuItem(R.id.action_clearcache);
		assertEquals("Nothing to clear", ShadowToast.getTextOfLatestToast());

		// Removing the installed APK makes the next share's copy throw.
		new File(apks.getRoot(), "com.example.whatsup.apk").delete();
		rows().get(names().indexOf("Whatsup")).findViewById(R.id.imgbtn_share).performClick();
		assertEquals("Unable to copy Whatsup", ShadowToast.getTextOfLatestToast());
		// The folder was emptied above, so this shows the failed copy left no file behind.
		assertFalse(copy.exists());
	}

	@Test
	public void shortcutOfAnAdaptiveIconIsDrawnIntoItsBitmap() throws Exception {
		install("com.example.notes", "Notes", 0, 10);
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.notes";
		launcher.activityInfo.name = "com.example.notes.Main";
		// The package gets a launcher activity and an adaptive icon; the foreground's 108-pixel
		// size sets the layer size the shortcut bitmap is drawn from.
		packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.notes"), launcher);
		GradientDrawable foreground = new GradientDrawable();
		foreground.setColor(Color.RED);
		foreground.setSize(108, 108);
		packages.setApplicationIcon("com.example.notes", new AdaptiveIconDrawable(new ColorDrawable(Color.BLUE), foreground));
		start();

		// One is added for the list header.
		shadowOf(list).performItemClick(names().indexOf("Notes") + 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.txtbtn_Shortcut).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The shortcut is requested by broadcast, the first one sent here.
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(0).getAction());
		assertEquals("Notes", sent.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Bitmap icon = sent.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		// the adaptive icon shows two thirds of its 108-pixel layers
		assertEquals(72, icon.getWidth());
	}

	@Test
	public void systemAppsAreListedOnlyWhileTicked() throws Exception {
		// FLAG_SYSTEM makes Phone a system app, hidden until the menu item is ticked.
		install("com.example.phone", "Phone", ApplicationInfo.FLAG_SYSTEM, 10);
		start();
		assertFalse(names().contains("Phone"));
		shadowOf(activity).clickMenuItem(R.id.action_systemapps);
		// Each tick reloads the list, so the wait is for the reload, not just the click.
		Screens.waitFor(() -> list.getVisibility() == View.VISIBLE && names().contains("Phone"));
		shadowOf(activity).clickMenuItem(R.id.action_systemapps);
		Screens.waitFor(() -> list.getVisibility() == View.VISIBLE && !names().contains("Phone"));
	}
}
