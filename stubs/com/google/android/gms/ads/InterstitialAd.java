// Stand-in for the ad SDK's InterstitialAd (no registry here serves that SDK): a test ad that
// always loads a moment after loadAd, on the main looper, and is "shown" by a log line under the
// tag "Ads" once loaded. Nothing is fetched or drawn.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd
{
	private static final String	TAG				= "Ads";
	private static final long	LOAD_DELAY_MS	= 1000;

	private final Handler		handler			= new Handler(Looper.getMainLooper());
	private String				adUnitId;
	private AdListener			listener;
	private boolean				loaded;

	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Without an ad unit id this only logs null, whereas the SDK's loadAd throws
	 * IllegalStateException.
	 */
	public void loadAd(AdRequest request)
	{
		Log.i(TAG, "interstitial requested: " + adUnitId);
		handler.postDelayed(new Runnable() {
			public void run()
			{
				loaded = true;
				if (listener != null) listener.onAdLoaded();
			}
		}, LOAD_DELAY_MS);
	}

	public void show()
	{
		if (loaded) {
			Log.i(TAG, "interstitial shown: " + adUnitId);
		} else {
			Log.w(TAG, "interstitial not loaded yet: " + adUnitId);
		}
	}
}
