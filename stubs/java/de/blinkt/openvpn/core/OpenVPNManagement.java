/*
 * Stand-in for the OpenVPN engine's management interface: the handle that stops a running
 * connection.
 */
package de.blinkt.openvpn.core;

public interface OpenVPNManagement
{
	boolean stopVPN();
}
