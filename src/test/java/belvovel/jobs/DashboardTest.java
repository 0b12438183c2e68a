/*
 * Robolectric tests that drive the two dashboard activities against the Host test harness, which
 * is started before and stopped after every test. Each test logs in through login(), then checks
 * views, toasts, dialogs, popup menus and started intents, and edits account records through
 * Host.server.account to steer what the app shows. The static helpers look views up by resource id
 * on either an activity or a view, so they work the same on activities, dialog windows and popup
 * menus; EntryTest reuses text(). Helpers that read toasts, dialogs or started intents always
 * return the latest or next one.
 */
package belvovel.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import belvovel.Host;
import belvovel.helper.CommonFunctions;
import belvovel.helper.R;
import belvovel.pages.*;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** BelvoVelMainActivity and MainActivity, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest
{
	/**
	 * Toast text a free account gets when it turns on a premium-only switch; both dashboards are
	 * checked against it.
	 */
	static final String PREMIUM_ONLY = "This feature is for premium users only";

	/**
	 * Every test runs between Host.start and Host.stop, so each one works against a host started
	 * only for it.
	 */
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

	/** Logs in from a logged-out LoginPage (a saved login would log in by itself first); passwords are name + "pass". */
	static Activity login(String user) throws Exception
	{
		CommonFunctions.setIsLogin(RuntimeEnvironment.getApplication(), false);
		return Host.login(user, user.replaceAll("@.*", "pass"));
	}

	static BelvoVelMainActivity dashboard(String user) throws Exception
	{
		// Follows the activity the login screen started, expecting it to be the dashboard.
		return Host.follow(login(user), BelvoVelMainActivity.class);
	}

	/** Nothing in the app starts MainActivity: launched after a login as a host would. */
	static MainActivity second(String user) throws Exception
	{
		login(user);
		// Logging in only sets up the session; MainActivity is then launched directly on top of
		// it.
		return Host.launch(MainActivity.class);
	}

	static String text(Object on, int id)
	{
		// Assumes the view is a TextView; any other view type throws ClassCastException.
		return ((TextView) find(on, id)).getText().toString();
	}

	static View find(Object on, int id)
	{
		// Accepting either an Activity or a View lets one helper search activities, dialog decor
		// views and popup content views.
		return on instanceof Activity ? ((Activity) on).findViewById(id) : ((View) on).findViewById(id);
	}

	static int image(Object on, int id)
	{
		// Gives the drawable resource id the image was created from, so it can be compared with
		// R.drawable constants; this only works for drawables loaded from resources.
		return shadowOf(((ImageView) find(on, id)).getDrawable()).getCreatedFromResId();
	}

	static void idle()
	{
		// Runs the tasks queued on the main looper, which is what moves the VPN status from
		// "Connecting…" to "Connected".
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Object on, int id)
	{
		find(on, id).performClick();
	}

	static View dialog()
	{
		// Decor view of the most recent dialog; if no dialog has been shown yet, this throws
		// NullPointerException.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	static String toast()
	{
		return ShadowToast.getTextOfLatestToast();
	}

	static void waitToast(String text) throws Exception
	{
		Host.waitFor(() -> text.equals(toast()));
	}

	static View menu()
	{
		// Content view of the most recent popup window, which is the settings menu opened from the
		// dashboard.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static Intent next()
	{
		// Each call takes the next started-activity intent off the queue, so repeated calls walk
		// through them in order and return null once the queue is empty.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String days(int n)
	{
		// Date n days from now as yyyy-MM-dd; the time of day is dropped, so days(3) names a day
		// less than three whole days away.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, n);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	@Test
	public void dashboardShowsAccountRunsVpnAndOpensPages() throws Exception
	{
		BelvoVelMainActivity d = dashboard("free@example.com");
		// The free test account is expected to be on Germany, with 400 MB left of a 500 MB total.
		assertEquals(R.drawable.flag_de, image(d, R.id.locationImageView));
		assertEquals(R.drawable.free_account_icon, image(d, R.id.accountImageView));
		assertEquals("Germany Free 400 MB left 500 MB total", text(d, R.id.govpnselectedLocationTextView) + " "
				+ text(d, R.id.govpnaccountTypeTextView) + " " + text(d, R.id.govpnremainingTextView) + " " + text(d, R.id.govpncurrentPlanTextView));
		assertEquals(View.VISIBLE, d.findViewById(R.id.freeBoxLinearLayout).getVisibility());
		assertTrue(d.findViewById(R.id.govpncurrentPlanTextView).isShown());

		Switch connect = d.findViewById(R.id.connectSwitch);
		// Turning the switch on starts the VPN with the selected location's server; the status
		// stays "Connecting…" until the looper runs.
		connect.setChecked(true);
		assertEquals("de1.vpn.example", Host.vpn.getProfile().mServerName);
		assertEquals("Connecting…", text(d, R.id.connectionStatusTextView));
		idle();
		assertEquals("Connected", text(d, R.id.connectionStatusTextView));
		assertEquals(R.drawable.connected_icon, image(d, R.id.connectionStatusImageView));
		// Turning it off must clear the management link and store the status DISCONNECTED.
		connect.setChecked(false);
		assertNull(Host.vpn.getManagement());
		assertEquals("Disconnected DISCONNECTED", text(d, R.id.connectionStatusTextView) + " " + CommonFunctions.getVPNStatus(d));
		assertEquals(R.drawable.disconnected_icon, image(d, R.id.connectionStatusImageView));

		Switch adblocker = d.findViewById(R.id.govpnadblockerSwitch);
		// For a free account the app shows a toast and turns the switch back off.
		adblocker.setChecked(true);
		assertEquals(PREMIUM_ONLY, toast());
		assertFalse(adblocker.isChecked());

		// The page methods are click handlers; passing a null view is enough because the page is
		// chosen by the method alone.
		d.goToLocationPage(null);
		Host.started(LocationPage.class);
		d.dGoToReferralPage(null);
		Host.started(Referral.class);
		d.dGoToPremiumPage(null);
		assertEquals("Phone", Host.started(PremiumPage.class).getStringExtra("device-type"));
		d.goToSettingPage(null);
		// Settings open for a result with request code 123, not through a plain start.
		assertEquals(123, shadowOf(d).getNextStartedActivityForResult().requestCode);
	}

	/** Premium account: icon, time left, extend link; settings reach the server, a refusal resets the switches. */
	@Test
	public void premiumDashboardAppliesSettingsOnTheServer() throws Exception
	{
		BelvoVelMainActivity d = dashboard("premium@example.com");
		assertEquals(R.drawable.premium_account_icon, image(d, R.id.accountImageView));
		assertEquals("Premium", text(d, R.id.govpnaccountTypeTextView));
		// The plan line for a long premium term counts whole years.
		assertTrue(text(d, R.id.govpncurrentPlanTextView).matches("\\d+ years left"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.premiumBoxLinearLayout).getVisibility());
		assertEquals("Extend Premium", text(d, R.id.govpnremainingTextView));
		click(d, R.id.govpnremainingTextView);
		Host.started(PremiumPage.class);

		Switch adblocker = d.findViewById(R.id.govpnadblockerSwitch), compression = d.findViewById(R.id.govpncompressionSwitch);
		assertTrue(adblocker.isChecked());
		// Saving reaches the server asynchronously, so the test waits for the toast before it
		// reads the account record.
		compression.setChecked(true);
		waitToast("Settings saved");
		assertTrue(Host.server.account("premium@example.com").getBoolean("compression"));
		assertTrue(CommonFunctions.getCompression());

		// With premium removed on the server, the next save is refused, and both switches must
		// return to their previous state.
		Host.server.account("premium@example.com").put("premium", false);
		adblocker.setChecked(false);
		waitToast("Could not save the settings");
		assertTrue(adblocker.isChecked() && compression.isChecked());
	}

	/** The remaining line picks its unit by plan and amount. */
	@Test
	public void remainingLineByPlan() throws Exception
	{
		Host.server.account("premium@example.com").put("expires", days(3));
		// days(3) drops the time of day, so a little less than three days remain, and the line
		// counts 2 whole days.
		assertEquals("2 days left", text(dashboard("premium@example.com"), R.id.govpncurrentPlanTextView));
		Host.server.account("premium@example.com").put("expires", days(1));
		// With less than a day left, the unit becomes hours, singular or plural.
		assertTrue(text(dashboard("premium@example.com"), R.id.govpncurrentPlanTextView).matches("\\d+ hours? left"));
		// A Data plan with a limit of 10 × 2^30 bytes shows what remains in GB with one decimal.
		Host.server.account("free@example.com").put("plan", "Data").put("transferLimit", 10L << 30);
		assertEquals("9.9 GB left", text(dashboard("free@example.com"), R.id.govpnremainingTextView));
	}

	/** Sharing enabled: the offer opens once per dashboard, and only once its date has come. */
	@Test
	public void offerOpensOnceWhenDue() throws Exception
	{
		login("sharer@example.com");
		// Builds the dashboard from the intent the login started; setup() runs create, start and
		// resume, which opens the offer page the first time.
		ActivityController<BelvoVelMainActivity> c = Robolectric.buildActivity(BelvoVelMainActivity.class, Host.started(BelvoVelMainActivity.class)).setup();
		BelvoVelMainActivity d = c.get();
		Host.started(OfferPage.class);
		// A full pause-to-resume cycle on the same dashboard must not open the offer a second
		// time.
		c.pause().stop().restart().start().resume();
		assertNull(next());
		// An unveil date 7 days away is not due yet, so a new dashboard opens nothing; with 0 days
		// it is due and opens.
		CommonFunctions.setOfferUnveilDate(d, 7);
		Host.launch(BelvoVelMainActivity.class);
		assertNull(next());
		CommonFunctions.setOfferUnveilDate(d, 0);
		Host.launch(BelvoVelMainActivity.class);
		Host.started(OfferPage.class);
	}

	/**
	 * One full connection: switch on, let the looper reach Connected, then switch off; the rate
	 * prompt counts these.
	 */
	static void connect(Switch s)
	{
		s.setChecked(true);
		idle();
		s.setChecked(false);
	}

	/** From the fifth connection on: like? yes → rate (later resets the count, rate opens the store); no → mail. */
	@Test
	public void ratePromptsAfterFiveConnections() throws Exception
	{
		BelvoVelMainActivity d = dashboard("free@example.com");
		Switch s = d.findViewById(R.id.connectSwitch);
		// Four connections show no dialog; the fifth shows the "like?" dialog.
		for (int i = 0; i < 4; i++)
			connect(s);
		assertNull(ShadowDialog.getLatestDialog());
		connect(s);
		// "Yes" leads to the rate dialog, where "later" resets the count, so the dialog appears
		// again only after five more connections.
		click(dialog(), R.id.yesButton);
		click(dialog(), R.id.laterButton);
		for (int i = 0; i < 4; i++)
			connect(s);
		// After four more connections only the like and rate dialogs from the first round have
		// been shown.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		connect(s);
		click(dialog(), R.id.yesButton);
		click(dialog(), R.id.yesButton);
		// Rating opens the store page for the app's package and turns the prompt off for good.
		assertEquals("market://details?id=belvovel.helper", next().getDataString());
		assertFalse(CommonFunctions.getShowRateDialog(d));

		// Re-enabling the prompt makes the next connection ask again; "no" opens a mail chooser
		// and shows a thank-you toast.
		CommonFunctions.setShowRateDialog(d, true);
		connect(s);
		click(dialog(), R.id.noButton);
		assertEquals(Intent.ACTION_CHOOSER, next().getAction());
		assertEquals("Thank you. Please tell us what we can do better.", toast());
		assertFalse(CommonFunctions.getShowRateDialog(d));
	}

	/**
	 * Native graphics at xhdpi give the popup menu real measured heights, which the row-height
	 * check below needs.
	 */
	@Test
	@Config(qualifiers = "xhdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void secondDashboardFollowsVpnAndMenu() throws Exception
	{
		MainActivity m = second("free@example.com");
		View disconnected = m.findViewById(R.id.disconnectedLinearLayout), connected = m.findViewById(R.id.connectedLinearLayout),
				disconnect = m.findViewById(R.id.disconnectTextView);
		// Four values joined with "|" so a single assertion shows every mismatch.
		assertEquals("free@example.com|Lite : 400 MB left|Go Premium|Germany", text(m, R.id.usernameTextView) + "|"
				+ text(m, R.id.remaining) + "|" + text(m, R.id.dGoPremium) + "|" + text(m, R.id.selectedLocationTextView));
		click(m, R.id.connectTextView);
		assertEquals("Connecting…", text(m, R.id.connectTextView));
		idle();
		// Visibilities joined as digits: GONE is 8 and VISIBLE is 0, so connected reads "800" and
		// disconnected reads "088".
		assertEquals("" + View.GONE + View.VISIBLE + View.VISIBLE, "" + disconnected.getVisibility() + connected.getVisibility() + disconnect.getVisibility());
		disconnect.performClick();
		assertEquals("" + View.VISIBLE + View.GONE + View.GONE, "" + disconnected.getVisibility() + connected.getVisibility() + disconnect.getVisibility());
		assertEquals("Connect", text(m, R.id.connectTextView));

		Switch adblocker = m.findViewById(R.id.adBlockerSwitch);
		// On this dashboard the premium check is reached through a touch on the switch.
		adblocker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(PREMIUM_ONLY, toast());
		assertFalse(adblocker.isChecked());

		m.goToPlatformPage(null);
		Host.started(AvailablePlatform.class);
		m.goToLocationPage(null);
		Host.started(LocationPage.class);
		m.dGoToPremiumPage(null);
		assertEquals("Phone", Host.started(PremiumPage.class).getStringExtra("device-type"));

		click(m, R.id.settingImageView);
		View menu = menu();
		idle();
		// Once the looper has laid out the menu, its first and last rows have the same height.
		assertEquals(menu.findViewById(R.id.menuFAQ).getHeight(), menu.findViewById(R.id.menuLogOut).getHeight());
		click(menu, R.id.menuContactSupport);
		assertEquals(Intent.ACTION_CHOOSER, next().getAction());
		click(menu, R.id.menuFAQ);
		Host.started(FAQ.class);
		click(menu, R.id.menuAbout);
		Host.started(AboutPage.class);
		assertEquals("Protocol: UDP", text(menu, R.id.menuProtocol));
		// Tapping the protocol row switches UDP to TCP, and both the label and the stored setting
		// follow.
		click(menu, R.id.menuProtocol);
		assertEquals("Protocol: TCP TCP", text(menu, R.id.menuProtocol) + " " + CommonFunctions.getProtocol(m));
		// Log out with no connection goes straight to LoginPage, finishes the dashboard and clears
		// the saved login flag.
		click(menu, R.id.menuLogOut);
		Host.started(LoginPage.class);
		assertTrue(m.isFinishing());
		assertFalse(CommonFunctions.isLogin(m));
	}

	/** Premium: Extend, time left, switches reach the server; a tap while connecting cancels; connected log out asks first. */
	@Test
	public void secondDashboardForPremiumAndConnectedLogOut() throws Exception
	{
		MainActivity m = second("premium@example.com");
		assertEquals("Extend Premium", text(m, R.id.dGoPremium));
		// " +" allows one or more spaces before the number of years.
		assertTrue(text(m, R.id.remaining).matches("Premium : +\\d+ years left"));
		((Switch) m.findViewById(R.id.compressionSwitch)).setChecked(true);
		waitToast("Settings saved");
		assertTrue(Host.server.account("premium@example.com").getBoolean("compression"));

		View connect = m.findViewById(R.id.connectTextView);
		// A second tap while connecting cancels, so no management link is left and the stored
		// status is DISCONNECTED.
		connect.performClick();
		connect.performClick();
		assertNull(Host.vpn.getManagement());
		assertEquals("DISCONNECTED", CommonFunctions.getVPNStatus(m));
		connect.performClick();
		idle();
		// The menu key opens the same popup menu as the settings icon.
		m.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		View menu = menu();
		click(menu, R.id.menuProtocol);
		// Changing the protocol while connected only announces that it applies on the next
		// connection.
		assertEquals("The new protocol is used the next time you connect", toast());
		// Logging out while connected asks first: cancel keeps the dashboard, exit disconnects,
		// finishes it and opens LoginPage.
		click(menu, R.id.menuLogOut);
		click(dialog(), R.id.logOutCancelButton);
		assertFalse(m.isFinishing());
		click(menu, R.id.menuLogOut);
		click(dialog(), R.id.logOutExitButton);
		assertNull(Host.vpn.getManagement());
		assertTrue(m.isFinishing());
		Host.started(LoginPage.class);
	}

	/** Usernames longer than 20 characters are cut to 15 and "...". */
	@Test
	public void longUsernameIsCut() throws Exception
	{
		String name = "a-very-long-name@example.com";
		// Registers the account with a plain HTTP request to the server; the 28-character name is
		// over 20, so its first 15 characters "a-very-long-nam" are shown, followed by "...".
		new URL(CommonFunctions.getServerAddress() + "/register?username=" + name + "&password=a-very-long-namepass&confirm_password=a-very-long-namepass").openStream().close();
		assertEquals("a-very-long-nam...", text(second(name), R.id.usernameTextView));
	}
}
