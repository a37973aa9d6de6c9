/*
 * Stand-in for the T store in-app billing library (com.feelingk.iap), which is not rebuilt here:
 * only the listener through which the library answers the activity.
 */
package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

public class IAPLib
{
	public interface OnClientListener
	{
		void onJuminNumberDlgCancel();
		void onJoinDialogCancel();
		void onError(int errType, int detailType);
		Boolean onItemQueryComplete();
		void onItemPurchaseComplete();
		void onPurchaseDismiss();
		void onItemUseQuery(ItemUse item);
		void onItemAuthInfo(ItemAuthInfo item);
		void onWholeQuery(ItemAuth[] items);
		void onDlgError();
		void onDlgAutoPurchaseInfoCancel();
		void onDlgPurchaseCancel();
	}
}
