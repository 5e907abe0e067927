// Stand-in for the ad service's InterstitialAd: there is no ad network here, so no ad ever loads
// or shows.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	/**
	 * Always false here, whereas the real class returns true once loadAd has loaded an ad.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
