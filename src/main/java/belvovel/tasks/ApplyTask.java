/*
 * Builds the form adblocker, compression and sessionId, with the flags sent as "1" or "0", for
 * ServerTask to post under the apply-settings timeout; onPostExecute passes the body, or "" on
 * failure, straight to the listener.
 */
package belvovel.tasks;

import android.content.Context;

import belvovel.helper.CommonFunctions;
import belvovel.oncompleted.OnApplySettingCompleted;

/**
 * Saves the ad-blocker and compression settings of the session's account on the server.
 */
public class ApplyTask extends ServerTask
{
	private final OnApplySettingCompleted listener;

	public ApplyTask(Context ctx, OnApplySettingCompleted listener, boolean adblocker, boolean compression, String sessionId)
	{
		super(ctx, "/apply-settings", CommonFunctions.getApplySettingTimeout());
		this.listener = listener;
		put("adblocker", adblocker);
		put("compression", compression);
		put("sessionId", sessionId);
	}

	@Override
	protected void onPostExecute(String result)
	{
		listener.onApplySettingCompleted(result);
	}
}
