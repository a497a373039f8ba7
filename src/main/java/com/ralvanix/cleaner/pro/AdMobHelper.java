/*
 * Loads one interstitial ad as soon as the helper is built and shows it a set number of seconds
 * after loading, with no further call needed. The listener is attached before loadAd so that
 * onAdLoaded can schedule the show, and every ad event goes through the private Log method.
 * showifloaded shows the same ad by hand if it has already loaded.
 */
package com.ralvanix.cleaner.pro;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobHelper {

	private AdRequest adRequest;
	private InterstitialAd interstitialAd;
	private final boolean isDebugMode;

	public AdMobHelper(final Activity activity, String InterstitialAdID,
			final int secondsToWait, final boolean isDebugMode) {
		this.isDebugMode = isDebugMode;
		adRequest = new AdRequest.Builder()
				.addTestDevice(
						"").build();
		interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(InterstitialAdID);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				Log("onAdClosed");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				Log("onAdFailedToLoad Error Code = " + errorCode);
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				Log("onAdLeftApplication");
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				Log("onAdOpened");
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Log("onAdLoaded");
				// The ad shows secondsToWait after it loads, e.g. 3 gives 3 * 1000 = 3000 ms, and 0
				// posts it to run as soon as possible.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						interstitialAd.show();
					}
				}, secondsToWait * 1000);
			}
		});
		interstitialAd.loadAd(adRequest);
	}

	public void showifloaded() {
		if ((interstitialAd != null) && (interstitialAd.isLoaded())) {
			interstitialAd.show();
		}
	}

	/**
	 * Writes to the debug log under the tag AdMobHelper only when debug mode was set in the
	 * constructor; otherwise the message is dropped.
	 */
	private void Log(String log) {
		if (isDebugMode) {
			Log.d("AdMobHelper", log);
		}
	}
}
