/*
 * Turns the adblocker and compression strings into booleans, with "0" as false and any other value
 * true. A missing adblocker key leaves both false.
 */
package belvovel.logindata;

import org.json.JSONObject;

public class DeviceConfig
{
	public boolean adblocker;
	public boolean compression;
	public DeviceConfig(JSONObject deviceConfigObject)
	{
		try
		{
			if(deviceConfigObject.getString("adblocker").equals("0"))
				adblocker = false;
			else
				adblocker = true;

			if(deviceConfigObject.getString("compression").equals("0"))
				compression = false;
			else
				compression = true;
		}
		catch (Exception ex)
		{
			
		}
	}
}
