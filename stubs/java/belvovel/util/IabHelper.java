/*
 * Stand-in for the Google Play in-app billing client (IabHelper of the billing sample). No store
 * is reached. Setup succeeds. A launched purchase comes back not bought (response 1, user
 * cancelled) unless setPaysPurchases(true) was called, which only tests do; then it comes back
 * bought, with the developer payload it was launched with, and stays owned (listed by
 * queryInventoryAsync) until consumed. Owned purchases and the paying switch are static, like
 * the store account they stand for. No store screen is opened, so no activity result is ever
 * the helper's. Every answer is posted to the main looper, never given directly; dispose drops
 * the answers not yet given.
 */
package belvovel.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class IabHelper
{
	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();
	private static boolean paysPurchases = false;

	private final String packageName;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public IabHelper(Context ctx)
	{
		packageName = ctx.getPackageName();
	}

	/** For tests only: whether launched purchases come back bought. */
	public static void setPaysPurchases(boolean pays)
	{
		paysPurchases = pays;
	}

	/**
	 * No check that setup has finished: the billing sample's helper throws IllegalStateException
	 * for any query, purchase or consume before that, and also while another async operation runs;
	 * here every call answers at once.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onIabSetupFinished(new IabResult(0));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
	{
		final Inventory inventory = new Inventory();
		inventory.mPurchaseMap.putAll(owned);
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onQueryInventoryFinished(new IabResult(0), inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			final OnIabPurchaseFinishedListener listener, String developerPayload)
	{
		final Purchase purchase = paysPurchases ? new Purchase(packageName, sku, developerPayload) : null;
		if (purchase != null)
			owned.put(sku, purchase);
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onIabPurchaseFinished(new IabResult(purchase != null ? 0 : 1), purchase);
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
	{
		// 8: item not owned
		final int response = owned.remove(purchase.sku, purchase) ? 0 : 8;
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onConsumeFinished(purchase, new IabResult(response));
			}
		});
	}

	public void dispose()
	{
		handler.removeCallbacksAndMessages(null);
	}
}
