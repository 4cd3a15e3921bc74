// Stand-in for the ad SDK's AdListener (no registry here serves that SDK): the callbacks
// InterstitialAd makes, doing nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdLoaded()
	{
	}

	public void onAdFailedToLoad(int errorCode)
	{
	}
}
