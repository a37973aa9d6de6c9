/*
 * Stand-in for the T store in-app billing library's base activity (com.feelingk.iap), which is not
 * rebuilt here. IAPLibInit keeps the settings; popPurchaseDlg shows a purchase dialog: its buy button
 * is answered as not paid (the listener's onDlgError), its cancel button reaches onDlgPurchaseCancel.
 */
package com.feelingk.iap;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

public class IAPActivity extends Activity
{
	private IAPLibSetting mSetting;

	public void IAPLibInit(IAPLibSetting setting)
	{
		mSetting = setting;
	}

	public void popPurchaseDlg(String pid, String name, String tid, String bpInfo)
	{
		final IAPLib.OnClientListener listener = mSetting.ClientListener;
		Log.d("IAPActivity", "purchase " + pid + " tid " + tid + " app " + mSetting.AppID);
		new AlertDialog.Builder(this)
			.setTitle("결제")
			.setMessage("상품 " + pid + "을(를) 구매하시겠습니까?")
			.setCancelable(false)
			.setPositiveButton("구매", (dialog, which) -> listener.onDlgError())
			.setNegativeButton("취소", (dialog, which) -> listener.onDlgPurchaseCancel())
			.show();
	}
}
