// Stand-in for the overlay ad service: there is no ad network here, so no ad is ever cached or shown.
package com.xkuysbfbf.yvrrohdrs164072;

import android.app.Activity;

public final class MA {

	public MA(Activity activity, AdListener listener, boolean caching) {
	}

	public void callOverlayAd() {
	}

	public void showCachedAd(Activity activity, AdListener.AdType adType) {
	}
}
