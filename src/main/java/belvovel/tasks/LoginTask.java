/*
 * Posts username, password, the device id and the notification token under the login timeout; the
 * listener parses the body, which is "" on any failure.
 */
package belvovel.tasks;

import android.content.Context;

import belvovel.helper.CommonFunctions;
import belvovel.oncompleted.OnLoginCompleted;

/**
 * Logs in on the server with this device's id and push token; the listener gets the login JSON.
 */
public class LoginTask extends ServerTask
{
	private final OnLoginCompleted listener;

	public LoginTask(Context ctx, OnLoginCompleted listener, String username, String password)
	{
		super(ctx, "/login", CommonFunctions.getLoginTimeout());
		this.listener = listener;
		put("username", username);
		put("password", password);
		put("deviceId", CommonFunctions.getDeviceID(ctx));
		// Device id and token are read when the task is built, not when it runs.
		put("notificationToken", CommonFunctions.getNotificationToken(ctx));
	}

	@Override
	protected void onPostExecute(String result)
	{
		listener.onLoginCompleted(result);
	}
}
