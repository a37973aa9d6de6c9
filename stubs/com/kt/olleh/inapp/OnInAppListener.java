/*
 * Stand-in for KT olleh market's in-app listener interface, not rebuilt here: the answers of
 * KTInAppActivity's requests.
 */
package com.kt.olleh.inapp;

import com.kt.olleh.inapp.net.Response;

public interface OnInAppListener
{
	void OnResultAPI(String apiName, Response response);

	void OnResultOLDAPI(String apiName, String result);

	void OnError(String errCode, String errMsg);

	void OnResultPurchase(String receipt);

	void OnResultFileURL(String apiName, String result);
}
