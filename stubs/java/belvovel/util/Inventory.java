/*
 * Stand-in for the Google Play in-app billing client's inventory (Inventory of the billing
 * sample): the owned, not yet consumed purchases by product id.
 */
package belvovel.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory
{
	public Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	Inventory()
	{
	}
}
