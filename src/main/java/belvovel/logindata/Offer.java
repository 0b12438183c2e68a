/*
 * Builds an offer from JSON by copying four strings in order; a missing key leaves that field and
 * the ones after it null.
 */
package belvovel.logindata;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Offer
{
	public String offer_price;
	public String offer_title;
	public String plan_name;
	public String id;
	public Date start;
	public Date end;

	public Offer(JSONObject offerObject)
	{
		try
		{
			offer_price = offerObject.getString("offer_price");
			offer_title = offerObject.getString("offer_title");
			plan_name = offerObject.getString("plan_name");
			id = offerObject.getString("id");

		}
		catch (Exception ex)
		{

		}
		// start and end come from these constant strings, not from offerObject, and are parsed
		// with the pattern below.
		String startString = "2012-01-18 00:00:00.0";
		String endString = "2014-01-18 00:00:00.0";
		try
		{
			start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").parse(startString);
			end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").parse(endString);
		}
		catch(Exception ex)
		{
			
		}
	}
}
