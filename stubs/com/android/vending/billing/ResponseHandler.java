/*
 * Stand-in for the Android Market in-app billing response handler (com.android.vending.billing),
 * which is not rebuilt here: keeps the registered observer and hands it the answers to purchase
 * requests on its handler's thread.
 */
package com.android.vending.billing;

public class ResponseHandler
{
	static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer)
	{
		sPurchaseObserver = observer;
	}

	static synchronized void responseCodeReceived(final BillingService.RequestPurchase request,
			final Consts.ResponseCode responseCode)
	{
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null)
			observer.mHandler.post(() -> observer.onRequestPurchaseResponse(request, responseCode));
	}
}
