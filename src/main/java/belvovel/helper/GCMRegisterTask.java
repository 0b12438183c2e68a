/*
 * Only the background step is overridden, so the task reports nothing back to its caller; the
 * registrar is called with the Context given at construction.
 */
package belvovel.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;

/**
 * Registers the device for push messages with CommonFunctions.getSenderID(). The answer comes
 * back through GCMIntentService.onRegistered, which stores the token. The execute argument is
 * not used.
 */
public class GCMRegisterTask extends AsyncTask<String, Void, Void>
{
	/**
	 * Kept for the background call; it is the caller's Context.
	 */
	Context ctx;

	public GCMRegisterTask(Context ctx)
	{
		this.ctx = ctx;
	}

	@Override
	protected Void doInBackground(String... params)
	{
		GCMRegistrar.register(ctx, CommonFunctions.getSenderID());
		return null;
	}
}
