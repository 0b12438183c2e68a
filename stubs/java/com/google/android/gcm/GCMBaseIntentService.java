/*
 * Stand-in for the GCM client's base service (com.google.android.gcm.GCMBaseIntentService). It
 * dispatches the push intents handed to it by GCMBroadcastReceiver: REGISTRATION with
 * "registration_id", "unregistered" or "error", and RECEIVE (a message), each to its callback,
 * with the application context.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService
{
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	protected GCMBaseIntentService(String... senderIds)
	{
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	@Override
	protected final void onHandleIntent(Intent intent)
	{
		Context context = getApplicationContext();
		String action = intent.getAction();
		// Every RECEIVE intent reaches onMessage here, while the GCM library's service sends
		// deleted-messages notices to onDeletedMessages instead.
		if (REGISTRATION.equals(action))
		{
			String registrationId = intent.getStringExtra("registration_id");
			String unregistered = intent.getStringExtra("unregistered");
			String error = intent.getStringExtra("error");
			if (registrationId != null)
				onRegistered(context, registrationId);
			else if (unregistered != null)
				onUnregistered(context, unregistered);
			else if (error != null)
				onError(context, error);
		}
		else if (RECEIVE.equals(action))
			onMessage(context, intent);
	}
}
