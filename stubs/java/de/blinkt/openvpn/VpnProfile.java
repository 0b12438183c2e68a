/*
 * Stand-in for the OpenVPN engine's connection profile (de.blinkt.openvpn). Holds only the
 * fields the app fills in before starting a connection.
 */
package de.blinkt.openvpn;

public class VpnProfile
{
	public String mServerName;
	public String mServerPort;
	public boolean mUseUdp;
	public String mUsername;
	public String mPassword;
}
