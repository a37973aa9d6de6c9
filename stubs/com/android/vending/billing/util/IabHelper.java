/*
 * Stand-in for the Google Play in-app billing helper (IabHelper of the billing sample code), which is
 * not rebuilt here: no billing service stands behind it. It answers unpaid: setup succeeds, nothing
 * is owned, and each purchase flow is answered at once as not paid. Only a test may set sPaid; purchase
 * flows are then paid, and what they buy stays owned until it is consumed. The store has no catalogue,
 * so no item details are ever answered.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IabHelper
{
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final int IABHELPER_ERROR_BASE = -1000;

	/** Set by tests alone: purchase flows are then paid. */
	public static boolean sPaid = false;
	private static final Map<String, Purchase> sOwned = new LinkedHashMap<String, Purchase>();

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener
	{
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	private boolean mDebugLog = false;
	private boolean mSetupDone = false;
	private int mRequestCode = -1;

	public IabHelper(Context ctx, String base64PublicKey)
	{
	}

	public void enableDebugLogging(boolean enable)
	{
		mDebugLog = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener)
	{
		mSetupDone = true;
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
	{
		mRequestCode = requestCode;
		if (mDebugLog)
			Log.d("IabHelper", "launchPurchaseFlow " + sku + (sPaid ? " (paid)" : " (not paid)"));
		if (!sPaid)
		{
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Not paid"), null);
		}
		else if (sOwned.containsKey(sku))
		{
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned"), null);
		}
		else
		{
			String json = "{\"productId\":" + JSONObject.quote(sku) + ",\"purchaseTime\":" + System.currentTimeMillis() + "}";
			Purchase purchase = new Purchase(json, "");
			sOwned.put(sku, purchase);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		}
	}

	/** Purchase flows are answered at once, so a result only tells whether it belongs to one. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		return requestCode == mRequestCode;
	}

	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException
	{
		if (!mSetupDone)
			throw new IabException(IABHELPER_ERROR_BASE, "Billing is not set up");
		Inventory inv = new Inventory();
		for (Purchase p : sOwned.values())
			inv.addPurchase(p);
		return inv;
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener)
	{
		try
		{
			Inventory inv = queryInventory(querySkuDetails, moreSkus);
			listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
		}
		catch (IabException e)
		{
			listener.onQueryInventoryFinished(e.getResult(), null);
		}
	}

	private IabResult consume(Purchase purchase)
	{
		if (sOwned.remove(purchase.getSku()) == null)
			return new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
	{
		listener.onConsumeFinished(purchase, consume(purchase));
	}

	public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener)
	{
		List<IabResult> results = new ArrayList<IabResult>();
		for (Purchase p : purchases)
			results.add(consume(p));
		listener.onConsumeMultiFinished(purchases, results);
	}

	public void dispose()
	{
		mSetupDone = false;
	}
}
