/*
 * Stand-in for the ad network's settings: the placements that the screens load ads for.
 */
package com.mivorio.dev733677.app849707;

public final class AdSettings {
	private AdSettings() {
	}

	public enum Placement {
		CONTENT
	}
}
