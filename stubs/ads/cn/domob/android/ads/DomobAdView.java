// Stand-in for the Domob ad SDK's banner (an ad service is not rebuilt here): a plain, empty
// banner-sized view with the constructor that MainActivity calls. It fetches and shows no ads.
package cn.domob.android.ads;

import android.content.Context;
import android.view.View;

public class DomobAdView extends View {

	public DomobAdView(Context context, String publisherId, String placementId, String adSize) {
		super(context);
		setBackgroundColor(0xFFBDBDBD);
		setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
	}
}
