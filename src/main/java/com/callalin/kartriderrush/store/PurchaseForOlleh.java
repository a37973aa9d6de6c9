/*
 * Runs Olleh store purchases behind IPurchase as a lazily created singleton. Initialize must run
 * first, because it stores the context, key, listener and the activity's Handler that later
 * requests rely on. A purchase posts to that Handler to launch KtModule for result with request
 * code 0. The host activity must pass its result to handleActivityResult, which turns the returned
 * extras into a listener error or a slash-joined Base64 receipt. Query and single confirm answer
 * Success at once without contacting the store.
 */
package com.callalin.kartriderrush.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.android.vending.billing.util.Base64;
import com.callalin.kartriderrush.KartRiderRushActivity;
import com.callalin.kartriderrush.store.olleh.KtModule;

import java.util.List;

public class PurchaseForOlleh implements IPurchase {

    private static PurchaseForOlleh _instance = null;
    private Context mParent = null ;
    private OnPurchaseResultListener mResultListener = null;
    private String mBase64EncodedPublicKey = "";
    
	private Handler mHandler =  null ;
    
    /**
     * Creates the instance on the first call and returns that same one afterwards, so the state
     * set by Initialize is shared by every caller.
     */
    public static PurchaseForOlleh GetInstance() {
        if (_instance == null)
            _instance = new PurchaseForOlleh();
        return _instance;
    }
    
    @Override
    public void Initialize(Context ctx, String publicKey, List<String> billings, OnPurchaseResultListener listener) {
    	mParent = ctx;
    	mBase64EncodedPublicKey = publicKey;
        mResultListener = listener;
        // The cast ties ctx to KartRiderRushActivity, so any other Context type throws
        // ClassCastException here after the three fields above are already set.
        mHandler  = ((KartRiderRushActivity)ctx).mHandler ;
        
        if (mBase64EncodedPublicKey.length() <= 0) {
            throw new RuntimeException("Please put your app's public key in PurchaseForOlleh. See README.");
        }
        if (mResultListener==null)
            throw new RuntimeException(
                    "[PurchaseForOlleh - Initialize] Listener is null");       
    }

    @Override
    public void Destroy(){
    	
    }
    
    @Override
    public void ReqInformation() {

    }
    
    @Override
    public void ReqQuery() {
    	if(mResultListener != null) {
    		// Reports Success with a null payload straight away; no store is asked about
    		// unfinished purchases.
    		mResultListener.OnPurchaseQuery(ResultCode.Success, null) ;
    	}
    }
    
    @Override
    public void ReqPurchase(final String billingCode){
    	try {
    			// The launch is posted to the activity's Handler, so this method returns before
    			// KtModule starts, and the outcome arrives later through handleActivityResult.
    			mHandler.post(new Runnable() {
	    			
	    			@Override
					public void run() {
	    				
	    				// KtModule receives the billing code and key as extras, and the request
	    				// code 0 given to startActivityForResult is the one matched by case 0 in
	    				// handleActivityResult.
	    				Intent i = new Intent(mParent, KtModule.class);
		    			i.putExtra("billingCode", billingCode);
		    			i.putExtra("publicKey", mBase64EncodedPublicKey);
		    			((Activity)mParent).startActivityForResult(i, 0);
		    			
	    			}
	    		});
		}	
		catch(Exception e) {
					
		}
    }

    @Override
    public void ReqConfirm(String orderNumber){
    	if(mResultListener != null) {
    		// Echoes the order number back as confirmed without contacting the store.
    		mResultListener.OnPurchaseConfirm(ResultCode.Success, orderNumber) ;
    	}
    }
    
    @Override
    public void ReqConfirm(List<String> orderNumbers){
    	Logger.Print("IPurchase", "API does not support [PurchaseForOlleh - ReqMultiConfirm]") ;
    }
    
    public boolean handleActivityResult(int requestCode, int resultCode, Intent i) {
		
    	Logger.Print("IPurchase", "[PurchaseForOlleh - handleActivityResult]");
    	
    	switch(requestCode) {
			case 0 : { // OLLEH
					
				if(resultCode == Activity.RESULT_OK) {
					// KtModule returns data as -1, 0 or 1. Any other value, and any result code
					// other than RESULT_OK, ends with no listener call at all.
					int re = i.getExtras().getInt("data");
					
					if(re == -1) {
						
			            if (mResultListener!=null)
			                mResultListener.OnPurchaseError( String.valueOf(3));
			            
						// unknown error
					}
					else if(re == 0) {
						// Cancel
			            if (mResultListener!=null)
			                mResultListener.OnPurchaseError( String.valueOf(5));
					}
					else if(re == 1) {
						
						// Success
			        		
						String tid 		   = i.getExtras().getString("tid");
			        	String billingCode = i.getExtras().getString("billingCode");
		
			        	// The tid is encoded twice, so the receipt is tid/tid/billingCode in
			        	// Base64; for example, tid "T1" with code "gem10" gives
			        	// "VDE=/VDE=/Z2VtMTA=".
			        	String receipt = Base64.encode(new String(tid).getBytes()) + "/" + Base64.encode(new String(tid).getBytes()) + "/" + Base64.encode(new String(billingCode).getBytes());
			        	if (mResultListener != null) {
			                mResultListener.OnPurchaseBuy(receipt);
			            }
					}
					
				}
			}
			break ;
    		default : break ;
    		
    	}

    	// Returns false on every path, including a handled request code 0.
    	return false ;
    }
    
}
