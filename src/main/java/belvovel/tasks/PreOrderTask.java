/*
 * Posts the session id, plan_name and subscription as "1" or "0" under the login timeout, and
 * forwards the body or "" to the listener.
 */
package belvovel.tasks;

import android.content.Context;

import belvovel.helper.CommonFunctions;
import belvovel.oncompleted.OnPreOrderCompleted;

/**
 * Opens an order for a plan on the server for the logged-in account; the answer holds its id.
 */
public class PreOrderTask extends ServerTask
{
	private final OnPreOrderCompleted listener;

	public PreOrderTask(Context ctx, OnPreOrderCompleted listener, String planName, boolean subscription)
	{
		super(ctx, "/pre-order", CommonFunctions.getLoginTimeout());
		this.listener = listener;
		// Read at construction, so a login response must already be stored.
		put("sessionId", CommonFunctions.getLoginResponse(ctx).sessionId);
		put("plan_name", planName);
		put("subscription", subscription);
	}

	@Override
	protected void onPostExecute(String result)
	{
		listener.onPreOrderCompleted(result);
	}
}
