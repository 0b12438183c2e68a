/*
 * Posts only the stored session id, under the login timeout, and forwards the response body or ""
 * to the listener.
 */
package belvovel.tasks;

import android.content.Context;

import belvovel.helper.CommonFunctions;
import belvovel.oncompleted.OnInformShareCompleted;

/**
 * Tells the server that the logged-in account shared the app.
 */
public class InformShareTask extends ServerTask
{
	private final OnInformShareCompleted listener;

	public InformShareTask(Context ctx, OnInformShareCompleted listener)
	{
		super(ctx, "/inform-share", CommonFunctions.getLoginTimeout());
		this.listener = listener;
		// Read at construction, so a login response must already be stored.
		put("sessionId", CommonFunctions.getLoginResponse(ctx).sessionId);
	}

	@Override
	protected void onPostExecute(String result)
	{
		listener.onInformShareCompleted(result);
	}
}
