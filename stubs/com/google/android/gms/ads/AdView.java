// Stand-in for the ad service's banner view (the real ad library is not served here): a plain
// view of the banner's size that keeps the request it is given; it shows no ad and uses no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	AdRequest request;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		// Only stores the request, where the library's AdView would fetch and show an ad.
		this.request = request;
	}
}
