/*
 * Posts username, password and confirm_password as given, without comparing the two passwords,
 * under the register timeout, and forwards the body or "" to the listener.
 */
package belvovel.tasks;

import android.content.Context;

import belvovel.helper.CommonFunctions;
import belvovel.oncompleted.OnRegisterCompleted;

/**
 * Creates an account on the server.
 */
public class RegisterTask extends ServerTask
{
	private final OnRegisterCompleted listener;

	public RegisterTask(Context ctx, OnRegisterCompleted listener, String username, String password, String confirmPassword)
	{
		super(ctx, "/register", CommonFunctions.getRegisterTimeout());
		this.listener = listener;
		put("username", username);
		put("password", password);
		put("confirm_password", confirmPassword);
	}

	@Override
	protected void onPostExecute(String result)
	{
		listener.onRegisterCompleted(result);
	}
}
