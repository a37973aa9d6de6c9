/*
 * Runs one in-app purchase for the product id passed in the launching intent's "unityPid" extra
 * and returns the outcome to the caller. onCreate builds a Handler-backed observer and a
 * BillingService, registers the observer with ResponseHandler, then sends the purchase request.
 * The observer's callbacks write a "data" extra (1 on success, -1 otherwise) into the same intent
 * and finish the activity. The result code is always RESULT_OK, so callers must read "data" to
 * tell success from failure.
 */
package com.callalin.kartriderrush.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.BillingService;
import com.android.vending.billing.Consts;
import com.android.vending.billing.PurchaseObserver;
import com.android.vending.billing.ResponseHandler;
import com.callalin.kartriderrush.KartRiderRushActivity;
import com.callalin.kartriderrush.R;

import java.util.GregorianCalendar;

public class MarketModule extends Activity{

	String PID = "";
	/**
	 * Stays null, so every request carries no developer payload.
	 */
	private String mPayloadContents = null;
	private BillingService mBillingService				= null;
	private IAPPurchaseObserver mPurchaseObserver		= null;
	private Intent intent							= null;
	private Handler mHandler								= null;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
				
		mHandler  = new Handler();
		mPurchaseObserver	= new IAPPurchaseObserver(mHandler);
		mBillingService		= new BillingService();
		mBillingService.setContext(this);
		// Registration comes before requestPurchase so the billing responses have a listener when
		// they arrive.
		ResponseHandler.register(mPurchaseObserver);
		
		
		intent = getIntent();
		// The launching intent must carry extras; getExtras returns null otherwise and this line
		// throws.
		PID = intent.getExtras().getString("unityPid");

		requestPurchase();
		// Cleared right after the request is sent, before any billing response arrives.
		KartRiderRushActivity.flagPurchasing  = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBillingService.stopService(new Intent("com.android.vending.billing.MarketBillingService.BIND"));
		mBillingService.unbind();
		finish();
	}

	public void requestPurchase(){
		Log.d("jaeduk", "################## request ##################");
		GregorianCalendar gc = new GregorianCalendar();
		long milis = gc.getTimeInMillis();
		// The transaction id joins the current time and product id, e.g. 1000 and "gold" give
		// "1000_gold"; it travels back to the caller on the result intent.
		String tid = milis + "_" + PID;
		intent.putExtra("tid", tid);

		try {
			// On a false return the activity closes without setResult, so the caller receives the
			// default RESULT_CANCELED.
			if (!mBillingService.requestPurchase(PID, "inapp", mPayloadContents)) {
				ShowToast(getString(R.string.msg_market_error));
				finish();
			}
		} catch (Exception e) {
			Log.d("#####", e.toString());
		}
	}
	public void ShowToast(String msg){
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	private class IAPPurchaseObserver extends PurchaseObserver {
		public IAPPurchaseObserver(Handler handler) {
			super(MarketModule.this, handler);
		}

		@Override
		public void onBillingSupported(boolean supported, String type) {
			// Only the unsupported case acts; a supported service leaves the pending request to
			// finish on its own.
			if (!supported) {
				intent.putExtra("data", -1);
				setResult(RESULT_OK, intent);
				finish();
			}
		}

		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
				int quantity, long purchaseTime, String developerPayload) {
		}

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
				Consts.ResponseCode responseCode) {
			// Every code other than RESULT_OK, cancel included, maps to "data" -1.
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				intent.putExtra("data", 1);
				setResult(RESULT_OK, intent);
			} else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
				intent.putExtra("data", -1);
				setResult(RESULT_OK, intent);
			} else {
				intent.putExtra("data", -1);
				setResult(RESULT_OK, intent);
			}
			finish();
		}

		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
			Log.d("#####", "onRestoreTransactionsResponse");
			
			if (responseCode != Consts.ResponseCode.RESULT_OK) {
				ShowToast(responseCode.toString());
			}
			finish();
		}		
	}
}
