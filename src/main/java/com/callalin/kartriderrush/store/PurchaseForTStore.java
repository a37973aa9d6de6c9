/*
 * Runs T store purchases and product lookups through IapPlugin behind IPurchase, kept as a lazily
 * created singleton. Initialize stores the context, app id, listener and activity Handler, then
 * posts plugin creation to that Handler. Purchase and product-info calls made before that post
 * runs find no plugin and send nothing. ReqPurchase and ReqInformation send requests whose answers
 * arrive in plugin callbacks, which parse the JSON into a Response and report to the listener.
 * Destroy exits and drops the plugin, while query and single confirm answer Success at once.
 */
package com.callalin.kartriderrush.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.android.vending.licensing.Base64;
import com.callalin.kartriderrush.KartRiderRushActivity;
import com.callalin.kartriderrush.store.tstore.helper.CommandBuilder;
import com.callalin.kartriderrush.store.tstore.helper.ConverterFactory;
import com.callalin.kartriderrush.store.tstore.helper.ParamsBuilder;
import com.callalin.kartriderrush.store.tstore.pdu.Response;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseForTStore implements IPurchase {
	private static PurchaseForTStore _instance = null;
	private IapPlugin mPlugin;
	private Context mParent ;
	private Handler mHandler;
	private OnPurchaseResultListener mResultListener = null;
	private String mBase64EncodedPublicKey = "";
	/**
	 * Holds the transaction id of the latest purchase. The callback reads this field rather than a
	 * captured copy, so it sees whatever the most recent ReqPurchase set.
	 */
	private String tid = "";
	/**
	 * Builds the JSON command string for the product-info request from the app id.
	 */
	private CommandBuilder mBuilder = new CommandBuilder();
	
	public static PurchaseForTStore GetInstance() {
		if(_instance == null) {
			_instance = new PurchaseForTStore() ;
		}
		return _instance ;
	}
			
	public void Initialize(Context ctx, String publicKey, List<String> billings, OnPurchaseResultListener listener) {
		mParent = ctx ;
		// The cast requires ctx to be KartRiderRushActivity, otherwise ClassCastException is
		// thrown before any check below.
		mHandler = ((KartRiderRushActivity)mParent).mHandler ;
		mBase64EncodedPublicKey = publicKey ;
		mResultListener = listener ;
		
		if (mBase64EncodedPublicKey.length() <= 0) {
			throw new RuntimeException("Please put your app's public key in PurchaseForTStore. See README.");
		}
		if (mResultListener == null)
			throw new RuntimeException("[PurchaseForTStore - Initialize] Listener is null");
			
		// Plugin creation is deferred to the Handler, so mPlugin stays null until this runnable
		// executes.
		mHandler.post( new Runnable() {
			@Override
			public void run() {
				mPlugin = IapPlugin.getPlugin(mParent);
			}
		});
	}
	
	public void ReqPurchase(final String billingCode) {
		
		// Without a plugin the call returns with no listener callback.
		if ( mPlugin != null ) {
			GregorianCalendar gc = new GregorianCalendar();
			long milis = gc.getTimeInMillis() ;
			// The tid joins the current epoch milliseconds and the billing code; for example,
			// 12345 and "gem10" give "12345_gem10".
			tid = milis + "_"+ billingCode;
			
			ParamsBuilder pb = new ParamsBuilder();
			// The public key is sent as the appid, and the product name and bpinfo are sent empty.
			pb.put("appid", mBase64EncodedPublicKey).put("product_id", billingCode);
			pb.put("product_name", "");
			pb.put("tid", tid);
			pb.put("bpinfo", "");
			
			
			String parameter = pb.build();
			// The returned Bundle only acknowledges that the request was sent; the payment outcome
			// comes later through this callback.
			Bundle req = mPlugin.sendPaymentRequest(parameter, new IapPlugin.RequestCallback() {

				@Override
				public void onResponse(IapResponse data) {
					
					// Missing or empty content, a body that converts to null, and any result code
					// other than "0000" each report error "3".
					if(data != null && data.getContentLength() > 0) {
						Response response = ConverterFactory.getConverter().fromJson(data.getContentToString());
						
						if( response == null ) {
							if (mResultListener!=null)
								mResultListener.OnPurchaseError( String.valueOf(3) );
							return ;
						}
						if( !response.result.code.equals("0000") ) {
							if (mResultListener!=null)
								mResultListener.OnPurchaseError( String.valueOf(3) );
						} else {
							JSONObject json = new JSONObject();
							try {
								json.put("appid", mBase64EncodedPublicKey);
								json.put("txid", response.result.txid);
								json.put("signdata", response.result.receipt);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						
							// The receipt is tid/store receipt/billingCode, with each part
							// Base64-encoded and joined by slashes.
							String ReceiptData = Base64.encode(new String(tid).getBytes()) + "/" + Base64.encode(new String(response.result.receipt).getBytes()) + "/" + Base64.encode(new String(billingCode).getBytes());
								
							if (mResultListener!=null)
								mResultListener.OnPurchaseBuy(ReceiptData.toString());
						}
					} else {
						if (mResultListener!=null)
							mResultListener.OnPurchaseError( String.valueOf(3) );
					}
					
				}

				@Override
				public void onError(String reqid, String errcode, String errmsg) {
					// Every plugin error is reported as "3", whatever its code or message.
					mResultListener.OnPurchaseError( String.valueOf(3) );
				}
			});
			
			// A null Bundle or a missing or empty "req.id" means the request was not taken, and
			// both cases report error "3".
			if(req == null) {
				if (mResultListener != null)
					mResultListener.OnPurchaseError( String.valueOf(3) ) ;
				return ;
			}
			String id = req.getString("req.id");
	        if(id == null || id.length() == 0) {
	        	if (mResultListener != null)
					mResultListener.OnPurchaseError( String.valueOf(3) ) ;
	        }
		}
	}

	
	public void ReqInformation() {
		if ( mPlugin != null ) {
				String json = mBuilder.requestProductInfo(mBase64EncodedPublicKey);

				mPlugin.sendCommandRequest(json, new IapPlugin.RequestCallback() {
					
					@Override
					public void onResponse(IapResponse data) {
						// Every outcome here reports ResultCode.Success. A failure differs only by
						// carrying the Base64 of an empty string instead of a product list.
						if( data != null && data.getContentLength() != 0 ) {
							try {

								String jsonData = data.getContentToString();
								Logger.Print("IPurchase", jsonData);
								Response response;
								
								response = ConverterFactory.getConverter().fromJson(data.getContentToString());
								
								if( !response.result.code.equals("0000") ) {

									Logger.Print("IPurchase", "[PurchaseForTStore - ReqInformation] : " + response.result.message);

									if (mResultListener != null) {
										mResultListener.OnPurchaseInfo(ResultCode.Success, Base64.encode("".getBytes()));
									}	
								} else {

									List<Response.Product> informations = response.result.product;
									JSONArray jsonProducts = new JSONArray();
						
									for(int i = 0; i < informations.size(); i++) {
										JSONObject subObject = new JSONObject();
										
										String title = informations.get(i).name;
										String billingCode = informations.get(i).id;
										// Price is truncated to int and grouped by the default
										// locale; for example, 12000.0 becomes "12,000" in an
										// English locale.
										String price = String.format("%,d", (int)informations.get(i).price);
										
										Logger.Print("IPurchase", "title : " + title +", price : " + price + ", billingCode : " + billingCode);

											subObject.put("title", title);
											subObject.put("price", price);
											subObject.put("billingcode", billingCode);
	
										jsonProducts.put(subObject);
									}
					
									Logger.Print("IPurchase", jsonProducts.toString());
									
									if (mResultListener != null) {
										// The payload is the Base64 of a JSON array of objects
										// with title, price and billingcode keys.
										mResultListener.OnPurchaseInfo(ResultCode.Success, Base64.encode(jsonProducts.toString().getBytes()));
									}	
								}
							} catch (JSONException e) {
								// A JSONException from put ends the loop and sends no callback.
								e.printStackTrace();
							}
						}  else {
							if (mResultListener != null) {
								mResultListener.OnPurchaseInfo(ResultCode.Success, Base64.encode("".getBytes()));	
							}
						}
					}
					
					@Override
					public void onError(String reqid, String errcode, String errmsg) {

						if (mResultListener != null) {
							mResultListener.OnPurchaseInfo(ResultCode.Success, Base64.encode("".getBytes()));
						}
					}
				});
	
		} else {
		
			// Only logged, so the listener gets no OnPurchaseInfo for this call.
			Logger.Print("IPurchase", "ReqInformation : IapPlugin is null");
			
		}
	
	}
	
	public void ReqConfirm(String orderNumber) {
		if (mResultListener != null) {
	        	mResultListener.OnPurchaseConfirm(ResultCode.Success, orderNumber) ;
	    }
	}
	
	public void ReqConfirm(List<String> orderNumbers) {
		Logger.Print("IPurchase", "API does not support [PurchaseForTStore - ReqMultiConfirm]") ;
	
	}
	
	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
		Logger.Print("IPurchase", "[PurchaseForTStore - handleActivityResult]");

		// Nothing is started for result here, so the method only logs and returns false.
		return false ;
	}

	
	@Override
	public void Destroy() {
		if ( mPlugin != null ) {

			Logger.Print("IPurchase", "Destroy : IapPlugin is not null");
			// After exit, nulling the field turns later purchase and info calls into no-ops until
			// Initialize posts a new plugin.
			mPlugin.exit();
			mPlugin = null;
			
		} else {
		
			Logger.Print("IPurchase", "Destroy : IapPlugin is null");
			
		}
	}

	@Override
	public void ReqQuery() {
		if(mResultListener != null) {
    		// Reports Success with a null payload immediately; the plugin is not queried.
    		mResultListener.OnPurchaseQuery(ResultCode.Success, null) ;
    	}
	}

}
