package com.skplanet.lte.iap;

import android.view.View;

/**
 * OK on the join offer or the later prompt opens the signup dialog. On a failure notice
 * (subStatus 12, or 14 with the server's text) it ends the flow with a close.
 */
final class OkClickListener implements View.OnClickListener {

	private LTETPurchase purchase = null;

	OkClickListener(LTETPurchase purchase) {

		super();
		this.purchase = purchase;
	}

	public final void onClick(View view) {

		if ((this.purchase.subStatus == 12) || (this.purchase.subStatus == 14)) {
			CloseClickListener.endFlow(this.purchase);
			if (LTETPurchase.callbackListener != null) {
				LTETPurchase.callbackListener.onDialogCloseEvent();
			}
		} else {
			this.purchase.subStatus = 0;
			this.purchase.doCreateServiceEx();
		}
	}
}
