package com.skplanet.lte.iap;

import android.view.View;
import android.widget.Toast;

import com.skplanet.lte.iap.res.Messages;

/**
 * The dialogs' help button shows what the service is; the flow stays where it is.
 */
final class HelpClickListener implements View.OnClickListener {

	private LTETPurchase purchase = null;

	HelpClickListener(LTETPurchase purchase) {

		super();
		this.purchase = purchase;
	}

	public final void onClick(View view) {

		Toast.makeText(LTETPurchase.activity, String.format(Messages.SERVICE_HELP_FORMAT, this.purchase.productName), Toast.LENGTH_LONG).show();
	}
}
