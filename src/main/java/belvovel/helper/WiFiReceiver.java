/*
 * Broadcast receiver whose onReceive calls CommonFunctions.isOnline for the given context.
 */
package belvovel.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WiFiReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(CommonFunctions.isOnline(context))
		{
		}
	}
}
