/*
 * Holds one plan's display strings read from JSON; a missing key stops the reading, leaving that
 * field and later ones null and subscription false.
 */
package belvovel.logindata;

import org.json.JSONObject;

public class Plan
{
	public String planName;
	public String planTitle;
	public String planDesc;
	public String planPrice;
	public String planOff;
	public String planPriceOff;
	public String average;
	private boolean subscription = false;

	public Plan(JSONObject object)
	{
		try
		{
			planName = object.getString("plan_name");
			planTitle = object.getString("plan_title");
			planDesc = object.getString("plan_desc");
			planPrice = object.getString("plan_price");
			planOff = object.getString("plan_off");
			planPriceOff = object.getString("plan_price_off");
			average = object.getString("average");
			subscription = false;
			// Any value other than exactly "1" leaves subscription false.
			if(object.getString("subscription").equals("1"))
				subscription = true;
		}
		catch(Exception ex)
		{
			
		}
	}
	public boolean isSubscription()
	{
		return subscription;
	}
}
