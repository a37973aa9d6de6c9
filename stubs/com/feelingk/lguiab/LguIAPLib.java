/*
 * Stand-in for LG U+'s in-app purchase library screen base (LguIAPLib), which is not rebuilt here:
 * no store stands behind it. It answers unpaid: the purchase dialog closes as cancelled, with
 * nothing paid, and nothing is owned. Only a test may set sPaid; purchases are then paid, and what
 * they buy is listed as owned afterwards. Answers go to the setting's OnClientListener.
 */
package com.feelingk.lguiab;

import android.app.Activity;
import android.content.Context;

import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;

import java.util.ArrayList;
import java.util.List;

public class LguIAPLib extends Activity
{
	/** Set by tests alone: purchases are then paid. */
	public static boolean sPaid = false;
	private static final List<ProductItemInfo> sOwned = new ArrayList<ProductItemInfo>();

	public interface OnClientListener
	{
		boolean lguIABonItemQueryComplete();

		void lguIABonItemPurchaseComplete();

		void lguIABonError(int errType, int errCode);

		void lguIABonWholeQuery(List<ProductItemInfo> productInfos);

		void lguIABonItemUseQuery(UseItemInfo product);

		void lguIABonItemAuthInfo(ProductItemInfo productInfo);

		void lguIABonDlgPurchaseCancel();

		void lguIABonDlgClick();
	}

	private IAPLibSetting mSetting;

	public void LguIAPLibInit(IAPLibSetting setting)
	{
		mSetting = setting;
	}

	/** Answers the list of owned items. */
	public void lguIABsendItemWholeAuth()
	{
		mSetting.listener.lguIABonWholeQuery(new ArrayList<ProductItemInfo>(sOwned));
	}

	public void lguIABpopPurchaseDlg(Context context, String aid, String pid, String bpUri, String bpData, IAPLibSetting setting)
	{
		if (!sPaid)
		{
			setting.listener.lguIABonDlgPurchaseCancel();
			return;
		}
		sOwned.add(new ProductItemInfo(pid, "", ""));
		setting.listener.lguIABonItemPurchaseComplete();
	}
}
