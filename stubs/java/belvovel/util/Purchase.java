/*
 * Stand-in for the Google Play in-app billing client's purchase (Purchase of the billing sample).
 * The signed data is a JSON text as the store's (orderId, packageName, productId, purchaseTime,
 * purchaseState, developerPayload, purchaseToken); the signature is only the Base64 SHA-256
 * digest of it, nothing is really signed.
 */
package belvovel.util;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.UUID;

public class Purchase
{
	final String sku;
	private final String developerPayload;
	private final String signedData;
	private final String signature;

	Purchase(String packageName, String sku, String developerPayload)
	{
		this.sku = sku;
		this.developerPayload = developerPayload;
		try
		{
			signedData = new JSONObject()
					.put("orderId", "GPA." + UUID.randomUUID())
					.put("packageName", packageName)
					.put("productId", sku)
					.put("purchaseTime", System.currentTimeMillis())
					.put("purchaseState", 0)
					.put("developerPayload", developerPayload)
					.put("purchaseToken", UUID.randomUUID().toString())
					.toString();
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(signedData.getBytes(StandardCharsets.UTF_8));
			signature = Base64.encodeToString(digest, Base64.NO_WRAP);
		}
		catch (JSONException | GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public String getDeveloperPayload()
	{
		return developerPayload;
	}

	public String getSignedData()
	{
		return signedData;
	}

	public String getSignature()
	{
		return signature;
	}
}
