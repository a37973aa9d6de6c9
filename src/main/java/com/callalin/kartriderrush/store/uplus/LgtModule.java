/*
 * Runs one in-app billing session as a full-screen activity built on the LguIAPLib base class.
 * onCreate reads the public key and billing code from the launching intent. It builds an
 * IAPLibSetting holding the key and mClientListener, initializes the library with it, then either
 * calls lguIABsendItemWholeAuth or posts a purchase dialog. The library reports back through
 * mClientListener. Only a completed purchase sets a result (data 1, RESULT_OK); the error, cancel
 * and click callbacks close the activity without one, and the query callbacks only show a toast.
 */
package com.callalin.kartriderrush.store.uplus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.feelingk.lguiab.LguIAPLib;
import com.feelingk.lguiab.util.Logger;
import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;
import com.callalin.kartriderrush.core.natives;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class LgtModule extends LguIAPLib {
	
	Intent intent;

	private String PID = "";
	private String AID = "";
	
	public String BP_IP = null;
	public int BP_Port = 0;
	
	int index = 0;
	String id = "";
	
	int requestMode = 0;
	
	ArrayList<String> GiftFlag = new ArrayList<String>();
	ArrayList<String> DiID = new ArrayList<String>();
	ArrayList<String> DiTitle = new ArrayList<String>();
	ArrayList<String> Price = new ArrayList<String>();
	
	Handler mHandler;
	
	private String mTestPID = "";
	private String mTestBpIP = null;
	private String mTestBpPort = "0";
	private String mTestBpUri = null;
	private String mTestBpData = null;
		
	private boolean serverType = true;
	
	private IAPLibSetting setting = null;
	
	/**
	 * Assigned at construction, before onCreate, so the setting built there carries a non-null
	 * listener.
	 */
	private OnClientListener mClientListener = new OnClientListener() {
		@Override
		public boolean lguIABonItemQueryComplete() {
			/** 구매 여부 확인이 되었을때 호출된다. */
			Logger.i("onItemQueryComplete!!");
			return true;
		}

		@Override
		public void lguIABonItemPurchaseComplete() {
			/** 구매가 완료되었을때 호출되며 게임의 결제 로직을 실행해 준다. */
			//LGT구매 성공
			Logger.i("onItemPurchaseComplete!!");
			
			intent.putExtra("data", 1);
			setResult(Activity.RESULT_OK, intent);
			finish();
			
		}

		@Override
		public void lguIABonError(int errType, int errCode) {
			/** 구매하면서 발생한 오류 메시지를 띄운다. */
			
			
			String msg = String.format("onError ResultCode=%d Status=%d",errType, errCode);
			// Shows both codes, e.g. errType 3 and errCode 7 give "onError ResultCode=3 Status=7",
			// then closes without setResult, so the caller sees the platform default
			// RESULT_CANCELED.
			Toast toast = Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT);
			toast.show();
			
			natives.HideIndicator();
			finish();	
		}

		@Override
		public void lguIABonWholeQuery(List<ProductItemInfo> productInfos) {
			/** 한달 구매하기를 한 구매 목록이 조회되었을때 호출된다. */
			Logger.i("onWholeQuery!!");

			String temp = null;

			// Adds one "pid : name" line per item after the prefix, e.g. p1/A and p2/B give "value
			// : p1 : A\np2 : B\n"; an empty list shows only the prefix, and the activity stays
			// open.
			temp = "value : ";
			// 조회된 구매 목록을 순회한다.
			for (ProductItemInfo item : productInfos) {
				// 구매 아이템의 pid를 얻는다.
				temp = temp + item.getPid();
				temp = temp + " : ";

				// 구매 아이템의 이름을 얻는다.
				temp = temp + item.getProductName();
				temp = temp + "\n";
			}

			Toast toast = Toast.makeText(getBaseContext(), temp, Toast.LENGTH_SHORT);
			toast.show();
		}

		@Override
		public void lguIABonItemUseQuery(UseItemInfo product) {
			/** 소모품의 구매 여부 조회가 되었을때 호출된다. */

			String temp = null;

			// Shows pid, name and count, e.g. "value : ID :p1\nNAME: A\nCOUNT: 3"; the activity
			// stays open.
			temp = "value : ";
			temp = temp + "ID :" + product.getPid();
			temp = temp + "\n";

			temp = temp + "NAME: " + product.getProductName();
			temp = temp + "\n";

			temp = temp + "COUNT: " + product.getCnt();

			Toast toast = Toast.makeText(getBaseContext(), temp, Toast.LENGTH_SHORT);
			toast.show();
		}

		@Override
		public void lguIABonItemAuthInfo(ProductItemInfo productInfo) {
			/** 한달 구매하기를 한 구매 아이템의 만료일 정보가 조회되었을때 호출된다. */
			
			// 만료 날짜를 연,월,일을 구분하여 도출한다.
			String temp = "[endDate]\n";
			// Characters 0-3, 4-5 and 6-7 of endDate are read as year, month and day, so a string
			// shorter than eight characters throws StringIndexOutOfBoundsException.
			temp = temp + "year : " + productInfo.getEndDate().substring(0, 4);
			temp = temp + "\n";
			temp = temp + "month : " + productInfo.getEndDate().substring(4, 6);
			temp = temp + "\n";
			temp = temp + "day : " + productInfo.getEndDate().substring(6, 8);

			Toast toast = Toast.makeText(getBaseContext(), temp, Toast.LENGTH_SHORT);
			toast.show();
		}

		@Override
		public void lguIABonDlgPurchaseCancel() {
			/** 구매 페이지가 취소되었을때 호출된다. */
			
			String temp = null;
			
			temp = "onDlgPurchaseCancel..!!";
			Toast toast = Toast.makeText(getBaseContext(), temp, Toast.LENGTH_SHORT);
			toast.show();
			
			// Closes without a result, like the error and click callbacks.
			finish();
		}

		@Override
		public void lguIABonDlgClick() {
			/** 구매 창에 클릭이 되었을때 호출된다. */
			
			finish();
		}

	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);	// 전체화면모드 실행
		
		mHandler = new Handler();
		
		intent = getIntent();
		
		// 결제 정보가 넘어오는 구간
		AID = intent.getExtras().getString("publicKey");
		
		mTestPID = intent.getExtras().getString("billingCode");
		
		// mTestBpIP is null and mTestBpPort is "0" here; every purchase dialog reuses this
		// setting, so it must exist before requestPurchase runs.
		setting = new IAPLibSetting(
				this, AID, mTestBpIP, mTestBpPort,
				serverType, mClientListener);
		
		LguIAPLibInit(setting);
		
		// 레스토어코드 일 경우
		if(id.equalsIgnoreCase("restore"))
		{
			requestMode = 0;
			lguIABsendItemWholeAuth();
		}
		else
		{
			requestMode = 1;
			
			requestPurchase(mTestPID);
		}
	}
	
		public void requestPurchase(String id_) {
			Log.d("iaplog", "################## oz request ##################");
			mTestPID  = id_;
			
			try {
				mHandler.post(new Runnable()
				{
					
					public void run()
					{
						
						GregorianCalendar gc = new GregorianCalendar();
						
						long milis = gc.getTimeInMillis();
						
						// Joins the current milliseconds and the product id, e.g. 12345 and "p1"
						// give "12345_p1".
						String tid = ""+milis+"_"+mTestPID;
						
						intent.putExtra("tid", tid);
						
						// The tid is not passed to the dialog; it stays on the launching intent,
						// which a completed purchase returns through setResult. mTestBpUri and
						// mTestBpData go in as null.
						lguIABpopPurchaseDlg(getBaseContext(),AID,mTestPID,mTestBpUri,mTestBpData,setting);
					}
					
				});
				
			} catch (Exception e) {
	
			}
		}

}
