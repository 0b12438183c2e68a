/*
 * Parses the login JSON into account, server, plan and offer fields and answers queries over them.
 * Required keys are read in one outer try, so a missing one abandons everything after it, while
 * optional sections have their own inner tries and keep their defaults. The account is read before
 * the server lists because createServers and unionServers order those lists by the premium flag.
 * The servers array built there is shared by isConnected, getCompleteName and getLocations.
 */
package belvovel.logindata;

import belvovel.helper.CommonFunctions;

import java.util.Arrays;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse
{
	public String username;
	public String password;
	public String sessionId;
	public boolean premium;
	public boolean expire;
	private String externalIP;
	public Server[] servers;
	public Discount discount;
	public int maxSimultaneousUse;
	public int simultaneousUse;
	public Offer[] offers;
	public DeviceConfig deviceConfig;
	private PlanInUse planInUse;
	
	private String referralURL; //referral url
	private boolean sharingEnabled;
	private int referralCount;  //how many users have joined by using our url
	
	Plan []monthlyPlans;
	Plan []dataPlans;
	public LoginResponse(String loginResponseString)
	{
		try
		{
			JSONObject object = new JSONObject(loginResponseString);
			sessionId = object.getString("sessionId");
			String expireTemp = object.getString("expire");
			// expire is true only for the exact string "1".
			expire = expireTemp.equals("1");
			externalIP = object.getString("clientIp");
			
			try{
				JSONObject account = object.getJSONObject("account");
				// If the account object or any of its keys is missing, premium and the fields
				// after the failing key keep their defaults.
				premium = account.getString("is_premium").equals("1");
				referralURL = account.getString("referralUrl");
				referralCount = account.getInt("referralChildCount");
				String sharingEnabledTemp = account.getString("sharingEnabled");
				sharingEnabled = sharingEnabledTemp.equals("1"); 
			}
			catch(Exception ex)
			{
				
			}
			
			JSONArray liteServersArray = object.getJSONArray("servers");
			JSONArray premiumServersArray = object.getJSONArray("premiumServers");
			servers = createServers(liteServersArray, premiumServersArray);
			try
			{
				JSONObject obj = object.getJSONObject("discount");
				discount = createDiscount(obj);
			}
			catch(Exception ex)
			{
				
			}
			try
			{
				String maxSimultaneousUseTemp = object.getString("maxSimultaneousUse");
				maxSimultaneousUse = Integer.parseInt(maxSimultaneousUseTemp);
			}
			catch (Exception ex)
			{
			}
			try
			{
				String simultaneousUseTemp = object.getString("simultaneousUse");
				simultaneousUse = Integer.parseInt(simultaneousUseTemp);
			}
			catch (Exception ex)
			{
			}
			
			try
			{
				JSONArray jArray = object.getJSONArray("offers");
				offers = createOffers(jArray);
			}
			catch (Exception ex)
			{
				
			}
			try
			{
				// deviceConfig and planInUse share one try, so a missing deviceConfig also leaves
				// planInUse null.
				JSONObject deviceConfigObject = object.getJSONObject("deviceConfig");
				deviceConfig = new DeviceConfig(deviceConfigObject);
				JSONObject planInUseObject = object.getJSONObject("planInUse");
				planInUse = createPlanInUse(planInUseObject);
			}
			catch (Exception ex)
			{
				
			}
			//get plans
			JSONObject plansObject = object.getJSONObject("plans");
			// A missing plans or Monthly key ends parsing here, leaving monthlyPlans and dataPlans
			// null.
			JSONArray monthlyObject = plansObject.getJSONArray("Monthly");
			monthlyPlans = createPlans(monthlyObject);
			
			// Data plans are read only when isVIT is true; otherwise dataPlans stays null.
			if(CommonFunctions.isVIT())
			{
				JSONArray dataObject = plansObject.getJSONArray("Data");
				dataPlans = createPlans(dataObject);
			}
		}
		catch (Exception ex)
		{
			
		}
	}
	public String getReferralURL()
	{
		return referralURL;
	}
	public boolean isSharingEnabled()
	{
		return sharingEnabled;
	}
	/**
	 * Setter overload that replaces the parsed sharingEnabled flag.
	 */
	public void isSharingEnabled(boolean enable)
	{
		sharingEnabled = enable;
	}
	public int getReferredCount()
	{
		return referralCount;
	}
	private Offer[] createOffers(JSONArray array)
	{
		// A malformed entry leaves a null slot at its index, unlike the server lists, which are
		// compacted.
		Offer[] offers =  new Offer[array.length()];
		for(int i=0;i<array.length();i++)
		{
			try
			{
				JSONObject oneObject = array.getJSONObject(i);
				offers[i] = new Offer(oneObject);
			}
			catch(JSONException ex)
			{
				
			}
		}
		return offers;
	}
	public String getSessionId()
	{
		return sessionId;
	}
	public Server[] getServers()
	{
		return servers;
	}
	public PlanInUse getPlanInUse()
	{
		return planInUse;
	}
	public boolean isConnected()
	{
		// Collects every IP of every server; a server whose ips is null throws inside the try and
		// is skipped.
		LinkedList<String> ipsLinkedList = new LinkedList<String>();
		for(Server server : servers)
		{
			try
			{
				String []ipsArray = server.ips;
				for(int j=0;j<ipsArray.length;j++)
				{
					ipsLinkedList.add(ipsArray[j]);
				}
			}
			catch(Exception ex)
			{
				
			}
		}
		String []array = new String[ipsLinkedList.size()];
		for(int i=0;i<ipsLinkedList.size();i++)
		{
			array[i] = ipsLinkedList.get(i);
		}
		// True when the clientIp reported at login exactly equals any server IP.
		return isOurIP(array);
	}
	private boolean isOurIP(String[] IPsArray)
	{
		for (String ip : IPsArray)
		{
			if (externalIP.equals(ip))
			{
				return true;
			}
		}
		return false;
	}

	public boolean isPremium()
	{
		return premium;
	}
	public String getCompleteName(String iso)
	{
		for(Server server : servers)
		{
			// Matches by substring in either direction and returns the first match in list order,
			// e.g. iso "us" matches location "us" or "us2"; returns "" when nothing matches.
			if((server.location.indexOf(iso) != -1) || (iso.indexOf(server.location) != -1))
				return server.title;
		}
		return "";
	}

	private Server[] createServers(JSONArray liteServersArray, JSONArray premiumServersArray)
	{
		Server[] liteServers = createLiteServers(liteServersArray);
		Server[] premiumServers = createPremiumServers(premiumServersArray);
		
		// Only a VIT build with a premium account keeps the premium list alone; every other case
		// merges both lists.
		if (!CommonFunctions.isVIT() || !isPremium()) 
		{
			premiumServers = unionServers(liteServers, premiumServers);
		}
		
		return premiumServers;
	}

	private Server[] unionServers(Server[] liteServers, Server[] premiumServers)
	{
		Server[] tempServers = new Server[liteServers.length + premiumServers.length];
		int index = 0;
		
		// Premium accounts get premium servers first and others get lite first: with 2 lite and 3
		// premium servers, a free account gets L1, L2, P1, P2, P3.
		if (isPremium()) 
		{
			for (Server server : premiumServers)
			{
				tempServers[index] = server;
				index++;
			}
		}

		for (Server server : liteServers)
		{
			tempServers[index] = server;
			index++;
		}
		
		if (!isPremium()) 
		{
			for (Server server : premiumServers)
			{
				tempServers[index] = server;
				index++;
			}
		}
		return tempServers;
	}

	/**
	 * Entries that fail to parse are left out.
	 */
	private Server[] createLiteServers(JSONArray liteServersArray)
	{
		Server[] tempServers = new Server[liteServersArray.length()];
		int count = 0;
		for (int i = 0; i < liteServersArray.length(); i++)
		{
			try
			{
				tempServers[count] = new Server(liteServersArray.getJSONObject(i), false);
				count++;
			}
			catch (JSONException e)
			{

			}
		}
		return Arrays.copyOf(tempServers, count);
	}
	
	private Server[] createPremiumServers(JSONArray premiumServersArray)
	{
		// Same compaction as createLiteServers, but each Server is marked premium, which also
		// feeds its identifier.
		Server[] tempServers = new Server[premiumServersArray.length()];
		int count = 0;
		for (int i = 0; i < premiumServersArray.length(); i++)
		{
			try
			{
				// Server's constructor catches its own errors, so only a non-object element
				// reaches this catch.
				tempServers[count] = new Server(premiumServersArray.getJSONObject(i), true);
				count++;
			}
			catch (JSONException e)
			{

			}
		}
		return Arrays.copyOf(tempServers, count);
	}
	private PlanInUse createPlanInUse(JSONObject planInUseObject)
	{
		// Any missing key in planInUse or its detail object returns null rather than a partial
		// plan.
		PlanInUse use = null;
		try
		{
			String type = planInUseObject.getString("type");
			JSONObject detailObject = planInUseObject.getJSONObject("detail");
			String traffic = detailObject.getString("traffic");
			String remained = detailObject.getString("remained");
			long seconds = detailObject.getLong("seconds");
			long bytes = detailObject.getLong("bytes");
			long resetTo = detailObject.getLong("reset-to");
			long dataLeft = detailObject.getLong("data-left");
			String resetTime = detailObject.getString("reset-time");
			use = new PlanInUse(type, traffic, remained, seconds, bytes, resetTo, resetTime, dataLeft);
		}
		catch(Exception ex)
		{
			
		}
		return use;
	}
	public String[] getLocations()
	{
		// Index i here matches servers[i], which LocationAdapter relies on.
		String[] result = new String[servers.length];
		for(int i=0;i<result.length;i++)
		{
			result[i] = servers[i].location;
		}
		return result;
	}
	private Discount createDiscount(JSONObject obj)
	{
		Discount discount;
		try
		{
			discount = new Discount();
			discount.message = obj.getString("message");
			// Any missing key makes the whole discount null.
			discount.remained = obj.getInt("remained");
		}
		catch(Exception ex)
		{
			discount = null;
		}
		return discount;
	}
	private Plan []createPlans(JSONArray monthlyArray)
	{
		int plansCount = monthlyArray.length();
		// As with offers, an entry that fails to parse stays null in the returned array.
		Plan []temp = new Plan[plansCount];
		for(int i=0;i<plansCount;i++)
		{
			try
			{
				JSONObject oneObject = monthlyArray.getJSONObject(i);
				temp[i] = new Plan(oneObject);
			}
			catch(JSONException ex)
			{
				
			}
		}
		return temp;
	}
	public Plan[] getMonthlyPlans()
	{
		return monthlyPlans;
	}
	
	public Plan[] getDataPlans()
	{
		return dataPlans;
	}
}
