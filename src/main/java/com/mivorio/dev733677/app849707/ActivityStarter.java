/*
 * Static helper that starts the given intent from the given activity; it is never instantiated.
 */
package com.mivorio.dev733677.app849707;

import android.app.Activity;
import android.content.Intent;

public final class ActivityStarter {
	private ActivityStarter() {
	}

	public static void start(Activity from, Intent intent) {
		from.startActivity(intent);
	}
}
