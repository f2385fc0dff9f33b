/* Stand-in for the ads SDK's AdListener (ads are not rebuilt here): the one callback used. */
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdClosed() {
	}
}
