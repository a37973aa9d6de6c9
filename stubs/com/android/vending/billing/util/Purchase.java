/*
 * Stand-in for the Google Play billing helper's Purchase (billing sample code), not rebuilt here:
 * the purchase JSON with its signature; the sku is read from the JSON's productId.
 */
package com.android.vending.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase
{
	String mSku;
	String mOriginalJson;
	String mSignature;

	public Purchase(String jsonPurchaseInfo, String signature)
	{
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		try
		{
			mSku = new JSONObject(jsonPurchaseInfo).optString("productId");
		}
		catch (JSONException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	public String getSku()
	{
		return mSku;
	}

	public String getOriginalJson()
	{
		return mOriginalJson;
	}

	public String getSignature()
	{
		return mSignature;
	}
}
