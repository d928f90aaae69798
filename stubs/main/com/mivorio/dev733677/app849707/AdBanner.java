/*
 * Stand-in for the ad network's banner loader. No ad network is rebuilt here: this only puts a
 * plain placeholder where the screen keeps its ad, so that the screens' ad code runs.
 */
package com.mivorio.dev733677.app849707;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdBanner {
	private AdBanner() {
	}

	/** Replaces what the layout shows with a placeholder ad for the placement. */
	public static void load(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
		TextView ad = new TextView(activity);
		ad.setText("Ad");
		ad.setGravity(Gravity.CENTER);
		ad.setTextColor(0xFF212121);
		ad.setBackgroundColor(0xFFE0E0E0);
		ad.setTag(placement);
		layout.removeAllViews();
		layout.addView(ad);
	}
}
