// Stand-in for the ad service's banner view: an ad service is not rebuilt here. It shows a plain
// "Ad" placeholder once it is asked to load a request.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		// Only sets a text, unlike the real loadAd, which fetches an ad over the network.
		setText("Ad");
	}
}
