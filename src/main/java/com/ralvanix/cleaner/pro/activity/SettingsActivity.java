package com.ralvanix.cleaner.pro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.ralvanix.cleaner.pro.R;

/**
 * The theme setting, kept in the default SharedPreferences that Splash reads in onCreate.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}

	@Override
	public void onBackPressed() {
		// Splash finished itself to open this screen: a new one shows the chosen theme.
		startActivity(new Intent(this, Splash.class));
		finish();
	}
}
