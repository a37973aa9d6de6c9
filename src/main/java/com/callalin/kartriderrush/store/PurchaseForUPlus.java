package com.callalin.kartriderrush.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.android.vending.billing.util.Base64;
import com.callalin.kartriderrush.KartRiderRushActivity;
import com.callalin.kartriderrush.R;
import com.callalin.kartriderrush.store.uplus.LgtModule;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class PurchaseForUPlus implements IPurchase {

   private static PurchaseForUPlus _instance = null;
   private Context mParent = null ;
   private OnPurchaseResultListener mResultListener = null;
   private String mBase64EncodedPublicKey = "";
   
	private Handler mHandler =  null ;
   
   /**
    * Creates the instance on the first call and returns that same one afterwards, so every caller
    * shares the state set by Initialize.
    */
   public static PurchaseForUPlus GetInstance() {
       if (_instance == null)
           _instance = new PurchaseForUPlus();
       return _instance;
   }
   
   @Override
   public void Initialize(Context ctx, String publicKey, List<String> billings, OnPurchaseResultListener listener) {
	   mParent = ctx;
   	mBase64EncodedPublicKey = publicKey;
       mResultListener = listener;
       // The cast requires ctx to be KartRiderRushActivity, and it runs after the fields above are
       // already overwritten.
       mHandler  = ((KartRiderRushActivity)ctx).mHandler ;
       
       if (mBase64EncodedPublicKey.length() <= 0) {
           throw new RuntimeException("Please put your app's public key in PurchaseForUPlus. See README.");
       }
       if (mResultListener==null)
           throw new RuntimeException(
                   "[PurchaseForUPlus - Initialize] Listener is null");       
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
   		mResultListener.OnPurchaseQuery(ResultCode.Success, null) ;
   	}
   }
   
   @Override
   public void ReqPurchase(final String billingCode){
	   
	   // The dialog is built on UnityPlayer.currentActivity and shown on its UI thread, while the
	   // purchase screen is later started from mParent.
	   final Activity act = UnityPlayer.currentActivity;
       act.runOnUiThread( new Runnable() {
       	@Override
			public void run() {
       		AlertDialog.Builder builder = new AlertDialog.Builder(act);
       		// Because the dialog cannot be cancelled, only the two buttons close it.
       		builder.setMessage(R.string.msg_tstore_confirmpurchase)
		   			.setCancelable(false)
		   			.setNegativeButton(R.string.bt_cancel, new DialogInterface.OnClickListener() {
		   				// Cancel just closes the dialog, and the listener is never told about this
		   				// purchase.
		   				public void onClick(DialogInterface dialog, int id) {
		   				}
		   			})
		   			.setPositiveButton(R.string.bt_ok, new DialogInterface.OnClickListener() {
		   				public void onClick(DialogInterface dialog, int id) {
		   					// OK hands the launch to mHandler, and the request code 0 passed below
		   					// is the one handleActivityResult matches.
		   					mHandler.post(new Runnable() {
				    			
				    			@Override
								public void run() {
				    				
				    				Intent i = new Intent(mParent, LgtModule.class);
					    			i.putExtra("billingCode", billingCode);
					    			i.putExtra("publicKey", mBase64EncodedPublicKey);
					    			((Activity)mParent).startActivityForResult(i, 0);
					    			
				    			}
				    		});
		   				}
			   			});
       		AlertDialog alert = builder.create();
       		alert.show();
       	}});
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
   	Logger.Print("IPurchase", "API does not support [PurchaseForUPlus - ReqMultiConfirm]") ;
   }
   
   public boolean handleActivityResult(int requestCode, int resultCode, Intent i) {
		
   	Logger.Print("IPurchase", "[PurchaseForUPlus - handleActivityResult]");
   	
   	switch(requestCode) {
			case 0 : { // UPLUS
					
				// Unlike the Olleh flow, any result code other than RESULT_OK reports error "3"
				// here.
				if(resultCode != Activity.RESULT_OK) {
					if (mResultListener!=null)
		                mResultListener.OnPurchaseError( String.valueOf(3));
				}	
				else {
					// A data value of -1 maps to error "3" and 0 maps to "5". Any value other than
					// -1, 0 or 1 reports nothing.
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
		
			        	// The tid fills both the first and second parts, so the receipt is
			        	// tid/tid/billingCode, each Base64-encoded.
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
