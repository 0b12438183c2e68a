/*
 * Robolectric tests for the screens reached from the dashboard (the server location list, settings
 * and the share offer), for the two custom drawn views and for the connectivity receiver. Each
 * test runs between Host.start and Host.stop and builds its dashboard with helpers imported
 * statically from DashboardTest, such as dashboard, toast, dialog and idle. Pages are reached
 * through the dashboard's own navigation methods and picked up with Host.follow. Results are read
 * back through CommonFunctions, the account records of Host.server or the intents the shadows
 * record. rows and pixels flatten a list or a drawing into one string, so a single assertEquals
 * checks a whole screen.
 */
package belvovel.jobs;

import static belvovel.jobs.DashboardTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import belvovel.Host;
import belvovel.helper.CommonFunctions;
import belvovel.helper.Loading;
import belvovel.helper.PageIndicator;
import belvovel.helper.ReferralCounterView;
import belvovel.helper.R;
import belvovel.helper.WiFiReceiver;
import belvovel.pages.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** LocationPage, SettingPage, OfferPage, the drawn views and WiFiReceiver. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PagesFromDashboardTest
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

	static <T extends Activity> T open(BelvoVelMainActivity d, Class<T> page)
	{
		// Only LocationPage takes the location route, and every other class opens the settings
		// page, so callers pass LocationPage or SettingPage.
		if (page == LocationPage.class)
			d.goToLocationPage(null);
		else
			d.goToSettingPage(null);
		return Host.follow(d, page);
	}

	/** Each row as "title label ✓" (label and tick when shown) and its flag. */
	static String rows(ListView list)
	{
		String out = "";
		// getChildCount counts only the rows the ListView has laid out. That is why the class runs
		// with the h1000dp qualifier: all seven servers fit on screen, and each gets a child view.
		for (int i = 0; i < list.getChildCount(); i++)
		{
			View row = list.getChildAt(i);
			TextView label = row.findViewById(R.id.premiumOnlyTextView);
			// A free user's premium row, for example, reads "United Kingdom Premium only flag_gb|"
			// and the selected row reads "Germany ✓ flag_de|". The flag part is the resource entry
			// name of the id that image() gives for the flag view.
			out += text(row, R.id.locationTextView)
					+ (label.getVisibility() == View.VISIBLE ? " " + label.getText() : "")
					+ (row.findViewById(R.id.tickImageView).getVisibility() == View.VISIBLE ? " ✓" : "")
					+ " " + list.getResources().getResourceEntryName(image(row, R.id.flag)) + "|";
		}
		return out;
	}

	static void tap(ListView list, int position)
	{
		// The position doubles as the item id, and the row's own view is passed, so the list's
		// click listener gets the same arguments a real tap would give it.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void locationPageListsServersAndSavesTheChoice() throws Exception
	{
		LocationPage l = open(dashboard("free@example.com"), LocationPage.class);
		ListView list = l.getListView();
		assertEquals("Germany ✓ flag_de|Netherlands flag_nl|United States flag_us|United Kingdom Premium only flag_gb|"
				+ "Japan Premium only flag_jp|Singapore Premium only flag_sg|Canada Premium only flag_ca|", rows(list));
		// Tapping a free server moves the tick and saves the choice without a toast.
		tap(list, 1);
		assertEquals("Netherlands", CommonFunctions.getSelectedServer(l).title);
		assertTrue(rows(list).startsWith("Germany flag_de|Netherlands ✓"));
		assertNull(toast());
		// Row 3 is United Kingdom, a premium-only server for this account, so the tap is refused
		// with the PREMIUM_ONLY toast and the saved choice stays Netherlands.
		tap(list, 3);
		assertEquals(PREMIUM_ONLY, toast());
		assertEquals("Netherlands", CommonFunctions.getSelectedServer(l).title);
		// The premium box is shown to this free user; the connected premium test expects it GONE.
		assertEquals(View.VISIBLE, l.findViewById(R.id.locationBox).getVisibility());
		// The upgrade link starts PremiumPage with a device-type extra, which here reads Phone.
		l.dGoToPremiumPage(null);
		assertEquals("Phone", Host.started(PremiumPage.class).getStringExtra("device-type"));
	}

	/** Premium: premium servers first and labelled, no premium box; a change while connected applies on reconnect. */
	@Test
	public void locationPageForConnectedPremiumUser() throws Exception
	{
		BelvoVelMainActivity d = dashboard("premium@example.com");
		((Switch) d.findViewById(R.id.connectSwitch)).setChecked(true);
		// idle() lets the connection started by the switch run before the page opens, so the page
		// sees a connected VPN.
		idle();
		LocationPage l = open(d, LocationPage.class);
		ListView list = l.getListView();
		assertEquals("United Kingdom Premium server ✓ flag_gb|Japan Premium server flag_jp|Singapore Premium server flag_sg|"
				+ "Canada Premium server flag_ca|Germany flag_de|Netherlands flag_nl|United States flag_us|", rows(list));
		assertEquals(View.GONE, l.findViewById(R.id.locationBox).getVisibility());
		// Because the VPN is connected, the choice is still saved, but the toast says it takes
		// effect on the next connection.
		tap(list, 1);
		assertEquals("Japan", CommonFunctions.getSelectedServer(l).title);
		assertEquals("The new location is used the next time you connect", toast());
	}

	@Test
	public void settingPageSavesProtocolAndLogsOut() throws Exception
	{
		BelvoVelMainActivity d = dashboard("free@example.com");
		SettingPage s = open(d, SettingPage.class);
		assertEquals("free@example.com", text(s, R.id.settingUsernameTextView));
		CheckBox udp = s.findViewById(R.id.settingProtocolCheckBox);
		// A checked protocol box stands for UDP. One click switches the saved protocol to TCP, and
		// while disconnected no toast follows.
		assertTrue(udp.isChecked());
		udp.performClick();
		assertEquals("TCP", CommonFunctions.getProtocol(s));
		assertNull(toast());
		Switch adblocker = s.findViewById(R.id.settingAdblockerSwitch);
		// A touch-down event is dispatched rather than performClick. For a free user this alone
		// brings the PREMIUM_ONLY toast, and the switch stays off.
		adblocker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(PREMIUM_ONLY, toast());
		assertFalse(adblocker.isChecked());
		assertEquals(View.VISIBLE, s.findViewById(R.id.settingPremiumBox).getVisibility());
		s.sOpenMail(null);
		assertTrue(next().getDataString().startsWith("http://support.provider.example#username=free%40example.com&"));
		s.sGoToFaq(null);
		Host.started(FAQ.class);

		s.sLogOut(null);
		assertEquals("Are you sure you want to log out?", text(dialog(), R.id.promptText));
		// Confirming the logout finishes only SettingPage; the dashboard reacts once it receives
		// the result.
		click(dialog(), R.id.logOutExitButton);
		assertTrue(s.isFinishing());
		// Robolectric does not hand an activity's result to its caller by itself, so the test
		// passes SettingPage's result code and intent to the dashboard. The dashboard then
		// finishes, clears the login and starts LoginPage.
		shadowOf(d).receiveResult(new Intent(d, SettingPage.class), shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertTrue(d.isFinishing());
		assertFalse(CommonFunctions.isLogin(d));
		Host.started(LoginPage.class);
	}

	/** Connected premium user: no premium box, protocol toast, log out warns, cancel stays, exit stops the VPN. */
	@Test
	public void settingPageWhileConnected() throws Exception
	{
		BelvoVelMainActivity d = dashboard("premium@example.com");
		((Switch) d.findViewById(R.id.connectSwitch)).setChecked(true);
		idle();
		SettingPage s = open(d, SettingPage.class);
		assertEquals(View.GONE, s.findViewById(R.id.settingPremiumBox).getVisibility());
		// A protocol change while connected is saved with a toast saying it applies on the next
		// connection.
		s.findViewById(R.id.settingProtocolCheckBox).performClick();
		assertEquals("The new protocol is used the next time you connect", toast());
		s.sLogOut(null);
		assertEquals("You are connected. Logging out will disconnect the VPN. Log out?", text(dialog(), R.id.promptText));
		// Cancel on the connected-logout warning leaves the page open and the VPN's management
		// link in place.
		click(dialog(), R.id.logOutCancelButton);
		assertFalse(s.isFinishing());
		assertNotNull(Host.vpn.getManagement());
		s.sLogOut(null);
		// Exit disconnects at once: the management link is gone and the dashboard shows
		// Disconnected with its switch off, although this test never passes the result to the
		// dashboard. The result intent still tags the outcome as log-out.
		click(dialog(), R.id.logOutExitButton);
		assertNull(Host.vpn.getManagement());
		assertEquals("Disconnected", text(d, R.id.connectionStatusTextView));
		assertFalse(((Switch) d.findViewById(R.id.connectSwitch)).isChecked());
		assertEquals("log-out", shadowOf(s).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void offerPageReportsShareOrRemindsLater() throws Exception
	{
		// The sharer account's dashboard goes on to the offer page by itself.
		OfferPage o = Host.follow(dashboard("sharer@example.com"), OfferPage.class);
		// With no app resolving a text/plain ACTION_SEND, the share reports that Facebook is
		// missing.
		o.shareTapped(null);
		assertEquals("Facebook app isn't found", toast());
		ResolveInfo facebook = new ResolveInfo();
		facebook.activityInfo = new ActivityInfo();
		facebook.activityInfo.packageName = "com.facebook.katana";
		facebook.activityInfo.name = "Share";
		// Registering a Facebook activity for that intent makes the next tap start the share for a
		// result, aimed at the Facebook package.
		shadowOf(o.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
		o.shareTapped(null);
		Intent share = shadowOf(o).getNextStartedActivityForResult().intent;
		assertEquals("com.facebook.katana", share.getComponent().getPackageName());
		// An OK result reports the share to the server, whose account record then counts one
		// share, thanks the user and closes the page.
		shadowOf(o).receiveResult(share, Activity.RESULT_OK, null);
		waitToast("Thank you for sharing");
		assertTrue(o.isFinishing());
		assertEquals(1, Host.server.account("sharer@example.com").getInt("shares"));

		// A fresh OfferPage, launched on its own, tests remind-later: it stores an unveil date
		// seven days out, written with '/' where days() uses '-'.
		OfferPage later = Host.launch(OfferPage.class);
		later.remindLaterTapped(null);
		assertTrue(later.isFinishing());
		assertEquals(days(7).replace('-', '/'), CommonFunctions.getOfferUnveilDate(later));
	}

	/** A share the server can't record keeps the page; close and Back ask: no stays, yes waits 30 days. */
	@Test
	public void offerPageFailureAndClosePrompt() throws Exception
	{
		OfferPage o = Host.follow(dashboard("sharer@example.com"), OfferPage.class);
		// With the server stopped, an OK share result cannot be reported, so the page shows the
		// failure toast and stays open.
		Host.server.stop();
		shadowOf(o).callOnActivityResult(123, Activity.RESULT_OK, null);
		waitToast("The share could not be recorded");
		assertFalse(o.isFinishing());
		Host.start();
		// The close button and Back raise the same yes/no dialog. No keeps the page, and Yes
		// closes it and pushes the unveil date 30 days out.
		o.closeTapped(null);
		click(dialog(), R.id.noButton);
		assertFalse(o.isFinishing());
		o.onBackPressed();
		click(dialog(), R.id.yesButton);
		assertTrue(o.isFinishing());
		assertEquals(days(30).replace('-', '/'), CommonFunctions.getOfferUnveilDate(o));
	}

	/** The colours a view draws on a 200 x 20 bitmap at these x, on the middle line. */
	static String pixels(View view, int... xs)
	{
		// Only the middle row, y = 10, is sampled. toHexString drops leading zeros, so a fully
		// transparent pixel prints as "0" and an opaque one as eight digits such as ff424242.
		Bitmap bitmap = Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		String out = "";
		for (int x : xs)
			out += Integer.toHexString(bitmap.getPixel(x, 10)) + " ";
		return out;
	}

	/** PageIndicator: circles across, the current tutorial page dark. ReferralCounterView: 6 rings, referrals + 1 green, joined by lines. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void viewsDrawInTheirScreens() throws Exception
	{
		// NATIVE graphics mode makes Canvas really rasterize into the bitmap; Robolectric's legacy
		// mode would leave the pixels blank.
		TutorialPage t = Host.launch(TutorialPage.class);
		((ViewPager) t.findViewById(R.id.tutorialPager)).setCurrentItem(2);
		// The indicator's circles sit 60 pixels apart, at x = 10, 70, 130 and 190. With item 2
		// current, the third circle is dark grey, and x = 40, between circles, is transparent.
		assertEquals("ffd0d0d0 ffd0d0d0 ff424242 ffd0d0d0 0 ", pixels(t.findViewById(R.id.pageIndicator), 10, 70, 130, 190, 40));

		login("free@example.com");
		// Referral is built after a free login, so the counter shows that account's referrals.
		View counter = Robolectric.buildActivity(Referral.class).create().get().findViewById(R.id.referralCounterView);
		String green = "ff2e9e3e ", grey = "ffd0d0d0 ";
		// Rings are 36 pixels apart from x = 1 (1, 37, 73, 109, 145, 181). Three are green, so by
		// the referrals + 1 rule above the account has two referrals; x = 10 falls inside the
		// first ring and is white.
		assertEquals(green + green + green + grey + grey + grey + "ffffffff ", pixels(counter, 1, 37, 73, 109, 145, 181, 10));
		// The joining lines are sampled 27 pixels past each ring's left edge (28, 64, ...). The
		// two lines between green rings are green, and the rest are grey.
		assertEquals(green + green + grey + grey + grey, pixels(counter, 28, 64, 100, 136, 172));

		((PageIndicator) t.findViewById(R.id.pageIndicator)).setIndex(1, 0);
		// setIndex(1, 0) puts the dark circle at the first position, x = 10.
		assertEquals("ff424242 ", pixels(t.findViewById(R.id.pageIndicator), 10));
		((ReferralCounterView) counter).setCirclesCount(1, 1);
		// After setCirclesCount(1, 1), the first ring at x = 1 is green with a white inside at x =
		// 10.
		assertEquals(green + "ffffffff ", pixels(counter, 1, 10));
	}

	/** Loading redraws itself while it is on screen, and no longer once it is taken off. */
	@Test
	public void loadingSpinsWhileAttached() throws Exception
	{
		ViewGroup content = Host.launch(AboutPage.class).findViewById(android.R.id.content);
		// The Loading view is added by hand to the About page's content frame, so the test
		// controls when it is attached and detached.
		Loading loading = new Loading(content.getContext(), null);
		content.addView(loading);
		Thread.sleep(100);
		// After a short wait the main looper has pending work, meaning the attached view has
		// queued its next redraw.
		assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
		content.removeView(loading);
		Thread.sleep(100);
		// idle() drains the frame already queued before removal; the wait after it shows that
		// nothing new was queued.
		idle();
		Thread.sleep(100);
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
		// Re-adding the same view starts the redraws again, and the final removal ends them before
		// teardown.
		content.addView(loading);
		Thread.sleep(100);
		assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
		content.removeView(loading);
	}

	/** WiFiReceiver is registered for connectivity changes and does nothing on one. */
	@Test
	public void wifiReceiverListensAndDoesNothing()
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// The first receiver the shadow application lists for CONNECTIVITY_ACTION is a
		// WiFiReceiver.
		assertTrue(shadowOf(app).getReceiversForIntent(change).get(0) instanceof WiFiReceiver);
		app.sendBroadcast(change);
		idle();
		// Once the broadcast is delivered, neither an activity nor a service has been started.
		assertNull(next());
		assertNull(shadowOf(app).getNextStartedService());
	}
}
