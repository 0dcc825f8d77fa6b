package com.google.android.gms.ads;

/*
 * Stand-in for Google Mobile Ads' AdListener (stubs/). With no ad server no ad ever
 * loads, so the stand-ins never call it.
 */
public abstract class AdListener {

	public void onAdClosed() {
	}
}
