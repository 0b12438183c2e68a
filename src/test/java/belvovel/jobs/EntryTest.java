/*
 * Robolectric tests for the entry screens, which are the tutorial, log in, register and forgot
 * password, and for push messages, all run against a Host that each test starts and stops. Push
 * registration and delivery go through a started service intent that runPushService finds and then
 * runs by hand as GCMIntentService. Log in and register pass through the Check activity, which
 * finishes once the server replies and then starts the dashboard. Package-private state, such as
 * the indicator's index and Check's login task, is read by reflection.
 */
package belvovel.jobs;

import static belvovel.jobs.DashboardTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import belvovel.Host;
import belvovel.helper.CommonFunctions;
import belvovel.helper.GCMIntentService;
import belvovel.helper.PageIndicator;
import belvovel.helper.R;
import belvovel.pages.*;
import belvovel.tasks.LoginTask;

import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The tutorial, log in, register, forgot password and push. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest
{
	/**
	 * Application context used for strings, colors, system services and the shadow that records
	 * started services.
	 */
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

	private String str(int id)
	{
		return app.getString(id);
	}

	/** The service intent GCMBroadcastReceiver started, run by the host as GCMIntentService. */
	private Intent runPushService() throws Exception
	{
		// The service starts asynchronously, so the test waits until one is queued, checks it is
		// GCMIntentService, and runs its handleIntent synchronously; the intent is returned so
		// callers can read its extras.
		Host.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
		return intent;
	}

	@Test
	public void tutorial() throws Exception
	{
		TutorialPage page = Host.launch(TutorialPage.class);
		ViewPager pager = page.findViewById(R.id.tutorialPager);
		// Three tutorial pages plus one slogan page; their order is not assumed, and each is
		// matched by its title.
		assertEquals(4, pager.getChildCount());
		int[][] pages = { { R.string.tutoiral_1_title, R.string.tutoiral_1_desc, R.drawable.tutorial_1_pic, R.color.tutorial_1_bg, R.color.tutorial_title1 },
				{ R.string.tutoiral_2_title, R.string.tutoiral_2_desc, R.drawable.tutorial_2_pic, R.color.tutorial_2_bg, R.color.tutorial_title2 },
				{ R.string.tutoiral_3_title, R.string.tutoiral_3_desc, R.drawable.tutorial_3_pic, R.color.tutorial_3_bg, R.color.tutorial_title3 } };
		int found = 0;
		for (int i = 0; i < 4; i++)
		{
			View child = pager.getChildAt(i);
			// The slogan page has no title or picture, so only its text is checked.
			if (child.findViewById(R.id.slogan) != null)
			{
				assertFalse(text(child, R.id.slogan).isEmpty());
				continue;
			}
			for (int[] p : pages)
				if (text(child, R.id.tutorialTitle).equals(str(p[0])))
				{
					found++;
					assertEquals(str(p[1]), text(child, R.id.tutorialDesc));
					assertEquals(p[2], shadowOf(((ImageView) child.findViewById(R.id.tutorialPic)).getDrawable()).getCreatedFromResId());
					assertEquals(app.getColor(p[3]), ((ColorDrawable) child.findViewById(R.id.tutorialContainer).getBackground()).getColor());
					assertEquals(app.getColor(p[4]), ((TextView) child.findViewById(R.id.tutorialTitle)).getCurrentTextColor());
				}
		}
		// Each of the three tutorial pages must be matched exactly once.
		assertEquals(3, found);

		// The indicator's highlighted circle (package-private doneIndex) follows the page.
		PageIndicator indicator = page.findViewById(R.id.pageIndicator);
		java.lang.reflect.Field done = PageIndicator.class.getDeclaredField("doneIndex");
		done.setAccessible(true);
		assertEquals(0, done.getInt(indicator));
		// Moving the pager to page 2 must move the highlighted circle to index 2.
		pager.setCurrentItem(2);
		assertEquals(2, done.getInt(indicator));

		page.goToLoginPage(null);
		Host.started(LoginPage.class);
		page.goToRegisterPage(null);
		Host.started(RegisterPage.class);
	}

	@Test
	public void tutorialForLoggedInUser() throws Exception
	{
		// With a session already logged in, the tutorial forwards to LoginPage instead of staying.
		Host.follow(Host.login("free@example.com", "freepass"), BelvoVelMainActivity.class);
		TutorialPage page = Host.launch(TutorialPage.class);
		Host.started(LoginPage.class);

		// A share result (request 123) coming back is reported for the session's account.
		Intent share = new Intent(Intent.ACTION_SEND);
		// The share is started for a result with request code 123 and completed with RESULT_OK;
		// reporting it to the server is asynchronous, so the test waits for the count.
		page.startActivityForResult(share, 123);
		shadowOf(page).receiveResult(share, Activity.RESULT_OK, null);
		Host.waitFor(() -> Host.server.account("free@example.com").optInt("shares") == 1);
	}

	@Test
	public void login() throws Exception
	{
		LoginPage page = Host.launch(LoginPage.class);
		// No token stored: push registration is asked; the host runs the service, which stores it.
		String token = runPushService().getStringExtra("registration_id");
		assertEquals(token, CommonFunctions.getNotificationToken(app));

		((TextView) page.findViewById(R.id.lUsernameBox)).setText("free@example.com");
		((TextView) page.findViewById(R.id.lPasswordBox)).setText("freepass");
		page.login(null);
		// Log in starts Check, which finishes once the server answers and then starts the
		// dashboard; the login must register one device.
		Check check = Host.follow(page, Check.class);
		Host.waitFor(check::isFinishing);
		Host.started(BelvoVelMainActivity.class);
		assertEquals(1, Host.server.account("free@example.com").getJSONArray("devices").length());
		// The login task is read by reflection so the posted form can be checked for the push
		// token.
		java.lang.reflect.Field task = Check.class.getDeclaredField("loginTask");
		task.setAccessible(true);
		assertTrue(EntityUtils.toString(((LoginTask) task.get(check)).httppost.getEntity()).contains("notificationToken=" + token));
	}

	@Test
	public void loginPageRules() throws Exception
	{
		// Offline: toast, no request.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LoginPage page = Host.launch(LoginPage.class);
		page.login(null);
		assertEquals(str(R.string.internet_unavailable), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).peekNextStartedActivity());

		// Forgot-password link.
		page.forgotPassword(null);
		Host.started(ForgotPassword.class);

		// After a failed login the fields are refilled, "empty" meaning blank.
		Intent failed = new Intent(app, LoginPage.class).putExtra("login-failed", true)
				.putExtra("username", "someone@example.com").putExtra("password", "empty");
		page = Host.launch(LoginPage.class, failed);
		assertEquals("someone@example.com", text(page.getWindow().getDecorView(), R.id.lUsernameBox));
		assertEquals("", text(page.getWindow().getDecorView(), R.id.lPasswordBox));

		// A saved login logs in by itself on start.
		CommonFunctions.setIsLogin(app, true);
		CommonFunctions.setCurrentUsername(app, "free@example.com");
		CommonFunctions.setCurrentPassword(app, "freepass");
		page = Host.launch(LoginPage.class);
		Intent check = Host.started(Check.class);
		assertEquals("free@example.com", check.getStringExtra("username"));
		assertEquals("freepass", check.getStringExtra("password"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void register() throws Exception
	{
		RegisterPage page = Host.launch(RegisterPage.class);
		((TextView) page.findViewById(R.id.rUsernameBox)).setText("new@example.com");
		((TextView) page.findViewById(R.id.rPasswordBox)).setText("newpass");
		// Registering also goes through Check and leaves the new user as the current username.
		page.register(null);
		Check check = Host.follow(page, Check.class);
		Host.waitFor(check::isFinishing);
		assertEquals("newpass", Host.server.account("new@example.com").getString("password"));
		Host.started(BelvoVelMainActivity.class);
		assertEquals("new@example.com", CommonFunctions.getCurrentUsername(app));
	}

	@Test
	public void forgotPassword() throws Exception
	{
		ForgotPassword page = Host.launch(ForgotPassword.class);
		TextView email = page.findViewById(R.id.fUsernameBox);
		// An unknown address gets the failure toast and the page stays open; a known one gets the
		// success toast and the page finishes.
		email.setText("nobody@example.com");
		page.sendForgotPassword(null);
		Host.waitFor(() -> str(R.string.reset_password_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(page.isFinishing());

		email.setText("free@example.com");
		page.sendForgotPassword(null);
		Host.waitFor(page::isFinishing);
		assertEquals(str(R.string.reset_password_ok), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pushMessage() throws Exception
	{
		// A RECEIVE broadcast addressed to the app's own package and category is what makes the
		// receiver start the push service.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.addCategory(app.getPackageName()).putExtra("message", "Hello"));
		runPushService();
		// The message is posted as notification id 1, and tapping it opens LoginPage.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("Hello", shadowOf(n).getContentText());
		Intent opens = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(LoginPage.class.getName(), opens.getComponent().getClassName());
	}
}
