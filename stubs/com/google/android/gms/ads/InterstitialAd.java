/*
 * Stand-in for the ads SDK's interstitial (ads are not rebuilt here and no ad service can be
 * reached): a request loads an ad at once; show() logs, uses the ad up and, as a user closing
 * it would, calls the current listener's onAdClosed().
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd
{
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "interstitial loaded");
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * This runs even with nothing loaded, whereas the SDK's show then displays nothing.
	 */
	public void show() {
		Log.i("Ads", "interstitial shows");
		loaded = false;
		if (listener != null) {
			listener.onAdClosed();
		}
	}
}
