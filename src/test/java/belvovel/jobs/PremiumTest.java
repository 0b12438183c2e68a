/*
 * Robolectric tests of the premium purchase page, opened from a free user's dashboard. Each test
 * logs in through Host, reaches PremiumPage with open() and drives the purchase through IabHelper,
 * whose static setPaysPurchases switch decides whether the store reports a payment. tearDown
 * switches it off before Host.stop, so one test's setting cannot leak into the next. A purchase
 * goes to the backend as a pre-order and then a post-order, and the tests check both the page's
 * dialogs and the account record on Host.server.
 */
package belvovel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import belvovel.Host;
import belvovel.helper.CommonFunctions;
import belvovel.helper.R;
import belvovel.pages.BelvoVelMainActivity;
import belvovel.pages.Check;
import belvovel.pages.PremiumPage;
import belvovel.util.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Buying premium, from the free user's dashboard. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.start();
	}

	@After
	public void tearDown()
	{
		IabHelper.setPaysPurchases(false);
		Host.stop();
	}

	private static PremiumPage open() throws Exception
	{
		// Logging in and following to the dashboard gives the same starting point as a user
		// tapping the upgrade link.
		BelvoVelMainActivity dashboard = Host.follow(Host.login("free@example.com", "freepass"), BelvoVelMainActivity.class);
		dashboard.dGoToPremiumPage(null);
		return Host.follow(dashboard, PremiumPage.class);
	}

	@Test
	public void buyingMakesTheAccountPremium() throws Exception
	{
		PremiumPage page = open();
		RadioButton plan = page.findViewById(R.id.plan1);
		// The price column is the second child of the radio button's parent row, with the old
		// price first and the new one second.
		ViewGroup prices = (ViewGroup) ((ViewGroup) plan.getParent()).getChildAt(1);
		TextView old = (TextView) prices.getChildAt(0);
		assertEquals("6 Months", plan.getText().toString());
		// The struck price is six times the first plan's $4.99 a month: 6 × 4.99 = 29.94.
		assertEquals("$29.94", old.getText().toString()); // plan_price_off, struck through
		assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		// The new price text has two leading spaces before $24.99, and the assertion keeps them.
		assertEquals("  $24.99", ((TextView) prices.getChildAt(1)).getText().toString());
		// From here the store reports the purchase as paid, so the post-order goes through.
		IabHelper.setPaysPurchases(true);
		page.buyIt(null);
		Host.waitFor(page::isFinishing);
		assertEquals(page.getString(R.string.purchase_successful), ShadowToast.getTextOfLatestToast());
		// After the page closes, a Check activity follows and finishes by starting the dashboard;
		// the saved login response then reports premium.
		Activity check = Host.follow(page, Check.class);
		Host.waitFor(check::isFinishing);
		Host.started(BelvoVelMainActivity.class);
		assertTrue(CommonFunctions.getLoginResponse(page).isPremium());
	}

	@Test
	public void planSelectionSetsPriceAndSubscriptionBox() throws Exception
	{
		PremiumPage page = open();
		RadioButton first = page.findViewById(R.id.plan0), last = page.findViewById(R.id.plan2);
		TextView perMonth = page.findViewById(R.id.perMonthPriceTextView);
		View subscription = page.findViewById(R.id.subscriptionCheckBox);
		// plan0 is checked when the page opens and shows $4.99 a month.
		assertTrue(first.isChecked());
		assertEquals("$4.99", perMonth.getText().toString());
		assertEquals(View.VISIBLE, subscription.getVisibility()); // Monthly1 is a subscription
		// The plan buttons act as one group. Checking plan2 unchecks plan0, changes the monthly
		// price to $3.33 and hides the subscription box, and checking plan0 again shows the box.
		last.setChecked(true);
		assertFalse(first.isChecked());
		assertEquals("$3.33", perMonth.getText().toString());
		assertEquals(View.GONE, subscription.getVisibility());
		first.setChecked(true);
		assertFalse(last.isChecked());
		assertEquals(View.VISIBLE, subscription.getVisibility());
	}

	@Test
	public void arrowsTurnTheFeaturePager() throws Exception
	{
		PremiumPage page = open();
		ViewPager pager = page.findViewById(R.id.premiumPackPager);
		TextView title = page.findViewById(R.id.premiumPackageTitleTextView);
		String[] titles = page.getResources().getStringArray(R.array.premiumPackTitles);
		// Each feature comment from the string array must be on screen; the assertion message
		// names a missing one.
		for (String comment : page.getResources().getStringArray(R.array.premiumPackComments))
			assertTrue(comment, Host.screen(page).contains(comment));
		page.pageRight(null);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(titles[1], title.getText().toString());
		// Two left presses from item 1 stop at item 0, so paging left from the first item does
		// nothing, and the title follows the pager.
		page.pageLeft(null);
		page.pageLeft(null);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(titles[0], title.getText().toString());
	}

	@Test
	public void unpaidPurchaseBuysNothing() throws Exception
	{
		PremiumPage page = open();
		// Without setPaysPurchases the store answers with no payment.
		page.buyIt(null);
		Dialog loading = ShadowDialog.getLatestDialog();
		// Once the loading dialog closes and the store's answer has run, the latest dialog is
		// still the loading one. So no post-order dialog ever opened, and the account stays free.
		Host.waitFor(() -> !loading.isShowing());
		shadowOf(Looper.getMainLooper()).idle(); // the store's answer
		assertSame(loading, ShadowDialog.getLatestDialog()); // no post-order
		assertFalse(page.isFinishing());
		assertFalse(Host.server.account("free@example.com").getBoolean("premium"));
	}

	@Test
	public void failedPostOrderOffersRetryAndEmail() throws Exception
	{
		PremiumPage page = open();
		IabHelper.setPaysPurchases(true);
		page.buyIt(null);
		Dialog loading = ShadowDialog.getLatestDialog();
		// The loop runs main-looper tasks one at a time and sleeps 10 ms whenever the queue is
		// empty. It stops when the loading dialog closes or after 500 rounds, which is at most
		// about five seconds of sleeping. Stopping there keeps the post-order from reaching the
		// server before Host.stop.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// run the pre-order's answer alone, then take the server away before the post-order
		for (int i = 0; i < 500 && loading.isShowing(); i++)
			if (looper.isIdle())
				Thread.sleep(10);
			else
				looper.runOneTask();
		// With the host stopped, the post-order fails, and the page shows the retry and email
		// dialog.
		Host.stop();
		Host.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.retryPostOrder) != null);
		Dialog prompt = ShadowDialog.getLatestDialog();
		prompt.findViewById(R.id.emailData).performClick();
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		String text = ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The mail carries the order id and receipt. 1001 is the first id BackendServer hands out
		// after a start, since its counter begins at 1000 and is incremented before use.
		assertTrue(text, text.contains("transaction: 1001\nreceipt:{\"signedData\""));
		prompt.findViewById(R.id.retryPostOrder).performClick(); // posts again, fails again
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != prompt
				&& ShadowDialog.getLatestDialog().findViewById(R.id.retryPostOrder) != null);
		// The failed retry replaces the prompt with a new one of the same kind, and the page stays
		// open.
		assertFalse(prompt.isShowing());
		assertFalse(page.isFinishing());
		// Host is started again before tearDown calls Host.stop.
		Host.start();
	}
}
