/*
 * Each test drives Check through Host with a fresh backend and asserts where it goes: the next
 * started page, the latest toast and what CommonFunctions stored. A failed login or registration
 * sends the user back to the form it came from, with fields kept or cleared by case. Back cancels
 * a pending login.
 */
package belvovel.jobs;

import static belvovel.jobs.DashboardTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import belvovel.Host;
import belvovel.helper.CommonFunctions;
import belvovel.helper.R;
import belvovel.pages.*;
import belvovel.tasks.LoginTask;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Check routes the login outcome, and RegisterPage's checks before and after Check. */
@RunWith(RobolectricTestRunner.class)
public class CheckTest
{
	private final Application app = RuntimeEnvironment.getApplication();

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

	private void toast(int id)
	{
		// Compares with the latest toast only, so it must follow the step that raised it.
		assertEquals(app.getString(id), ShadowToast.getTextOfLatestToast());
	}

	private Intent loginIntent()
	{
		// The extras Check reads for a login: task "login", username and password.
		return new Intent(app, Check.class).putExtra("task", "login").putExtra("username", "free@example.com").putExtra("password", "freepass");
	}

	/** Logs in from LoginPage, logged out first, so its saved login does not log in by itself. */
	private void login(String username, String password) throws Exception
	{
		CommonFunctions.setIsLogin(app, false);
		Host.login(username, password);
	}

	/** RegisterPage with the fields typed and register tapped. */
	private static RegisterPage register(String username, String password)
	{
		RegisterPage page = Host.launch(RegisterPage.class);
		((TextView) page.findViewById(R.id.rUsernameBox)).setText(username);
		((TextView) page.findViewById(R.id.rPasswordBox)).setText(password);
		page.register(null);
		return page;
	}

	/** Follows RegisterPage to Check, which stays open (no history) when it sends the user back. */
	private void registered(RegisterPage page) throws Exception
	{
		Host.follow(page, Check.class);
		// Check does not finish here, so the wait is for the page it starts next.
		Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
	}

	@Test
	public void loginOutcomes() throws Exception
	{
		// At the device limit and not connected, the login ends on MaxDevicePage; an expired
		// account ends on ExpiredPage.
		login("busy@example.com", "busypass");
		Host.started(MaxDevicePage.class);
		login("expired@example.com", "expiredpass");
		Host.started(ExpiredPage.class);

		// A wrong password leaves the user logged out and reopens LoginPage with the username kept
		// and the password cleared.
		login("free@example.com", "wrong");
		toast(R.string.user_pass_wrong);
		assertFalse(CommonFunctions.isLogin(app));
		LoginPage again = Host.launch(LoginPage.class, Host.started(LoginPage.class));
		assertEquals("free@example.com", text(again, R.id.lUsernameBox));
		assertEquals("", text(again, R.id.lPasswordBox));

		// This machine's address among the servers' ips: the VPN counts as connected.
		Host.server.addServer(false, "local.vpn.example", "DE", "Local", "127.0.0.1");
		// Set opposite to what the login answer holds, so the asserts below show that the login
		// overwrote them.
		CommonFunctions.setAdblocker(false);
		CommonFunctions.setCompression(true);
		login("premium@example.com", "premiumpass");
		Host.started(BelvoVelMainActivity.class);
		assertTrue(CommonFunctions.getAdblocker());
		assertFalse(CommonFunctions.getCompression());
		// A good login stores the flag, the credentials and the answer.
		assertTrue(CommonFunctions.isLogin(app));
		assertEquals("premium@example.com", CommonFunctions.getCurrentUsername(app));
		assertEquals("premiumpass", CommonFunctions.getCurrentPassword(app));
		assertTrue(CommonFunctions.getLoginResponse(app).isConnected());
		assertEquals("CONNECTED", CommonFunctions.getVPNStatus(app));

		// At the device limit but already connected: the dashboard.
		login("busy@example.com", "busypass");
		Host.started(BelvoVelMainActivity.class);
	}

	@Test
	public void noAnswer() throws Exception
	{
		// No backend, so the login request fails and Check treats it as no answer.
		Host.stop();
		login("free@example.com", "freepass");
		toast(R.string.connection_error);
		// Unlike after a wrong password, both fields come back as typed.
		LoginPage again = Host.launch(LoginPage.class, Host.started(LoginPage.class));
		assertEquals("free@example.com", text(again, R.id.lUsernameBox));
		assertEquals("freepass", text(again, R.id.lPasswordBox));

		// Already logged in, the same failure routes to ConnectionError instead of LoginPage.
		CommonFunctions.setIsLogin(app, true);
		Check check = Host.launch(Check.class, loginIntent());
		Host.waitFor(check::isFinishing);
		Host.started(ConnectionError.class);
	}

	@Test
	public void backCancelsTheRequest() throws Exception
	{
		Host.stop();
		// try-with-resources closes the socket when the loop ends, even after a failed assertion.
		try (ServerSocket silent = new ServerSocket())
		{
			// Takes the connection but never answers, so the login stays pending.
			silent.setReuseAddress(true);
			silent.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 8089));
			// The pending task is private to Check, so it is read by reflection.
			Field field = Check.class.getDeclaredField("loginTask");
			field.setAccessible(true);
			for (boolean loggedIn : new boolean[] { false, true })
			{
				CommonFunctions.setIsLogin(app, loggedIn);
				Check check = Host.launch(Check.class, loginIntent());
				LoginTask task = (LoginTask) field.get(check);
				// Back both cancels the task and aborts its HTTP request, then leaves by login
				// state: to the home screen when logged in, to LoginPage otherwise.
				check.onBackPressed();
				assertTrue(task.isCancelled());
				assertTrue(task.httppost.isAborted());
				assertTrue(check.isFinishing());
				Intent next = shadowOf(app).getNextStartedActivity();
				if (loggedIn)
					assertTrue(next.hasCategory(Intent.CATEGORY_HOME));
				else
					assertEquals(LoginPage.class.getName(), next.getComponent().getClassName());
			}
		}
	}

	@Test
	public void registerChecks() throws Exception
	{
		// Format and length are checked on RegisterPage itself: on failure a toast shows and no
		// page starts.
		RegisterPage page = register("not-an-email", "longpass");
		toast(R.string.email_invalid_format);
		assertNull(shadowOf(page).peekNextStartedActivity());
		// A four-letter password is too short, while seven letters pass.
		register("a@example.com", "abcd");
		toast(R.string.password_short);
		assertNull(shadowOf(page).peekNextStartedActivity());

		// Valid fields go to Check; a taken name comes back with the fields "empty".
		registered(register("free@example.com", "freepass"));
		toast(R.string.username_exist);
		Intent back = Host.started(RegisterPage.class);
		assertEquals("empty", back.getStringExtra("username"));
		assertEquals("empty", back.getStringExtra("password"));

		// Any other failure (here no answer) comes back with the fields kept.
		Host.stop();
		registered(register("new@example.com", "newpass"));
		toast(R.string.connection_error);
		// The returned page restores both fields from the extras.
		page = Host.launch(RegisterPage.class, Host.started(RegisterPage.class));
		assertEquals("new@example.com", text(page, R.id.rUsernameBox));
		assertEquals("newpass", text(page, R.id.rPasswordBox));
	}
}
