/*
 * Runs against Robolectric's application context, so CommonFunctions reads and writes real shared
 * preferences that start empty in each test. The login test parses variants of the one JSON answer
 * built by login.
 */
package belvovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import belvovel.helper.CommonFunctions;
import belvovel.logindata.LoginResponse;
import belvovel.logindata.PlanInUse;
import belvovel.logindata.Server;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the jobs rest on: reading the login answer, and CommonFunctions' stored choices.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** A login answer: lite DE, NL and premium GB; is_premium and the optional blocks as given. */
	private static JSONObject login(String isPremium) throws Exception
	{
		// org.json's lenient parser accepts the unquoted names and single quotes. The client ip
		// equals the premium GB server's only ip, which decides isConnected.
		return new JSONObject("{sessionId:'s1', expire:'0', clientIp:'10.0.0.9',"
				+ "account:{is_premium:'" + isPremium + "', referralUrl:'u', referralChildCount:2, sharingEnabled:'1'},"
				+ "servers:[{host:'de.h', location:'DE', title:'Germany', ips:['10.0.0.1']},"
				+ "{host:'nl.h', location:'NL', title:'Netherlands', ips:['10.0.0.2']}],"
				+ "premiumServers:[{host:'gb.h', location:'GB', title:'Britain', ips:['10.0.0.9']}],"
				+ "maxSimultaneousUse:'2', simultaneousUse:'1', offers:[{offer_price:'1', offer_title:'t', plan_name:'p', id:'7'}],"
				+ "deviceConfig:{adblocker:'1', compression:'0'},"
				+ "planInUse:{type:'Monthly', detail:{traffic:'t', remained:'r', seconds:90, bytes:80, 'reset-to':70, 'data-left':60, 'reset-time':'x'}},"
				+ "plans:{Monthly:[{plan_name:'M1', plan_title:'1 Month', plan_desc:'d', plan_price:'5', plan_off:'0', plan_price_off:'5', average:'5', subscription:'1'}]}}");
	}

	private static String locations(LoginResponse response)
	{
		return String.join(",", response.getLocations());
	}

	@Test
	public void loginResponseOrdersServersAndSurvivesMissingBlocks() throws Exception
	{
		LoginResponse free = new LoginResponse(login("0").toString());
		// A free account lists lite servers first and premium ones after.
		assertEquals("DE,NL,GB", locations(free));
		assertEquals("GB-true", free.getServers()[2].identifier);
		assertEquals(PlanInUse.PlanType.Monthly, free.getPlanInUse().type);
		assertTrue(free.deviceConfig.adblocker && !free.deviceConfig.compression);
		assertTrue(free.isConnected());
		assertTrue(free.getMonthlyPlans()[0].isSubscription());
		assertEquals(1, free.simultaneousUse);

		LoginResponse premium = new LoginResponse(login("1").toString());
		// A premium account gets the premium servers first.
		assertEquals("GB,DE,NL", locations(premium));

		JSONObject unreadable = login("0");
		// A non-object entry in servers is skipped without losing the other servers or the name
		// lookup.
		unreadable.getJSONArray("servers").put("x");
		LoginResponse skipped = new LoginResponse(unreadable.toString());
		assertEquals("DE,NL,GB", locations(skipped));
		assertEquals("Britain", skipped.getCompleteName("GB"));

		JSONObject noAccount = login("1");
		noAccount.remove("account");
		// Without an account block the account counts as free, and an ip outside every server's
		// list is not connected.
		noAccount.put("clientIp", "1.2.3.4");
		LoginResponse partial = new LoginResponse(noAccount.toString());
		assertFalse(partial.isPremium());
		assertEquals("DE,NL,GB", locations(partial));
		assertFalse(partial.isConnected());

		JSONObject noConfig = login("0");
		noConfig.remove("deviceConfig");
		// Without deviceConfig the parse still returns an object, but getPlanInUse is null.
		assertNull(new LoginResponse(noConfig.toString()).getPlanInUse());

		JSONObject noSession = login("0");
		noSession.remove("sessionId");
		// Without sessionId, getServers is null.
		assertNull(new LoginResponse(noSession.toString()).getServers());
	}

	@Test
	public void selectedServerFallsBackToWhatTheAccountMayUse() throws Exception
	{
		CommonFunctions.setLoginResponse(ctx, login("0").toString());
		// With nothing chosen, a free account gets the first lite server.
		assertEquals("DE", CommonFunctions.getSelectedServer(ctx).location);
		Server[] servers = CommonFunctions.getLoginResponse(ctx).getServers();
		CommonFunctions.setSelectedServer(ctx, servers[1]);
		assertEquals("NL", CommonFunctions.getSelectedServer(ctx).location);
		CommonFunctions.setSelectedServer(ctx, servers[2]);
		// A premium server chosen on a free account is not kept; the first lite server comes back.
		assertEquals("DE", CommonFunctions.getSelectedServer(ctx).location);

		CommonFunctions.setLoginResponse(ctx, login("1").toString());
		// For a premium account GB is returned, which is both the stored choice and the first
		// server.
		assertEquals("GB", CommonFunctions.getSelectedServer(ctx).location);
	}

	@Test
	public void storedChoicesFollowTheirRules()
	{
		// UDP is the default; the lower-case "tcp" is not taken, while "TCP" is.
		assertEquals("UDP", CommonFunctions.getProtocol(ctx));
		CommonFunctions.setProtocol(ctx, "tcp");
		assertEquals("UDP", CommonFunctions.getProtocol(ctx));
		CommonFunctions.setProtocol(ctx, "TCP");
		assertEquals("TCP", CommonFunctions.getProtocol(ctx));

		// Four false calls return false and the fifth returns true; a call with true then returns
		// false, and so does the false call after it.
		for (int i = 1; i < 5; i++)
			assertFalse(CommonFunctions.setConnectionCount(ctx, false));
		assertTrue(CommonFunctions.setConnectionCount(ctx, false));
		assertFalse(CommonFunctions.setConnectionCount(ctx, true));
		assertFalse(CommonFunctions.setConnectionCount(ctx, false));

		// Unset, the offer counts as for today; after setOfferUnveilDate(7) it does not, and after
		// -1 it does again.
		assertTrue(CommonFunctions.isForToday(ctx));
		CommonFunctions.setOfferUnveilDate(ctx, 7);
		assertFalse(CommonFunctions.isForToday(ctx));
		CommonFunctions.setOfferUnveilDate(ctx, -1);
		assertTrue(CommonFunctions.isForToday(ctx));

		// The first is the standard MD5 of "abc"; the second shows leading zeros are kept in the
		// 32-digit lower-case hex, and null gives null.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonFunctions.md5("abc"));
		assertEquals("0000000018e6137ac2caab16074784a6", CommonFunctions.md5("jk8ssl"));
		assertNull(CommonFunctions.md5(null));
	}
}
