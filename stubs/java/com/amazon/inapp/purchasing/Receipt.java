/*
 * Stand-in for the Amazon In-App Purchasing SDK (com.amazon.inapp.purchasing): the receipt of a
 * successful purchase.
 */
package com.amazon.inapp.purchasing;

public class Receipt
{
	private final String purchaseToken;

	Receipt(String purchaseToken)
	{
		this.purchaseToken = purchaseToken;
	}

	public String getPurchaseToken()
	{
		return purchaseToken;
	}
}
