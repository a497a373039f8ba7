/*
 * Scans external storage on a background task for .tmp and .log files and anything directly inside
 * a .thumbnails folder, lists each with its size and a total, and deletes them on request. The
 * fragment whose view exists registers itself in a static field, so the static methods act on it
 * and do nothing when none is registered. Each scan replaces the list whole in onPostExecute, and
 * cleaning ends by starting a new scan.
 */
package com.ralvanix.cleaner.pro.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvanix.cleaner.pro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the junk files on external storage: names ending in .tmp or .log, and files in a
 * .thumbnails folder. CleanerActivity's buttons reach the shown fragment through the static
 * methods.
 */
public class CleanerFragment extends Fragment {

	private static CleanerFragment instance;
	private final ArrayList<File> junk = new ArrayList<File>();
	private ArrayAdapter<String> adapter;
	private TextView total;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cleaner_fragment, container, false);
		total = (TextView) view.findViewById(R.id.junk_total);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		((ListView) view.findViewById(R.id.junk_list)).setAdapter(adapter);
		instance = this;
		new Scan().execute();
		return view;
	}

	@Override
	public void onDestroyView() {
		// Cleared only if this fragment is still the registered one, so a newer fragment's
		// registration survives an older one's onDestroyView.
		if (instance == this) {
			instance = null;
		}
		super.onDestroyView();
	}

	public static void Refreshlist() {
		if (instance != null) {
			instance.new Scan().execute();
		}
	}

	/** Deletes the listed files, says how much space that freed, then scans again. */
	public static void cleanjunk() {
		if (instance == null) {
			return;
		}
		if (instance.junk.isEmpty()) {
			Toast.makeText(instance.getActivity(), "Nothing to clean", Toast.LENGTH_SHORT).show();
		} else {
			long freed = 0;
			for (File file : instance.junk) {
				// Read before deleting, since a deleted file reports length 0; only files actually
				// deleted add to freed.
				long size = file.length();
				if (file.delete()) {
					freed += size;
				}
			}
			Toast.makeText(instance.getActivity(), Formatter.formatFileSize(instance.getActivity(), freed) + " freed",
					Toast.LENGTH_SHORT).show();
		}
		Refreshlist();
	}

	private static void collect(File dir, ArrayList<File> found) {
		File[] files = dir.listFiles();
		// listFiles gives null for a folder it cannot read, which is then skipped.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Locale.US lower-casing lets B.LOG match .log whatever the device language.
			String name = file.getName().toLowerCase(Locale.US);
			// Directories are tested first, so a folder named like junk is searched, never listed.
			if (file.isDirectory()) {
				collect(file, found);
			} else if (name.endsWith(".tmp") || name.endsWith(".log") || dir.getName().equals(".thumbnails")) {
				found.add(file);
			}
		}
	}

	private class Scan extends AsyncTask<Void, Void, ArrayList<File>> {
		@Override
		protected ArrayList<File> doInBackground(Void... params) {
			ArrayList<File> found = new ArrayList<File>();
			collect(Environment.getExternalStorageDirectory(), found);
			return found;
		}

		@Override
		protected void onPostExecute(ArrayList<File> found) {
			// The scan can finish after the fragment has left its activity, when getActivity would
			// be null.
			if (!isAdded()) {
				return;
			}
			junk.clear();
			junk.addAll(found);
			adapter.clear();
			long sum = 0;
			for (File file : found) {
				long size = file.length();
				adapter.add(file.getPath() + "  " + Formatter.formatFileSize(getActivity(), size));
				sum += size;
			}
			total.setText("Junk: " + Formatter.formatFileSize(getActivity(), sum));
		}
	}
}
