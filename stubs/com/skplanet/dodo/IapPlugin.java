/*
 * Stand-in for SK planet's T store in-app purchase plugin, which is not rebuilt here: no store
 * stands behind it. It answers unpaid: a payment request is answered as not paid, and the product
 * list command is answered with an empty list (the stand-in store has no catalogue). Only a test may
 * set sPaid; payment requests are then paid, answered with a transaction id and a receipt.
 * Answers are JSON of the form {"method":...,"result":{"code":"0000",...}}.
 */
package com.skplanet.dodo;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IapPlugin
{
	/** Set by tests alone: payment requests are then paid. */
	public static boolean sPaid = false;
	private static int sLastRequest = 0;

	public interface RequestCallback
	{
		void onResponse(IapResponse data);

		void onError(String reqid, String errcode, String errmsg);
	}

	private Context mContext;

	private IapPlugin(Context context)
	{
		mContext = context;
	}

	public static IapPlugin getPlugin(Context context)
	{
		return new IapPlugin(context);
	}

	private static Bundle newRequest()
	{
		Bundle req = new Bundle();
		req.putString("req.id", String.valueOf(++sLastRequest));
		return req;
	}

	/** params: appid=...&product_id=...&tid=... */
	public Bundle sendPaymentRequest(String params, RequestCallback callback)
	{
		Bundle req = newRequest();
		String reqId = req.getString("req.id");
		Uri query = Uri.parse("?" + params);
		if (mContext == null || query.getQueryParameter("product_id") == null)
		{
			callback.onError(reqId, "INVALID_REQUEST", "No product");
		}
		else if (!sPaid)
		{
			callback.onError(reqId, "NOT_PAID", "결제되지 않았습니다.");
		}
		else
		{
			try
			{
				JSONObject result = new JSONObject().put("code", "0000").put("message", "")
						.put("txid", "TX" + System.currentTimeMillis() + "_" + reqId)
						.put("receipt", android.util.Base64.encodeToString(params.getBytes(), android.util.Base64.NO_WRAP));
				callback.onResponse(new IapResponse(new JSONObject().put("method", "purchase").put("result", result).toString()));
			}
			catch (JSONException e)
			{
				callback.onError(reqId, "INTERNAL", e.getMessage());
			}
		}
		return req;
	}

	/** command: {"method":"request_product_info","param":{"appid":...}} */
	public Bundle sendCommandRequest(String command, RequestCallback callback)
	{
		Bundle req = newRequest();
		try
		{
			String method = new JSONObject(command).getString("method");
			if (mContext == null || !method.equals("request_product_info"))
			{
				callback.onError(req.getString("req.id"), "INVALID_REQUEST", "Unknown command: " + method);
				return req;
			}
			JSONObject result = new JSONObject().put("code", "0000").put("message", "").put("product", new JSONArray());
			callback.onResponse(new IapResponse(new JSONObject().put("method", method).put("result", result).toString()));
		}
		catch (JSONException e)
		{
			callback.onError(req.getString("req.id"), "INVALID_REQUEST", e.getMessage());
		}
		return req;
	}

	public void exit()
	{
		mContext = null;
	}
}
