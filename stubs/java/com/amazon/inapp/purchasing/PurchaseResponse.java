/*
 * Stand-in for the Amazon In-App Purchasing SDK (com.amazon.inapp.purchasing): the answer to a
 * purchase request. The receipt is null unless the purchase succeeded.
 */
package com.amazon.inapp.purchasing;

public class PurchaseResponse
{
	public enum PurchaseRequestStatus
	{
		SUCCESSFUL, FAILED, INVALID_SKU
	}

	private final PurchaseRequestStatus status;
	private final String userId;
	private final Receipt receipt;

	PurchaseResponse(PurchaseRequestStatus status, String userId, Receipt receipt)
	{
		this.status = status;
		this.userId = userId;
		this.receipt = receipt;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus()
	{
		return status;
	}

	public Receipt getReceipt()
	{
		return receipt;
	}

	public String getUserId()
	{
		return userId;
	}
}
