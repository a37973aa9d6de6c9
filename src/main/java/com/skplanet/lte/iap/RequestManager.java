package com.skplanet.lte.iap;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.skplanet.lte.net.data.ProductInfo;
import com.skplanet.lte.net.data.ServiceRequest;
import com.skplanet.lte.net.data.ServiceResult;

/**
 * Asks the service server over HTTP. Its address is the system property lte.service.url
 * (default http://127.0.0.1:18089). A request is GET <address>/<type>?player_id=&service_id=
 * &device_id=&subscribe=Y|N; the answer is key=value lines (java.util.Properties): result_code,
 * message, exist_yn, join_yn, subscribe_yn, product_id, product_name, product_price,
 * product_type, product_desc. The result goes to the handler as what 0 (search ServiceResult),
 * 1 (signup ServiceResult), 2 (ProductInfo, null when the server knows none) or -1 with
 * "network_fail", "parser_fail" or "need_parameter".
 */
public class RequestManager {

	public static final String SERVER_PROPERTY = "lte.service.url";

	Context context;
	Handler handler;
	RequestTask task = null;

	public RequestManager(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public static String encode(String value) throws Exception {
		return URLEncoder.encode(value, "UTF-8");
	}

	/** A fresh task for the next request; the previous one, if still running, is dropped. */
	void resetTask() {
		if (this.task != null)
			this.task.release();
		this.task = new RequestTask(this);
	}

	void searchService(String playerId, String serviceId, String deviceId) {
		resetTask();
		this.task.execute(new ServiceRequest("SEARCH_SERVICE", playerId, serviceId, deviceId, false));
	}

	/** The signup; ServiceResultHandler shows the result dialog for its answer. */
	void createService(String playerId, String serviceId, String deviceId, boolean subscribe) {
		resetTask();
		this.task.execute(new ServiceRequest("CREATE_SERVICE", playerId, serviceId, deviceId, subscribe));
	}

	static final class RequestTask extends AsyncTask<ServiceRequest, Void, Object> {

		private RequestManager manager;
		private boolean progressVisible = true;
		private ProgressDialog progress = null;
		private int what = -1;

		RequestTask(RequestManager manager) {
			this.manager = manager;
		}

		void setProgressVisible(boolean visible) {
			this.progressVisible = visible;
		}

		/** Cancels the request (its result is never posted) and closes the progress indicator. */
		void release() {
			cancel(true);
			hideProgress();
		}

		private void hideProgress() {
			if (this.progress != null) {
				this.progress.dismiss();
				this.progress = null;
			}
		}

		protected void onPreExecute() {
			if (this.progressVisible)
				this.progress = ProgressDialog.show(this.manager.context, null, "잠시만 기다려 주세요...", true, false);
		}

		protected Object doInBackground(ServiceRequest... requests) {
			ServiceRequest request = requests[0];
			if (isEmpty(request.playerId) || isEmpty(request.serviceId) || isEmpty(request.deviceId))
				return "need_parameter";

			Properties answer = new Properties();
			try {
				URL url = new URL(System.getProperty(SERVER_PROPERTY, "http://127.0.0.1:18089") + "/" + request.type
						+ "?player_id=" + request.playerId + "&service_id=" + encode(request.serviceId)
						+ "&device_id=" + request.deviceId + "&subscribe=" + (request.subscribe ? "Y" : "N"));
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				InputStream in = connection.getInputStream();
				try {
					answer.load(new InputStreamReader(in, "UTF-8"));
				} finally {
					in.close();
				}
			} catch (IllegalArgumentException e) {
				return "parser_fail";
			} catch (Exception e) {
				return "network_fail";
			}

			String resultCode = answer.getProperty("result_code");
			if (resultCode == null)
				return "parser_fail";

			if (request.type.equals("SEARCH_PRODUCT")) {
				this.what = 2;
				if (!resultCode.equals("200"))
					return null;
				ProductInfo info = new ProductInfo();
				info.productId = answer.getProperty("product_id");
				info.productName = answer.getProperty("product_name");
				info.productPrice = answer.getProperty("product_price");
				info.productType = answer.getProperty("product_type");
				info.productDesc = answer.getProperty("product_desc");
				return info;
			}

			ServiceResult result = new ServiceResult();
			result.resultCode = resultCode;
			result.message = answer.getProperty("message", "");
			result.existYn = answer.getProperty("exist_yn");
			result.joinYn = answer.getProperty("join_yn");
			result.subscribeYn = answer.getProperty("subscribe_yn");
			if (request.type.equals("SEARCH_SERVICE")) {
				if (result.existYn == null || result.joinYn == null || result.subscribeYn == null)
					return "parser_fail";
				this.what = 0;
			} else {
				this.what = 1;
			}
			return result;
		}

		protected void onPostExecute(Object result) {
			hideProgress();
			this.manager.handler.sendMessage(this.manager.handler.obtainMessage(this.what, result));
		}

		private static boolean isEmpty(String value) {
			return value == null || value.length() == 0;
		}
	}
}
