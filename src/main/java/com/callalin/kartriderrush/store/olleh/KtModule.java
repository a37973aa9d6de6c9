/*
 * Runs one in-app billing session as a full-screen activity that returns to its launcher. onCreate
 * takes the billing code and public key from the launching intent and registers mInAppListListener
 * through the inherited init. It then either requests the usable item list (code "restore") or
 * posts a purchase. The listener shares the four item lists, requestMode and PID with those paths.
 * Purchase and error replies go back as a "data" extra of 1 or -1, while restored or already-owned
 * items are sent to the Unity object purchase_button as purchaseComplete.
 */
package com.callalin.kartriderrush.store.olleh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.ResDIListExpand;
import com.kt.olleh.inapp.net.ResDIListExpandRecord;
import com.kt.olleh.inapp.net.Response;
import com.callalin.kartriderrush.R;
import com.callalin.kartriderrush.core.natives;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Vector;

public class KtModule extends KTInAppActivity {
	
	/**
	 * The launching intent; callbacks add extras to it and pass it to setResult, so the caller
	 * reads the outcome from the same object it sent.
	 */
	Intent intent;

	private String PID = "";
	private String AID = "";
	
	public String BP_IP = null;
	public int BP_Port = 0;
	
	int index = 0;
	String id = "";
	
	/**
	 * 0 for restore, 1 for a single purchase; OnResultAPI reads it to decide what the returned
	 * item list is used for.
	 */
	int requestMode = 0;
	
	/**
	 * Parallel lists: index i in each one describes the same record, and every getUseDiList reply
	 * clears and refills all four.
	 */
	ArrayList<String> GiftFlag;
	ArrayList<String> DiID;
	ArrayList<String> DiTitle;
	ArrayList<String> Price;
	
	Handler mHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);	// 전체화면모드 실행
		
		GiftFlag = new ArrayList<String>();
		DiID = new ArrayList<String>();
		DiTitle = new ArrayList<String>();
		Price = new ArrayList<String>();
		
		intent = getIntent();
		
		// 결제 정보가 넘어오는 구간
		id = intent.getExtras().getString("billingCode");
		AID = intent.getExtras().getString("publicKey");
		
		mHandler = new Handler();
		
		// The listener field is already set here, since field initializers run at construction,
		// before onCreate.
		init(mInAppListListener);
		// 레스토어코드 일 경우
		if(id.equalsIgnoreCase("restore"))
		{
			Log.d("iaplog", "################## restore start ################## "+id);
			requestMode = 0;
			getDIUsableList(AID);
		}
		else
		{
			Log.d("iaplog", "################## getDIPurchaseList start ##################"+id);
			
			requestMode = 1;
			
			requestPurchase(id);
		}
	}
	
	OnInAppListener mInAppListListener  = new OnInAppListener(){

		@Override
		public void OnResultAPI(String ApiName, Response response) {
			
			
			/** getUseDiList 의 응답을 처리 합니다. */
			Log.d("iaplog", "################## OnResultAPI start ##################");
			// Only a getUseDiList reply does anything; getBuyDiList and any other API name fall
			// through with no effect.
			if(ApiName.equalsIgnoreCase("getUseDiList"))
			{
				Log.d("iaplog", "################## OnResultAPI > getUseDiList ##################");
				ResDIListExpand mResList = (ResDIListExpand)response;
				
				Vector<ResDIListExpandRecord> record = mResList.getRecord();
				
				GiftFlag.clear();
				DiID.clear();
				DiTitle.clear();
				Price.clear();
				
				int DiPurchaseListLength = record.size();

				Log.d("iaplog", "################## OnResultAPI > getUseDiList ##################:"+DiPurchaseListLength);
				if(DiPurchaseListLength>0)
				{
					for(int i=0;i<DiPurchaseListLength;i++)
					{
						GiftFlag.add(record.get(i).getGiftFlag().toString());
						DiID.add(record.get(i).getDiID().toString());
						DiTitle.add(record.get(i).getDiTitle().toString());
						Price.add(record.get(i).getPrice().toString());

						Log.d("iaplog", "-------GiftFlag:"+record.get(i).getGiftFlag().toString());
						Log.d("iaplog", "-------DiID:"+record.get(i).getDiID().toString());
						Log.d("iaplog", "-------DiTitle:"+record.get(i).getDiTitle().toString());
						Log.d("iaplog", "-------Price:"+record.get(i).getPrice().toString());
						
						Log.d("iaplog", "-------------------------------------------");
						
					}
				}
				
				// requestMode 가 restore 일경우, 보유 아이템을 게임에 전송한다.
				if(requestMode==0)
				{
					Log.d("iaplog", "################## OnResultAPI > requestMode ==0 ##################:");
					// 보유 아이템 여부를 전송합니다.
					String _AID ="";
					
					// Restore: reports every owned DiID to Unity, then closes without setResult;
					// an empty list shows only the message.
					Toast.makeText(KtModule.this, getString(R.string.msg_market_restore), Toast.LENGTH_LONG).show();
					
					
					for(int ii=0;ii<DiPurchaseListLength;ii++)
					{
						_AID = DiID.get(ii);

						// 재구매를 처리합니다.
						UnityPlayer.UnitySendMessage("purchase_button", "purchaseComplete", _AID);
					}
					
					finish();
				}
				else
				{
					Log.d("iaplog", "################## OnResultAPI > one item ##################:");
					
					// Case-insensitive match against the requested PID, so "gem10" counts as owned
					// when DiID "GEM10" is listed.
					Boolean isbuy = false;
					for(int i=0;i<DiPurchaseListLength;i++)
					{
						if(DiID.get(i).equalsIgnoreCase(PID))
							isbuy = true;
					}

					Log.d("iaplog", "################## OnResultAPI > one item2 ##################:"+isbuy);
					
					// diId의 아이템이 보유 중인지 여부에 따라 아래의 코드를 실행시킨다.
					if(isbuy == false)
					{
						try{
							
							// Not owned: starts the purchase; an exception here is caught and
							// ignored, and the activity stays open.
							purchase(AID,PID);
						}catch(Exception e){}
					}
					else
					{
						UnityPlayer.UnitySendMessage("purchase_button", "purchaseComplete", id);
						Toast.makeText(KtModule.this, getString(R.string.msg_repurchased), Toast.LENGTH_LONG).show();
						KtModule.this.finish();	
					}
				}
			}
			else if(ApiName.equalsIgnoreCase("getBuyDiList"))		// 미완성
			{
				
			}

		}

		@Override
		public void OnResultOLDAPI(String ApiName, String strResult) {
			// 기존 KT API를 사용할 경우의 응답값 처리
			
			Log.d("iaplog", "################## OnResultOLDAPI start ##################");
		}
		
		

		@Override
		public void OnError(String errCode, String errMsg) {
			// 실행 에러에 대한 응답값 처리
			
			natives.HideIndicator();
			Toast.makeText(KtModule.this, errMsg, Toast.LENGTH_LONG).show();
			// Failure is -1 but still RESULT_OK, so the caller must read the extra, not the result
			// code; the success callback below returns 1.
			intent.putExtra("data", -1);
			setResult(Activity.RESULT_OK, intent);
			KtModule.this.finish();	
			
		}
		
		@Override
		public void OnResultPurchase(String receipt) {
			// 아이템 구매후 응답값 처리
			
			Log.d("iaplog", "################## OnResultPurchase start ########:"+receipt);
			
			// 정상 구매시 -1이 응답 됩니다.
			
			intent.putExtra("data", 1);
			setResult(Activity.RESULT_OK, intent);
			finish();	
				
		}

		@Override
		public void OnResultFileURL(String ApiName, String strResult) {
			// 기존 API 사용할경우의 download 처리
			Log.d("iaplog", "################## OnResultFileURL start ##################");
		}
	};
	
	public void requestPurchase(String id_)
	{	
		Log.d("iaplog", "################## kt request ##################"+id_);
		 
		PID  = id_;
		
		try {
			// Posting defers the purchase until after onCreate returns, on the thread that created
			// mHandler.
			mHandler.post(new Runnable()
			{
				
				public void run()
				{
					
					GregorianCalendar gc = new GregorianCalendar();
					
					long milis = gc.getTimeInMillis();
					
					// Joins the current milliseconds and the product id, e.g. 12345 and "gem10"
					// give "12345_gem10", and stores it on the intent as "tid".
					String tid = ""+milis+"_"+PID;
					
					intent.putExtra("tid", tid);
					
					purchase(AID,PID);
				}
				
			});
			
		} catch (Exception e) {

		}
	}
}
