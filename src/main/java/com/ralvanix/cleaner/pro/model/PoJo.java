package com.ralvanix.cleaner.pro.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app manager's shared lists: one map per app and its icon, at the same index.
 */
public class PoJo {
	private static ArrayList<HashMap<String, String>> listdata = new ArrayList<HashMap<String, String>>();
	private static ArrayList<Drawable> appicon = new ArrayList<Drawable>();

	public static ArrayList<HashMap<String, String>> getListdata() {
		return listdata;
	}

	public static void setListdata(ArrayList<HashMap<String, String>> listdata) {
		PoJo.listdata = listdata;
	}

	public static ArrayList<Drawable> getAppicon() {
		return appicon;
	}

	public static void setAppicon(ArrayList<Drawable> appicon) {
		PoJo.appicon = appicon;
	}
}
