package com.skplanet.lte.iap;

import android.view.View;

/**
 * The join offer's second button: asks once more with the later prompt (subStatus 2, which
 * doResumeScreen re-shows).
 */
final class RetryClickListener implements View.OnClickListener {

	private LTETPurchase purchase = null;

	RetryClickListener(LTETPurchase purchase) {

		super();
		this.purchase = purchase;
	}

	public final void onClick(View view) {

		this.purchase.subStatus = 2;
		this.purchase.sendUiMessage(2);
	}
}
