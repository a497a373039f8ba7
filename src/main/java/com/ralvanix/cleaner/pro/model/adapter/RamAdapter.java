/*
 * Shows each running process from the given list as a row with its app label, icon and private
 * dirty memory. For every row bound, getView treats the process name as a package name to look up
 * label and icon through PackageManager, falling back to the raw process name and the launcher
 * icon when that fails. It then asks ActivityManager for that single process's memory, so these
 * system lookups run again each time a row is displayed.
 */
package com.ralvanix.cleaner.pro.model.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvanix.cleaner.pro.R;

import java.util.List;

public class RamAdapter extends ArrayAdapter<ActivityManager.RunningAppProcessInfo> {
	private final Context context;
	private final List<ActivityManager.RunningAppProcessInfo> values;
	private PackageManager packageManager;
	private ActivityManager activityManager;

	private LayoutInflater inflater;

	public RamAdapter(Context context, List<ActivityManager.RunningAppProcessInfo> values) {
		super(context, R.layout.list_item, values);
		this.context = context;

		this.values = values;
		inflater = LayoutInflater.from(context);

		packageManager = context.getPackageManager();
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

	}

	public static class ViewHolder {
		TextView AppName;
		TextView ramusage;
		ImageView appicon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder;

		if (view == null) {

			holder = new ViewHolder();
			view = inflater.inflate(R.layout.list_item, parent, false);
			holder.AppName = (TextView) view.findViewById(R.id.app_name);
			holder.ramusage = (TextView) view.findViewById(R.id.app_size);
			// The shadow is set only when the row is inflated, since a recycled row keeps it.
			holder.AppName.setShadowLayer(12, 5, 5, Color.GRAY);
			holder.appicon = (ImageView) view.findViewById(R.id.app_icon);

			view.setTag(holder);

		} else {

			// On this branch view and convertView are the same object, so the tag read here is the
			// holder set at inflation.
			holder = (ViewHolder) convertView.getTag();

		}

		// Fall back to the process name when no application label can be resolved
		String appname = null;
		Drawable appicon;
		try {
			// The process name is used as a package name; a name such as "com.x:remote" matches no
			// package, so the lookup throws and the catch shows the raw name.
			ApplicationInfo ai = packageManager.getApplicationInfo(values.get(position).processName, PackageManager.GET_META_DATA);
			appname = (String) packageManager.getApplicationLabel(ai);

		} catch (Exception e) {
			appname = values.get(position).processName;
		}
		holder.AppName.setText(appname);

		try {
			appicon = packageManager.getApplicationIcon(values.get(position).processName);
			holder.appicon.setImageDrawable(appicon);
		} catch (PackageManager.NameNotFoundException e) {
			// The launcher icon is shown when no package matches the process name.
			holder.appicon.setImageResource(R.drawable.ic_launcher);
		}

		// getProcessMemoryInfo takes an array of pids and returns one entry per pid, so a
		// one-element array puts this process at index 0.
		int pids[] = new int[1];
		pids[0] = values.get(position).pid;

		Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(pids);

		// getTotalPrivateDirty reports kilobytes; float division by 1024 gives MB, so 20480 shows
		// as "20.0 MB".
		holder.ramusage.setText(((float) (memoryInfoArray[0].getTotalPrivateDirty()) / 1024) + " MB");

		return view;
	}
}
