/*
 * Stand-in for the GCM client's registrar (com.google.android.gcm.GCMRegistrar). No push server
 * is reached: register answers at once with a fresh registration id, sent the way the server's
 * answer comes, as a REGISTRATION broadcast with "registration_id" to the app's own package,
 * where GCMBroadcastReceiver picks it up.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar
{
	public static void register(Context context, String... senderIds)
	{
		Intent intent = new Intent(GCMBaseIntentService.REGISTRATION);
		intent.setPackage(context.getPackageName());
		intent.addCategory(context.getPackageName());
		intent.putExtra("registration_id", UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}
}
