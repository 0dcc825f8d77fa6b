package com.google.android.gms.ads;

import android.content.Context;

/*
 * Stand-in for Google Mobile Ads' InterstitialAd (stubs/). There is no ad server here,
 * so no ad ever loads: isLoaded() answers false and show() has nothing to show.
 */
public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
