package com.skplanet.lte.iap;

/**
 * What the host hears from LTETPurchase. Every flow ends in one of these calls.
 */
public interface LTETPurchaseCallbackListener {

	/** A search's answer: whether the service exists and whether the user has joined it. */
	void onResultSearchService(boolean existService, boolean joinedService);

	/** doFindProductInfo's answer; exist is false, and the rest null, when the server knows no product. */
	void onResultSearchProduct(boolean exist, String productId, String productName, String productPrice, String productType, String productDesc);

	/** The user closed the signup's success dialog. */
	void onResultJoinService();

	void onErrorEvent(int mainError, int subError);

	/** A result or failure dialog was closed. */
	void onDialogCloseEvent();

	/** The user turned the offer or the agreement down. */
	void onDialogCancelEvent();
}
