/*
 * Both constructors post sessionId, orderId and receipt to /post-order under the login timeout;
 * the second also adds userId and purchaseToken, and the listener gets the body or "".
 */
package belvovel.tasks;

import android.content.Context;

import belvovel.helper.CommonFunctions;
import belvovel.oncompleted.OnPostOrderCompleted;

/**
 * Hands the server the store's proof of payment for an order of the logged-in account: a Google
 * Play receipt, or an Amazon user id and purchase token.
 */
public class PostOrderTask extends ServerTask
{
	private final OnPostOrderCompleted listener;

	public PostOrderTask(Context ctx, OnPostOrderCompleted listener, String orderId, String receipt)
	{
		super(ctx, "/post-order", CommonFunctions.getLoginTimeout());
		this.listener = listener;
		put("sessionId", CommonFunctions.getLoginResponse(ctx).sessionId);
		put("orderId", orderId);
		put("receipt", receipt);
	}

	public PostOrderTask(Context ctx, OnPostOrderCompleted listener, String orderId, String userId, String purchaseToken)
	{
		// Delegating first sends receipt as "" and fixes the field order, with the two extra
		// fields appended after it.
		this(ctx, listener, orderId, "");
		put("userId", userId);
		put("purchaseToken", purchaseToken);
	}

	@Override
	protected void onPostExecute(String result)
	{
		listener.onPostOrderCompleted(result);
	}
}
