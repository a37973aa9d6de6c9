/*
 * Defines the contract for a store billing backend. A caller first calls Initialize with a
 * context, key, product ids and a result listener, then issues requests whose answers arrive later
 * through OnPurchaseResultListener. Platform activity results are passed in through
 * handleActivityResult, and Destroy releases the backend.
 */
package com.callalin.kartriderrush.store;

import android.content.Context;
import android.content.Intent;

import java.util.List;

public interface IPurchase {
	/**
	 * Integer result codes 0 to 5, separate from the ResultCode enum that the listener callbacks
	 * receive.
	 */
	public final static int Result_None = 0;
	public final static int Result_Hold = 1; 
	public final static int Result_Success = 2;
	public final static int Result_Fail = 3;
	public final static int Result_Info_Fail = 4;
	public final static int Result_Cancel = 5;
	
	public enum ResultCode {
		None,
		Success,
		Fail,
	};
	
	public enum ProcMode {
		ProcMode_None,
		ProcMode_Purchase,
		ProcMode_Information,
		ProcMode_Confirm,
	};
	
	public static final int ProductMode_None = 0;
	public static final int ProductMode_Information = 1;
	public static final int ProductMode_Purchase = 2;
	
	public static final String KEY_MODE = "PRODUCT_MODE";
	public static final String KEY_AID = "PRODUCT_KEY";
	public static final String KEY_PID = "PRODUCT_ID";
	public static final String KEY_RECIPT = "PRODUCT_RECIPT";
	public static final String KEY_INFO = "PRODUCT_INFO";
	public static final String KEY_DELEGATE = "PRODUCT_DELEGATE";
	public static final String ClassTag = "IPurchase"; 
	
	/** 영수증 구매 완료 후 반환하는 리스너 입니다. */
	public interface OnPurchaseResultListener {
		public void OnPurchaseBuy(String receipt);
		public void OnPurchaseQuery(ResultCode code, List<String> receiptList);
		public void OnPurchaseInfo(ResultCode code, String jsonArray);
		public void OnPurchaseConfirm(ResultCode code, String productId);
		public void OnPurchaseError(String message);
	}
	/** 구매 시작하기 */
	public void ReqPurchase(String productId);
	/** 보유제품 조회하기 */
	public void ReqQuery();
	/** 제품 정보 요청하기 */
	public void ReqInformation();
	/** 제품 구매 완료 요청하기 */
	public void ReqConfirm(String productId);
	/** 제품 구매 완료 다중 요청하기 */
	public void ReqConfirm(List<String> productId);
	/** 초기화 인터페이스 */
	public void Initialize(Context ctx, String key, List<String> productId, OnPurchaseResultListener listener);
	/**
	 * In PurchaseForGPlay this disposes the billing helper, after which purchase, query and
	 * confirm requests do nothing.
	 */
	public void Destroy();
	/** 각 플랫폼에 따른 결제 후 결과를 전달하는 인터페이스 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent intent);
}
