package com.skplanet.lte.iap;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

/**
 * Watches the phone's service state: losing service while a flow runs ends it with the network
 * error, as a failed request would.
 */
final class PhoneStateMonitor extends PhoneStateListener {

	private LTETPurchase purchase = null;

	PhoneStateMonitor(LTETPurchase purchase) {

		super();
		this.purchase = purchase;
	}

	public void onServiceStateChanged(ServiceState serviceState) {

		if ((serviceState.getState() == ServiceState.STATE_IN_SERVICE) || (this.purchase.mainStatus == 0)) {
			return;
		}
		if (this.purchase.requestManager.task != null) {
			this.purchase.requestManager.task.release();
		}
		CloseClickListener.endFlow(this.purchase);
		if (LTETPurchase.callbackListener != null) {
			LTETPurchase.callbackListener.onErrorEvent(1002, -1);
		}
	}
}
