/*
 * Posts a single email field under the forgot-password timeout; the listener receives the response
 * body, or "" when the request failed or timed out, and must tell the two apart itself.
 */
package belvovel.tasks;

import android.content.Context;

import belvovel.helper.CommonFunctions;
import belvovel.oncompleted.OnForgotPasswordCompleted;

/**
 * Asks the server to send a password reset to the account with this e-mail.
 */
public class ForgotPasswordTask extends ServerTask
{
	private final OnForgotPasswordCompleted listener;

	public ForgotPasswordTask(Context ctx, OnForgotPasswordCompleted listener, String email)
	{
		super(ctx, "/forgot-password", CommonFunctions.getForgotPasswordTimeout());
		this.listener = listener;
		put("email", email);
	}

	@Override
	protected void onPostExecute(String result)
	{
		listener.onForgotPasswordCompleted(result);
	}
}
