/*
 * Handles a decline tap on the doCreateServiceEx agreement dialog: it sets subStatus 2 and posts
 * UI message 2, which shows the ok/later dialog.
 */
package com.skplanet.lte.iap;

import android.view.View;

final class DeclineClickListener implements View.OnClickListener {

	private LTETPurchase purchase = null;

	DeclineClickListener(LTETPurchase purchase) {

		super();
		this.purchase = purchase;
	}

	public final void onClick(View view) {

		this.purchase.subStatus = 2;
		this.purchase.sendUiMessage(2);
	}
}
