/*
 * Turns results posted to this handler, which initialize gives to RequestManager, into state
 * changes on the shared LTETPurchase and into callbacks or UI messages. Message 0 is a service
 * search, 1 a service creation and 2 a product lookup; any other code carries an error string. The
 * fields set here, subStatus in particular, decide which dialog DialogMessageHandler builds and
 * what doResumeScreen redraws.
 */
package com.skplanet.lte.iap;

import android.os.Handler;
import android.os.Message;

import com.skplanet.lte.net.data.ProductInfo;
import com.skplanet.lte.net.data.ServiceResult;

final class ServiceResultHandler extends Handler {

	private LTETPurchase purchase = null;

	ServiceResultHandler(LTETPurchase purchase) {

		super();
		this.purchase = purchase;
	}

	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 0:
			ServiceResult searchResult = (ServiceResult) msg.obj;

			// existYn, joinYn and subscribeYn must be non-null, and only an exact "Y" counts as
			// true.
			Boolean exists = searchResult.existYn.equals("Y");
			Boolean joined = searchResult.joinYn.equals("Y");
			Boolean subscribed1 = searchResult.subscribeYn.equals("Y");

			this.purchase.subscribed = subscribed1;

			// mainStatus 5 comes from doCreateService, so that flow does not report the search
			// result to the callback.
			if ((this.purchase.mainStatus != 5) && (LTETPurchase.callbackListener != null)) {
				LTETPurchase.callbackListener.onResultSearchService(exists, joined);
			}

			// Without joinMode, or when no service exists, the flow ends and both statuses return
			// to 0. With joinMode, a missing join gives subStatus 1 and UI message 1, and a join
			// without a subscription gives subStatus 5 and message 8. Joined and subscribed
			// changes nothing, so mainStatus keeps its value.
			if (!this.purchase.joinMode) {
				this.purchase.mainStatus = 0;
				this.purchase.subStatus = 0;
			} else if (!exists) {
				this.purchase.mainStatus = 0;
				this.purchase.subStatus = 0;
			} else {
				if (!joined) {
					this.purchase.subStatus = 1;
					this.purchase.sendUiMessage(1);
				} else {
					subscribed1 = Boolean.valueOf(this.purchase.subscribed);

					if (!subscribed1.booleanValue()) {
						this.purchase.subStatus = 5;
						this.purchase.sendUiMessage(8);
					}
				}
			}
			break;
		case 1:
			ServiceResult createResult = (ServiceResult) msg.obj;

			// The result code sets subStatus before UI message 4: "200" gives 4, "420" gives 11,
			// "410" gives 14 with the server message as the text, and any other code gives 12.
			// resultCode must be non-null.
			if (createResult.resultCode.equals("200")) {
				this.purchase.subStatus = 4;
				this.purchase.sendUiMessage(4);
			} else if (createResult.resultCode.equals("420")) {
				this.purchase.subStatus = 11;
				this.purchase.sendUiMessage(4);
			} else if (createResult.resultCode.equals("410")) {
				this.purchase.subStatus = 14;
				this.purchase.sendUiMessageWithText(createResult.message);
			} else {
				this.purchase.subStatus = 12;
				this.purchase.sendUiMessage(4);
			}
			break;
		case 2:
			ProductInfo spResult = (ProductInfo) msg.obj;

			// The statuses are reset only when a callback is registered; without one, mainStatus
			// stays at 10.
			if (LTETPurchase.callbackListener != null) {
				if (spResult != null)
					LTETPurchase.callbackListener.onResultSearchProduct(true, spResult.productId, spResult.productName, spResult.productPrice, spResult.productType, spResult.productDesc);
				else
					LTETPurchase.callbackListener.onResultSearchProduct(false, null, null, null, null, null);
				this.purchase.mainStatus = 0;
				this.purchase.subStatus = 0;
			}
			break;
		default:
			// The error string maps to a callback: network_fail gives 1002/-1, parser_fail gives
			// 1003/3 and need_parameter gives 1004/-1. Other strings send no callback but still
			// reset both statuses. msg.obj must be a non-null String.
			if (LTETPurchase.callbackListener != null) {
				String error = (String) msg.obj;

				if (error.equals("network_fail"))
					LTETPurchase.callbackListener.onErrorEvent(1002, -1);
				else if (error.equals("parser_fail"))
					LTETPurchase.callbackListener.onErrorEvent(1003, 3);
				else if (error.equals("need_parameter")) {
					LTETPurchase.callbackListener.onErrorEvent(1004, -1);
				}
				this.purchase.mainStatus = 0;
				this.purchase.subStatus = 0;
			}
			break;
		}
	}
}
