/*
 * Stand-in for the Android Market in-app billing service (com.android.vending.billing), which is not
 * rebuilt here. There is no market to bind to: with a context set, a purchase request is taken and
 * answered through ResponseHandler as not paid (RESULT_USER_CANCELED: the checkout ended with nothing
 * paid); no market service runs, so there is none to stop.
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BillingService
{
	public static class RequestPurchase
	{
		public final String mProductId;

		public RequestPurchase(String productId)
		{
			mProductId = productId;
		}
	}

	public static class RestoreTransactions
	{
	}

	private Context mContext;

	public void setContext(Context context)
	{
		mContext = context;
	}

	public boolean requestPurchase(String productId, String itemType, String developerPayload)
	{
		if (mContext == null)
			return false;
		Log.d("BillingService", "requestPurchase " + productId + " " + itemType);
		ResponseHandler.responseCodeReceived(new RequestPurchase(productId), Consts.ResponseCode.RESULT_USER_CANCELED);
		return true;
	}

	public boolean stopService(Intent service)
	{
		return false;
	}

	public void unbind()
	{
		mContext = null;
	}
}
