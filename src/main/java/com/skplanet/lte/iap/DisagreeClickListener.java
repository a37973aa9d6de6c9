package com.skplanet.lte.iap;

import android.view.View;

/**
 * Disagree on the agreement ends the flow with a cancel. It is made without a purchase, so it
 * works on the shared instance.
 */
final class DisagreeClickListener implements View.OnClickListener {

	public final void onClick(View view) {

		CloseClickListener.endFlow(LTETPurchase.mInstance);
		if (LTETPurchase.callbackListener != null) {
			LTETPurchase.callbackListener.onDialogCancelEvent();
		}
	}
}
