/*
 * Stand-in for the OpenVPN engine's service (de.blinkt.openvpn.core.OpenVPNService). No tunnel
 * device exists here and nothing is tunnelled: starting a profile reports CONNECTING, then
 * CONNECTED on the main thread, to the state listeners of this service; stopping reports DISCONNECTED. It is bound
 * with the action de.blinkt.openvpn.START_SERVICE and handed out through LocalBinder.
 */
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import de.blinkt.openvpn.VpnProfile;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A plain Service here, where the engine's OpenVPNService extends VpnService.
 */
public class OpenVPNService extends Service
{
	public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";

	public interface StateListener
	{
		void updateState(String state);
	}

	private final CopyOnWriteArrayList<StateListener> listeners = new CopyOnWriteArrayList<StateListener>();

	private final IBinder binder = new LocalBinder();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OpenVPNManagement management;
	private VpnProfile profile;

	public class LocalBinder extends Binder
	{
		public OpenVPNService getService()
		{
			return OpenVPNService.this;
		}
	}

	public void addStateListener(StateListener listener)
	{
		listeners.add(listener);
	}

	public void removeStateListener(StateListener listener)
	{
		listeners.remove(listener);
	}

	private void updateState(String state)
	{
		for (StateListener listener : listeners)
			listener.updateState(state);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	/** Null while no profile runs. */
	public OpenVPNManagement getManagement()
	{
		return management;
	}

	public VpnProfile getProfile()
	{
		return profile;
	}

	public void startVPN(final VpnProfile vpnProfile)
	{
		profile = vpnProfile;
		management = new OpenVPNManagement()
		{
			@Override
			public boolean stopVPN()
			{
				management = null;
				profile = null;
				updateState("DISCONNECTED");
				return true;
			}
		};
		final OpenVPNManagement started = management;
		updateState("CONNECTING");
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (management == started)
					updateState("CONNECTED");
			}
		});
	}
}
