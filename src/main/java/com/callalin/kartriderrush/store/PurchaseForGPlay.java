/*
 * Google Play billing backend for IPurchase, built on IabHelper and shared as a lazily created
 * singleton. Initialize stores the context, key, product ids and listener, then starts the
 * helper's asynchronous setup. ReqQuery's inventory callback reports owned receipts and caches
 * product details as JSON in mProductInfo, which ReqInformation returns later. ReqInformation
 * therefore has data only after a query that fetched details. Purchases start in ReqPurchase and
 * finish through handleActivityResult, and ReqConfirm consumes owned items. Receipts are
 * "Base64(original JSON)/Base64(signature)".
 */
package com.callalin.kartriderrush.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.util.Base64;
import com.android.vending.billing.util.IabException;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 구글 플레이 결제 */
public class PurchaseForGPlay implements IPurchase {
	
	private Context mParent;
	private String mBase64EncodedPublicKey = "";
	private IabHelper mHelper;
	private OnPurchaseResultListener mResultListener;
	private static PurchaseForGPlay _instance = null;
	private List<String> mBillingCodes;
	
	/**
	 * Initialize must be called on the returned instance before any request, because the helper
	 * and listener are set only there.
	 */
	public static PurchaseForGPlay GetInstance(){
		if( _instance == null ){
			_instance = new PurchaseForGPlay();
		}
		return _instance;
	}
	
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
													= new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase info) {

			if (result.isFailure()) {
				int response = result.getResponse();				
				switch(response) {
				default:
					break;
				}
			} else {
	        	// The receipt joins the Base64 purchase JSON and the Base64 signature with a
	        	// slash.
	        	String ReceiptData = new StringBuilder( String.valueOf(Base64.encode(info.getOriginalJson().getBytes()))).append("/")
	          	        												.append(String.valueOf(Base64.encode(info.getSignature().getBytes()))).toString();

	        	if( mResultListener != null )
	        	{
	        		mResultListener.OnPurchaseBuy(ReceiptData.toString());
	        	}
        	
			}
		}
	};	
	
	/**
	 * Passed to launchPurchaseFlow; the activity must forward its onActivityResult to
	 * handleActivityResult so IabHelper can match this code.
	 */
	static final int RC_REQUEST = 10001;
	
	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener
										= new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (!result.isSuccess()) {
				// mParent is cast to Activity here and in the other toasts, so Initialize must
				// receive an Activity.
				Logger.PrintToast((Activity)mParent, result.getMessage());
			} else {
				if( mResultListener != null )
					mResultListener.OnPurchaseConfirm(ResultCode.Success, purchase.getSku());
			}
		}
	};
	IabHelper.OnConsumeMultiFinishedListener mMultiConsumeFinishedListener
											= new IabHelper.OnConsumeMultiFinishedListener() {
		
		@Override
		public void onConsumeMultiFinished(List<Purchase> purchases,
				List<IabResult> results) {

			for (int i = 0; i < results.size(); i++) {
				IabResult result = results.get(i);
				if (result.isFailure()) {
				}
				
			}
		}

	};

	
	// Listener that's called when we finish querying the items we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener 
										= new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			// On failure only a toast appears and the listener gets no callback.
			if (result.isFailure()) {
				Logger.PrintToast((Activity)mParent, result.getMessage());
				return;
			}

			JSONArray jsonProducts = new JSONArray();
			List<String> Receipts = new ArrayList<String>();
			// Each configured code adds a receipt if owned and a {title, price, billingcode} entry
			// if details came back.
			for (int i = 0; i < mBillingCodes.size(); i++) {

				String billingCode = mBillingCodes.get(i);
				if (inventory.hasPurchase(billingCode)) {

					Purchase purchase = inventory.getPurchase(billingCode);
					String ReceiptData = new StringBuilder( String.valueOf(Base64.encode(purchase.getOriginalJson().getBytes()))).append("/")
																	.append(String.valueOf(Base64.encode(purchase.getSignature().getBytes()))).toString();
					Receipts.add(ReceiptData);

				}
				
				// Check for item availability
				if (inventory.hasDetails(billingCode)) {
					SkuDetails detail = inventory.getSkuDetails(billingCode);
					JSONObject subObject = new JSONObject();
					try {
						subObject.put("title", detail.getTitle());
						subObject.put("price", detail.getPrice());
						subObject.put("billingcode", billingCode);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					jsonProducts.put(subObject);
				}
				
			}

			// mProductInfo is replaced only when at least one product had details, so an empty
			// result keeps the previous value.
			if( jsonProducts.length() > 0 )
			{
				mProductInfo = jsonProducts.toString();
				Logger.Print(ClassTag, mProductInfo);
			}
			if( mResultListener != null )
			{
				// Reports Success with the receipts list, which is empty when nothing is owned.
				mResultListener.OnPurchaseQuery(ResultCode.Success, Receipts);
			}
		}
	};
	
	/**
	 * Empty until a query returns product details.
	 */
	private String mProductInfo = "";
	
	@Override
	public void Initialize(Context ctx, String key, List<String> productId, OnPurchaseResultListener listener) {
		mParent = ctx;
		mBase64EncodedPublicKey = key;
		mResultListener = listener;
		mBillingCodes = productId;
		
		// An empty key throws here; a null key would fail at length() with a NullPointerException.
		if (mBase64EncodedPublicKey.length() <= 0) {
			throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
		}
		mHelper = new IabHelper(ctx, mBase64EncodedPublicKey);
		mHelper.enableDebugLogging(true);
		// Setup finishes asynchronously and reports only by toast on failure or log on success,
		// never through the result listener.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					Logger.PrintToast((Activity)mParent, result.getMessage());
				} else {
					Logger.Print(ClassTag, "[PurchaseForGPlay - startSetup] Success");
				}
			}
		});
	}

	@Override
	public void ReqPurchase(String productId) {
		// A missing helper or a null or empty product id is ignored without any callback.
		if (mHelper != null && productId != null && productId.length() > 0) {
			mHelper.launchPurchaseFlow(
					(Activity)mParent, 
					productId,
					RC_REQUEST, 
					mPurchaseFinishedListener);
		}
	}

	@Override
	public void ReqInformation() {
		if( mResultListener != null )
			mResultListener.OnPurchaseInfo(ResultCode.Success, Base64.encode(mProductInfo.getBytes()));
	}

	@Override
	public void ReqConfirm(String productId) {
		
		Logger.Print(ClassTag, "ReqConfirm : " + productId);
		if ( mHelper != null )
		{
			try
			{
				List<String> ListBillingCode = new ArrayList<String>();
				ListBillingCode.add(productId);

				String billingCode = productId;
				Log.d(ClassTag, "[PurchaseForGPlay - ReqConfirm] billingCode : " + billingCode);
				// Synchronous inventory query limited to this one id and without product details
				// (false); an owned purchase is consumed asynchronously and reported through
				// mConsumeFinishedListener.
				Inventory inventory = mHelper.queryInventory(false, ListBillingCode);
				
				if( inventory != null )
				{
					if (inventory.hasPurchase(billingCode)) {			
						Purchase purchase = inventory.getPurchase(billingCode);
						Log.d(ClassTag, "[PurchaseForGPlay - ReqConfirm] Consume : " + purchase.getSku());
						mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					}
				}				
			} catch( IabException e ) {
				
			}
		}
		
	}

	@Override
	public void ReqConfirm(List<String> productId) {
        if ( mHelper != null )
		{
        	int size = productId.size();
          	// An empty list skips the query; otherwise every owned purchase among the ids is
          	// consumed in one asynchronous batch.
          	if( size > 0 ){
        		try
    			{
        			Inventory inventory = mHelper.queryInventory(false, productId);
        			List<Purchase> requestConfirm = new ArrayList<Purchase>();
        			
        			for( int i = 0; i < productId.size(); i++ ){
        				String id = productId.get(i);
        				if( inventory.hasPurchase(id) ){
        					Purchase pid = inventory.getPurchase(id);
        					requestConfirm.add(pid);
        				}
        			}
        			
        			if( requestConfirm.size() > 0 ){
        				mHelper.consumeAsync(requestConfirm, mMultiConsumeFinishedListener);
        			}
    			} catch( IabException e ) {
    				
    			}
          	}
		}
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
		// Returns true when IabHelper recognised the request and handled the result.
		return mHelper.handleActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void Destroy() {
		if (mHelper != null) {
			Logger.Print(ClassTag, "[PurchaseForGPlay - Destroy]");
			mHelper.dispose();
			// Clearing the helper makes later requests no-ops and a second Destroy harmless.
			mHelper = null;
		}
	}
	
	@Override
	public void ReqQuery() {
		if (mHelper != null) {
			Logger.Print(ClassTag, "[PurchaseForGPlay - ReqQuery]");
			
			// With 20 or more codes the query skips product details, so only receipts come back
			// and mProductInfo is not refreshed; fewer codes fetch details too.
			if( mBillingCodes.size() >= 20 )
			{
				mHelper.queryInventoryAsync(false, mBillingCodes, mGotInventoryListener);
			}else
			{
				mHelper.queryInventoryAsync(true, mBillingCodes, mGotInventoryListener);
			}
		}
	}
}
