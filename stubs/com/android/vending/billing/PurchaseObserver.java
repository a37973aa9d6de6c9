/*
 * Stand-in for the Android Market in-app billing observer (com.android.vending.billing), which is not
 * rebuilt here: the callbacks a screen implements; ResponseHandler runs them on the observer's handler.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.os.Handler;

public abstract class PurchaseObserver
{
	final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler)
	{
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported, String type);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);
}
