/*
 * Stand-in for the ads SDK's banner view (ads are not rebuilt here and no ad service can be
 * reached): an empty view that logs each request it is given.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View
{
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "banner loads a request");
	}
}
