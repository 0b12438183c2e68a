/*
 * Each test logs in through Host so that Check routes to ConnectionError, ExpiredPage or
 * MaxDevicePage. exits then checks the three ways out that every such page shares: the support
 * link, Back, and log out. setUp and tearDown give each test its own backend run.
 */
package belvovel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import belvovel.Host;
import belvovel.helper.CommonFunctions;
import belvovel.pages.BelvoVelMainActivity;
import belvovel.pages.Check;
import belvovel.pages.ConnectionError;
import belvovel.pages.ExpiredPage;
import belvovel.pages.LoginPage;
import belvovel.pages.MaxDevicePage;
import belvovel.pages.PremiumPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pages a login ends on when it cannot go on to the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.start();
	}

	@After
	public void tearDown()
	{
		Host.stop();
	}

	@Test
	public void connectionErrorRetriesWithTheSavedLogin() throws Exception
	{
		// A successful login saves the credentials and the logged-in flag that LoginPage then acts
		// on.
		Host.login("free@example.com", "freepass");
		// With the backend stopped, the automatic login gets no answer and, being logged in, lands
		// on ConnectionError.
		Host.stop();
		Activity check = Host.follow(Host.launch(LoginPage.class), Check.class); // the saved login logs in by itself
		Host.waitFor(check::isFinishing);
		ConnectionError page = Host.follow(check, ConnectionError.class);
		Host.start();
		// Retry starts Check again with the saved username and password as extras rather than
		// asking for them.
		page.connectionErrorRetry(null);
		Intent retry = Host.started(Check.class);
		assertEquals("login", retry.getStringExtra("task"));
		assertEquals("free@example.com", retry.getStringExtra("username"));
		assertEquals("freepass", retry.getStringExtra("password"));
		// Launched by hand, the retry reaches the main activity now that the backend runs again.
		check = Host.launch(Check.class, retry);
		Host.waitFor(check::isFinishing);
		Host.started(BelvoVelMainActivity.class);
		// a free account's support link reports its device model
		exits(page, () -> page.connectionErrorSendMail(null), () -> page.connectionErrorLogOut(null),
				"#username=free%40example.com&appVersion=1.0&osVersion=35&device=android+");
	}

	@Test
	public void expiredPageOffersSupportLogOutAndPremium() throws Exception
	{
		// The expired account's login routes to ExpiredPage, whose premium button opens
		// PremiumPage with its plans.
		ExpiredPage page = Host.follow(Host.login("expired@example.com", "expiredpass"), ExpiredPage.class);
		page.eGoToPremiumPage(null);
		assertTrue(Host.screen(Host.follow(page, PremiumPage.class)).contains("12 Months"));
		// the expired account is a premium one, whose link names the device plainly
		exits(page, () -> page.expiredSendMail(null), () -> page.expiredLogOut(null),
				"#username=expired%40example.com&appVersion=1.0&osVersion=35&device=Android");
	}

	@Test
	public void maxDevicePageOffersSupportAndLogOut() throws Exception
	{
		MaxDevicePage page = Host.follow(Host.login("busy@example.com", "busypass"), MaxDevicePage.class);
		exits(page, () -> page.maxDeviceSendMail(null), () -> page.maxDeviceLogOut(null),
				"#username=busy%40example.com&appVersion=1.0&osVersion=35&device=android+");
	}

	/** The support link with the user data, Back to the home screen, log out to LoginPage. */
	private static void exits(Activity page, Runnable mail, Runnable logOut, String userData)
	{
		mail.run();
		Intent web = last();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// The URL is the failure message, so a mismatch shows the link actually built.
		assertTrue(web.getDataString(), web.getDataString().startsWith("http://support.") && web.getDataString().contains(userData));
		page.onBackPressed();
		// Back starts the home screen and finishes the page.
		assertTrue(last().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(page.isFinishing());
		logOut.run();
		assertEquals(LoginPage.class.getName(), last().getComponent().getClassName());
		assertFalse(CommonFunctions.isLogin(page));
	}

	/**
	 * Drains every started intent and returns the last one drained, or null if none was started.
	 */
	private static Intent last()
	{
		Intent last = null;
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
			last = next;
		return last;
	}
}
