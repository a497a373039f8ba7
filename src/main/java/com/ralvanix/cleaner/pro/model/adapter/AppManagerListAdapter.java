/*
 * Lists installed-app entries held in PoJo as rows showing icon, name and version, with a share
 * control per row. Row text comes from the maps in PoJo.getListdata(), keyed by Keys constants,
 * and the icon from PoJo.getAppicon() at the same position. A ViewHolder stored as the row's tag
 * lets recycled rows skip the view lookups, and tapping share passes that entry's package, path
 * and name to Share.app.
 */
package com.ralvanix.cleaner.pro.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvanix.cleaner.pro.R;
import com.ralvanix.cleaner.pro.model.Keys;
import com.ralvanix.cleaner.pro.model.PoJo;
import com.ralvanix.cleaner.pro.model.Share;

public class AppManagerListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	Context context;

	public AppManagerListAdapter(Context c) {
		this.context = c;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// The count comes only from the map list, so the icon list must hold at least as many
		// entries, because getView indexes both lists by the same position.
		return PoJo.getListdata().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's data; callers read the entry from PoJo by
		// that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches a row's child views and is stored as the row's tag, so a recycled row reuses them
	 * instead of searching again.
	 */
	public static class ViewHolder {
		ImageView appicon;
		TextView AppName;
		TextView version;
		TextView share;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder;
		if (rowView == null) {
			holder = new ViewHolder();
			rowView = inflater.inflate(R.layout.appman_listitem, null);

			holder.appicon = (ImageView) rowView.findViewById(R.id.imageView1);
			holder.AppName = (TextView) rowView.findViewById(R.id.textView_appname);
			holder.version = (TextView) rowView.findViewById(R.id.textView_version);
			holder.share = (TextView) rowView.findViewById(R.id.imgbtn_share);
			rowView.setTag(holder);

		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		holder.appicon.setImageDrawable(PoJo.getAppicon().get(position));
		holder.AppName.setText(PoJo.getListdata().get(position).get(Keys.HASHMAP_KEY_APPNAME));
		// The stored version gets a "v" prefix, so "1.2" shows as "v1.2".
		holder.version.setText("v" + PoJo.getListdata().get(position).get(Keys.HASHMAP_KEY_VERSION));
		// Keeping the share view unfocusable lets the list row itself still take item clicks.
		holder.share.setFocusable(false);
		holder.share.setClickable(false);
		// The listener is rebound on every call because a recycled row now shows a different
		// entry; it captures the final position of this bind.
		holder.share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Share.app(AppManagerListAdapter.this.context,
						PoJo.getListdata().get(position).get(Keys.HASHMAP_KEY_PACKAGE),
						PoJo.getListdata().get(position).get(Keys.HASHMAP_KEY_APPPATH), true,
						PoJo.getListdata().get(position).get(Keys.HASHMAP_KEY_APPNAME));
			}
		});

		return rowView;
	}

}
