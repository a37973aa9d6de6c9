package com.skplanet.lte.iap;

import android.view.View;

import com.skplanet.lte.iap.util.DeviceInfo;

/**
 * Confirm on the signup dialog: sends the signup, whose answer picks the result dialog. subStatus
 * 3 keeps doResumeScreen quiet while the request runs.
 */
final class ConfirmClickListener implements View.OnClickListener {

	private LTETPurchase purchase = null;

	ConfirmClickListener(LTETPurchase purchase) {

		super();
		this.purchase = purchase;
	}

	public final void onClick(View view) {

		String playerId = null;
		String deviceId = null;
		try {
			playerId = RequestManager.encode(DeviceInfo.getPlayerId(LTETPurchase.activity));
			deviceId = RequestManager.encode(DeviceInfo.getDeviceId(LTETPurchase.activity));
		} catch (Exception e) {
			if (LTETPurchase.callbackListener != null) {
				LTETPurchase.callbackListener.onErrorEvent(1000, 2);
			}
			return;
		}

		this.purchase.dismissDialogs();
		this.purchase.subStatus = 3;
		this.purchase.requestManager.createService(playerId, this.purchase.serviceId, deviceId, this.purchase.subscribed);
	}
}
