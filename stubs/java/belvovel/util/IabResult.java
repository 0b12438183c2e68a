/*
 * Stand-in for the Google Play in-app billing client's result (IabResult of the billing
 * sample): a billing response code, 0 meaning success.
 */
package belvovel.util;

public class IabResult
{
	private final int response;

	/**
	 * No message is kept, unlike the sample's IabResult.
	 */
	IabResult(int response)
	{
		this.response = response;
	}

	public int getResponse()
	{
		return response;
	}

	public boolean isSuccess()
	{
		return response == 0;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}
}
