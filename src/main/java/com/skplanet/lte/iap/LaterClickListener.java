package com.skplanet.lte.iap;

import android.view.View;

/**
 * Later on the later prompt ends the flow with a cancel.
 */
final class LaterClickListener implements View.OnClickListener {

	private LTETPurchase purchase = null;

	LaterClickListener(LTETPurchase purchase) {

		super();
		this.purchase = purchase;
	}

	public final void onClick(View view) {

		CloseClickListener.endFlow(this.purchase);
		if (LTETPurchase.callbackListener != null) {
			LTETPurchase.callbackListener.onDialogCancelEvent();
		}
	}
}
