/* Stand-in for the ads SDK's AdListener (no registry here serves the SDK): the one callback used. */
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdClosed() {
	}
}
