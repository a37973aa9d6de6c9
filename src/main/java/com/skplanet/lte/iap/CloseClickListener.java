package com.skplanet.lte.iap;

import android.view.View;

/**
 * Close on a result dialog ends the flow: after a successful signup (subStatus 4) the host hears
 * the join, after a failure a close.
 */
final class CloseClickListener implements View.OnClickListener {

	private LTETPurchase purchase = null;

	CloseClickListener(LTETPurchase purchase) {

		super();
		this.purchase = purchase;
	}

	public final void onClick(View view) {

		boolean joined = (this.purchase.subStatus == 4);
		endFlow(this.purchase);
		if (LTETPurchase.callbackListener != null) {
			if (joined)
				LTETPurchase.callbackListener.onResultJoinService();
			else
				LTETPurchase.callbackListener.onDialogCloseEvent();
		}
	}

	/** Closes the open dialog and puts the purchase back to idle. */
	static void endFlow(LTETPurchase purchase) {
		purchase.dismissDialogs();
		purchase.mainStatus = 0;
		purchase.subStatus = 0;
	}
}
