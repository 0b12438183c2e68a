/*
 * Parses one server entry into its host, location, title and IP list, plus the premium flag the
 * caller passes in.
 */
package belvovel.logindata;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Server
{
	public String host;
	public String location;
	public String[] ips;
	public String title;
	private boolean premium;
	public String identifier;
	public Server(JSONObject serverObject, boolean isPremium)
	{
		try
		{
			host = serverObject.getString("host");
			location = serverObject.getString("location");
			title = serverObject.getString("title");
			premium = isPremium;
			// Example: location "nl" on the premium list gives "nl-true", so lite and premium
			// entries for one location differ.
			identifier = location + "-" + premium;
			JSONArray ipsArray = serverObject.getJSONArray("ips");
			ips = new String[ipsArray.length()];
			for (int i = 0; i < ipsArray.length(); i++)
			{
				try
				{
					// An unreadable entry leaves null in its slot.
					ips[i] = ipsArray.getString(i);
				}
				catch (JSONException ex)
				{

				}
			}
		}
		catch (Exception ex)
		{

		}
	}

	public boolean isPremium()
	{
		return premium;
	}
}
