package com.skplanet.lte.iap;

import android.view.View;

/**
 * Agree on the agreement (a joined user who has not subscribed): sends the signup with consent.
 * The flow becomes 6 so that doResumeScreen treats the result like any signup's.
 */
final class AgreeClickListener implements View.OnClickListener {

	private LTETPurchase purchase = null;

	AgreeClickListener(LTETPurchase purchase) {

		super();
		this.purchase = purchase;
	}

	public final void onClick(View view) {

		this.purchase.subscribed = true;
		this.purchase.mainStatus = 6;
		new ConfirmClickListener(this.purchase).onClick(view);
	}
}
