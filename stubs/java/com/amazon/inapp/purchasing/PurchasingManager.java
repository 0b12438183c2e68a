/*
 * Stand-in for the Amazon In-App Purchasing SDK (com.amazon.inapp.purchasing): the store client. No store
 * is reached and nothing is ever bought: a user id request succeeds with a fixed user id, a
 * purchase updates request answers empty and every purchase request answers FAILED. Answers go
 * to the registered observer, posted to the main looper.
 */
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

public final class PurchasingManager
{
	private static final String USER_ID = "stand-in-user";
	private static BasePurchasingObserver observer;

	public static void registerObserver(BasePurchasingObserver purchasingObserver)
	{
		observer = purchasingObserver;
	}

	/**
	 * Returns no request id, unlike the SDK's initiate calls, which each return one as a String.
	 */
	public static void initiateGetUserIdRequest()
	{
		final BasePurchasingObserver o = observer;
		post(new Runnable()
		{
			@Override
			public void run()
			{
				o.onGetUserIdResponse(new GetUserIdResponse(GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, USER_ID));
			}
		});
	}

	public static void initiatePurchaseUpdatesRequest(Offset offset)
	{
		final BasePurchasingObserver o = observer;
		post(new Runnable()
		{
			@Override
			public void run()
			{
				o.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse());
			}
		});
	}

	public static void initiatePurchaseRequest(String sku)
	{
		final BasePurchasingObserver o = observer;
		post(new Runnable()
		{
			@Override
			public void run()
			{
				o.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.FAILED, USER_ID, null));
			}
		});
	}

	private static void post(Runnable answer)
	{
		if (observer != null)
			new Handler(Looper.getMainLooper()).post(answer);
	}
}
