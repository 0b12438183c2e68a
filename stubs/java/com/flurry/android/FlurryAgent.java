/*
 * Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent). Nothing is sent
 * anywhere: sessions and events are only written to the log.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent
{
	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey)
	{
		Log.d(TAG, "session started: " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context)
	{
		Log.d(TAG, "session ended: " + context.getClass().getSimpleName());
	}

	public static void logEvent(String eventId)
	{
		Log.d(TAG, "event: " + eventId);
	}
}
