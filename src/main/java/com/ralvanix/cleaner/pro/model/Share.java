/*
 * Copies an installed app's APK from its path into a folder named after this app on external
 * storage, inside .temp when sharing. A successful copy is either offered through a send chooser
 * as a file Uri or reported with its saved path in a toast. An IOException while copying is
 * reported in a toast and ends the call.
 */
package com.ralvanix.cleaner.pro.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.ralvanix.cleaner.pro.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an app's APK to external storage, to share it (into the .temp folder that the app
 * manager's "clear cache" empties) or to keep it as a backup.
 */
public class Share {

	public static void app(Context context, String packagename, String path, boolean share, String appname) {
		File folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
		if (share) {
			folder = new File(folder, ".temp");
		}
		File copy = new File(folder, appname + ".apk");
		try {
			// A folder that cannot be made surfaces as the IOException from opening the output
			// file.
			folder.mkdirs();
			copyFile(new File(path), copy);
		} catch (IOException e) {
			Toast.makeText(context, "Unable to copy " + appname, Toast.LENGTH_SHORT).show();
			return;
		}
		if (share) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("application/vnd.android.package-archive");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(copy));
			context.startActivity(Intent.createChooser(intent, "Share " + appname));
		} else {
			Toast.makeText(context, "Saved to " + copy.getPath(), Toast.LENGTH_SHORT).show();
		}
	}

	/** The APK's size in bytes. */
	public static long getfilesize(String packagename, String path) {
		return new File(path).length();
	}

	private static void copyFile(File from, File to) throws IOException {
		// The source opens first, so a missing APK throws before an empty copy is created.
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				// The nested finally blocks close the output and then the input, each even when
				// copying or the other close throws.
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
