// Stand-in for the ad SDK's AdRequest (no registry here serves that SDK): a request built from
// test device ids; no ad is ever fetched.
package com.google.android.gms.ads;

public class AdRequest
{
	public static final String	DEVICE_ID_EMULATOR	= "emulator";

	public static class Builder
	{
		/**
		 * The id is ignored here, unlike the SDK, whose builder records it.
		 */
		public Builder addTestDevice(String deviceId)
		{
			return this;
		}

		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
