package com.ralvanix.cleaner.pro.model;

/**
 * Keys of the map that describes one installed app in the app manager.
 */
public class Keys {
	public static final String HASHMAP_KEY_APPNAME = "appname";
	public static final String HASHMAP_KEY_PACKAGE = "package";
	public static final String HASHMAP_KEY_VERSION = "version";
	public static final String HASHMAP_KEY_APPPATH = "apppath";
}
