/*
 * Hands out one random session id per process, drawn on the first call and kept in a static field,
 * so every screen reads the same value.
 */
package com.mivorio.dev733677.app849707;

import android.content.Context;

import java.util.Random;

/**
 * One id for each run of the app, shared by all its screens.
 */
public final class AppSession {
	/**
	 * -1 means no id has been drawn yet. nextInt(Integer.MAX_VALUE) returns 0 to MAX_VALUE - 1, so
	 * a drawn id can never be -1.
	 */
	private static int id = -1;

	private AppSession() {
	}

	public static synchronized int getId(Context context) {
		if (id == -1) {
			id = new Random().nextInt(Integer.MAX_VALUE);
		}
		return id;
	}
}
