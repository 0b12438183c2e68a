/*
 * Robolectric tests for the referral, FAQ, About and platform pages against a Host started and
 * stopped around each test. Pages that depend on the account are reached after Host.login, either
 * by following the dashboard or by launching them directly. Private counter fields are read by
 * reflection, FAQ backgrounds are mapped back to color resource ids for comparison, and started
 * intents are taken in order from the application shadow.
 */
package belvovel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import belvovel.Host;
import belvovel.helper.CommonFunctions;
import belvovel.helper.R;
import belvovel.pages.AboutPage;
import belvovel.pages.AvailablePlatform;
import belvovel.pages.BelvoVelMainActivity;
import belvovel.pages.FAQ;
import belvovel.pages.PremiumPage;
import belvovel.pages.Referral;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The referral, FAQ, About and platform pages. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest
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
	public void referralShowsProgressAndShares() throws Exception
	{
		// The referral page is reached the way a user would reach it: log in, then open it from
		// the dashboard.
		BelvoVelMainActivity dashboard = Host.follow(Host.login("free@example.com", "freepass"), BelvoVelMainActivity.class);
		dashboard.dGoToReferralPage(null);
		Referral page = Host.follow(dashboard, Referral.class);
		// Two referrals plus the user fill 3 of the 6 circles.
		assertCircles(page, 3, R.string.referred_count_2_message); // 2 referrals and the user
		String url = CommonFunctions.getLoginResponse(page).getReferralURL();
		// The referral link carries the username with "@" percent-encoded as %40.
		assertTrue(url, url.endsWith("/join?ref=free%40example.com"));

		// Registers a made-up share app for plain-text ACTION_SEND so the page can find one; the
		// page then starts it for result 123 with the link as its text.
		ResolveInfo facebook = new ResolveInfo();
		facebook.activityInfo = new ActivityInfo();
		facebook.activityInfo.packageName = "com.facebook.katana";
		facebook.activityInfo.name = "com.facebook.katana.Share";
		shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
		page.handleReferralClick(page.findViewById(R.id.facebookBox));
		IntentForResult share = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(123, share.requestCode);
		assertEquals("com.facebook.katana.Share", share.intent.getComponent().getClassName());
		assertEquals(url, share.intent.getStringExtra(Intent.EXTRA_TEXT));
		// With no app registered for the tweeter box, the page shows a toast instead of starting
		// anything.
		page.handleReferralClick(page.findViewById(R.id.tweeterBox));
		assertEquals("Twitter app isn't found", ShadowToast.getTextOfLatestToast());

		page.handleReferralClick(page.findViewById(R.id.emailBox));
		Intent chooser = next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail chooser wraps an intent whose text has the link on a line of its own.
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("\n" + url + "\n"));
		page.handleReferralClick(page.findViewById(R.id.messageBox));
		assertEquals(page.getString(R.string.referral_sms) + "\n" + url, next().getStringExtra(Intent.EXTRA_TEXT));
		page.handleReferralClick(page.findViewById(R.id.clipboardBox));
		ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(page.getString(R.string.referall_clipboard_copied), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void referralCountIsClampedAtFive() throws Exception
	{
		// Seven referrals are clamped to five, which fills 6 circles (five plus the user) and
		// selects the five-referral message.
		Host.server.account("free@example.com").put("referralCount", 7);
		Host.login("free@example.com", "freepass");
		assertCircles(Host.launch(Referral.class), 6, R.string.referred_count_5_message);
	}

	private static void assertCircles(Referral page, int done, int message)
	{
		View counter = page.findViewById(R.id.referralCounterView);
		// The counter always has 6 circles in total; only the filled count changes.
		assertEquals(6, (int) ReflectionHelpers.getField(counter, "totalCircle"));
		assertEquals(done, (int) ReflectionHelpers.getField(counter, "doneCircle"));
		assertEquals(page.getString(message), ((TextView) page.findViewById(R.id.referralCountCommentTextView)).getText().toString());
	}

	@Test
	public void faqHighlightsOneQuestionAndOpensTheLink()
	{
		FAQ page = Host.launch(FAQ.class);
		// Touching a question block selects it and clears the one selected before, so only one
		// block is highlighted at a time.
		page.handleTouch(page.findViewById(R.id.a));
		assertEquals(R.color.selected_question_color, background(page, R.id.a));
		page.handleTouch(page.findViewById(R.id.b));
		assertEquals(R.color.selected_question_color, background(page, R.id.b));
		assertEquals(R.color.white, background(page, R.id.a));
		assertEquals(null, next());
		// Touching a part inside block c selects the whole block and opens its link.
		page.handleTouch(page.findViewById(R.id.answer3part2)); // part of block c, with the link
		assertEquals("https://support.google.com/accounts/answer/180744?hl=en", next().getDataString());
		assertEquals(R.color.selected_question_color, background(page, R.id.c));
		assertEquals(R.color.white, background(page, R.id.b));
		// Touching the block that is already selected keeps it selected, opens no link and leaves
		// it stored as the selected FAQ.
		page.handleTouch(page.findViewById(R.id.question3)); // the selected block stays, no link
		assertEquals(R.color.selected_question_color, background(page, R.id.c));
		assertEquals(null, next());
		assertEquals(R.id.c, CommonFunctions.getSelectedFAQ(page));
	}

	private static int background(Activity page, int id)
	{
		// Maps the background color back to white or the selection color resource; any other color
		// is returned raw so the assertion shows its value.
		int color = ((ColorDrawable) page.findViewById(id).getBackground()).getColor();
		return color == page.getColor(R.color.white) ? R.color.white
				: color == page.getColor(R.color.selected_question_color) ? R.color.selected_question_color : color;
	}

	@Test
	public void aboutShowsNameVersionAndLinks()
	{
		AboutPage page = Host.launch(AboutPage.class);
		TextView text = page.findViewById(R.id.copyRight);
		String shown = text.getText().toString();
		assertTrue(shown, shown.contains("BelvoVel VPN") && shown.contains("Version : 1.0") && shown.contains("\u00a9 Copyright 2011-2013"));
		URLSpan[] links = text.getUrls();
		// Exactly two links, in order, and the link movement method makes them clickable; clicking
		// the second starts a view intent for its URL.
		assertEquals(2, links.length);
		assertEquals("http://acme.example/legal#terms", links[0].getURL());
		assertEquals("http://www.acme.example/", links[1].getURL());
		assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
		links[1].onClick(text);
		assertEquals("http://www.acme.example/", next().getDataString());
	}

	@Test
	public void platformsOfferPremiumToFreeUsers() throws Exception
	{
		Host.login("free@example.com", "freepass");
		AvailablePlatform page = Host.launch(AvailablePlatform.class);
		// A free account sees the go-premium box and no tick on the premium platforms.
		assertEquals(View.VISIBLE, page.findViewById(R.id.goPremiumBox).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.macTik).getVisibility());
		assertEquals(page.getString(R.string.lite_user_available_platforms_title),
				((TextView) page.findViewById(R.id.availablePlatformsComment)).getText().toString());
		page.goToHowTo(null);
		assertEquals("http://sampleservice.example/howto", next().getDataString());
		page.apGoToPremiumPage(null);
		// The premium page reached from here must list the one-month plan.
		assertTrue(Host.screen(Host.follow(page, PremiumPage.class)).contains("1 Month"));
	}

	@Test
	public void premiumUsersHaveAllPlatforms() throws Exception
	{
		Host.login("premium@example.com", "premiumpass");
		AvailablePlatform page = Host.launch(AvailablePlatform.class);
		assertEquals(View.GONE, page.findViewById(R.id.goPremiumBox).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.allPlatforms).getVisibility());
		assertEquals(page.getString(R.string.premium_user_available_platforms_title),
				((TextView) page.findViewById(R.id.availablePlatformsComment)).getText().toString());
		// For each premium platform the tick shows, the premium-only label is hidden and the name
		// uses the active color.
		for (int[] platform : new int[][] { { R.id.macTik, R.id.macPremiumOnly, R.id.platformMac },
				{ R.id.windowsTik, R.id.windowsPremiumOnly, R.id.platformWindows } })
		{
			assertEquals(View.VISIBLE, page.findViewById(platform[0]).getVisibility());
			assertEquals(View.GONE, page.findViewById(platform[1]).getVisibility());
			assertEquals(page.getColor(R.color.available_platforms_active), ((TextView) page.findViewById(platform[2])).getCurrentTextColor());
		}
	}

	private static Intent next()
	{
		// Takes the next started-activity intent off the queue, or null if there is none.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
