// Stand-in for the overlay ad service's listener: the callbacks that StartActivity implements.
package com.xkuysbfbf.yvrrohdrs164072;

public interface AdListener {

	enum AdType {
		overlay
	}

	void onAdError(String message);

	void onSmartWallAdClosed();

	void onSmartWallAdShowing();

	void noAdAvailableListener();

	void onSDKIntegrationError(String message);

	void onAdCached(AdType adType);
}
