/*
 * Stand-in for the AskingPoint survey SDK (com.askingpoint.android.AskingPoint). No survey is
 * fetched or shown: calls are only written to the log.
 */
package com.askingpoint.android;

import android.app.Activity;
import android.util.Log;

public final class AskingPoint
{
	private static final String TAG = "AskingPoint";

	public static void onStart(Activity activity, String apiKey)
	{
		Log.d(TAG, "started: " + activity.getClass().getSimpleName());
	}

	public static void setApplicationVersion(String version)
	{
		Log.d(TAG, "application version: " + version);
	}

	public static void onStop(Activity activity)
	{
		Log.d(TAG, "stopped: " + activity.getClass().getSimpleName());
	}
}
