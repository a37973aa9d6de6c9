/*
 * Drives a purchase through the IAPActivity billing library for the product id in the launching
 * intent's "unityPid" extra. onCreate configures IAPLibSetting with the app id, server fields and
 * mClientListener, calls IAPLibInit, then calls request. request and purchaseDlg post their work
 * to mHandler, so mHandler must exist before request runs. purchaseDlg builds a transaction id and
 * opens the library's purchase dialog. Listener callbacks report through the intent's "data" extra
 * (1 after an item query completes, -1 on a dialog error) or simply finish on cancels.
 */
package com.callalin.kartriderrush.tstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;
import com.callalin.kartriderrush.R;
import com.callalin.kartriderrush.core.natives;

import java.util.GregorianCalendar;

public class SktModule extends IAPActivity {
	private String PID		= "";
	private String AID	= "OA00279045";
	/**
	 * Copied into the library settings in onCreate, so later changes do not reach the library.
	 */
	public String BP_IP				= null;
	public int BP_Port				= 0;
	
	Intent intent;
	Handler mHandler;
	
	IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener() {
		
		@Override
		public void onJuminNumberDlgCancel() {
			finish();
		}
		
		@Override
		public void onJoinDialogCancel() {
		}
		
		
		// Only types 2004 and 2007 change the flow; the other listed cases only log, and unmatched
		// types do nothing before the indicator is hidden.
		@Override
		public void onError(int errType, int detailType) {
			switch(errType) {
			case 2000:
				switch(detailType) {
				case 1:
					Log.d("jaeduk", "JAVA >> onError :  ");
					break;
					
				case 2:
					Log.d("jaeduk", "JAVA >> onError :  ");
					break;
					
				case 11:
					Log.d("jaeduk", "JAVA >> onError : ");
					break;
					
				}
				break;
				
			case 2001:
				switch(detailType) {
				case 2:
					Log.d("jaeduk", "JAVA >> onError : ");
					break;
					
				case 4:
					Log.d("jaeduk", "JAVA >> onError :  ");
					break;
					
				case 9:
					Log.d("jaeduk", "JAVA >> onError : ");
					break;
					
				case 11:
					Log.d("jaeduk", "JAVA >> onError :");
					break;
					
				}
				break;
				
			case 2004:
				ShowToast("No purchase records.");
				finish();
				break;
				
			case 2007:
				// Reopens the purchase dialog, which generates a fresh transaction id.
				purchaseDlg();
				break;
				
			}
			natives.HideIndicator();
		}
		
		@Override
		public Boolean onItemQueryComplete() {
			// Marks success but does not finish; the activity closes later in
			// onItemPurchaseComplete.
			intent.putExtra("data", 1);
			setResult(RESULT_OK, intent);
			return true;
		}
		
		@Override
		public void onItemPurchaseComplete() {
			finish();
		}
		
		@Override
		public void onPurchaseDismiss() {
		}
		
		@Override
		public void onItemUseQuery(ItemUse arg0) {
		}
		
		@Override
		public void onItemAuthInfo(ItemAuthInfo pItem) {
		}
		
		@Override
		public void onWholeQuery(ItemAuth[] pItems) {
		}
		
		@Override
		public void onDlgError() {
			intent.putExtra("data", -1);
			setResult(RESULT_OK, intent);
			finish();
		}
		
		@Override
		public void onDlgAutoPurchaseInfoCancel() {
			// Cancel paths finish without setResult, so the caller gets the default
			// RESULT_CANCELED.
			finish();
		}

		@Override
		public void onDlgPurchaseCancel() {
			finish();
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		Log.d("jaeduk", "################## IAPLibSetting start ##################");
		mHandler  = new Handler();
		IAPLibSetting setting = new IAPLibSetting();
		setting.AppID = AID;
		setting.BP_IP = BP_IP;
		setting.BP_Port = BP_Port;
		setting.ClientListener = mClientListener;
		
		IAPLibInit(setting);
		
		intent = getIntent();
		// The intent must carry extras, or getExtras returns null and this line throws.
		String id = intent.getExtras().getString("unityPid");
		request(id);
	}

	public void request(String id){
		Log.d("jaeduk", "################## skt request ##################");
		PID = id;
		Log.d("jaeduk", "################## PID ##################:" + PID);
		try {
			// Posting defers the toast and dialog until after onCreate returns; any exception from
			// posting is silently dropped.
			mHandler.post(new Runnable() {
				public void run() {
					ShowToast(getString(R.string.msg_waitamoment));
					purchaseDlg();
				}
			});
		} catch (Exception e) {
		}
	}
	
	public int purchaseDlg() {
		try {
			// The post runs the dialog asynchronously, so the returned 1 says nothing about the
			// purchase outcome.
			mHandler.post(new Runnable() {
				public void run() {
					GregorianCalendar gc = new GregorianCalendar();
					long milis = gc.getTimeInMillis();
					// A new id is built on each call, e.g. 1000 and "gold" give "1000_gold"; it is
					// stored on the intent so it returns with the result.
					String tid = milis + "_" + PID;
					Log.d("#####", "----------------- tid : " + tid);
					intent.putExtra("tid", tid);
					popPurchaseDlg(PID, null, tid, null);
				}
			});
		} catch (Exception e) {
		}
		return 1;				
	}
	
	public void ShowToast(String msg){
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	public void ShowLongToast(String msg){
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.show();
	}
}
