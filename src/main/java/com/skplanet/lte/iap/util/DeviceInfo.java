package com.skplanet.lte.iap.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The phone's identity for the service. Only phones with an SK Telecom SIM are supported; the
 * player id is the phone number, read once and kept.
 */
public class DeviceInfo {

	private static final String SKT_SIM_OPERATOR = "45005";

	private static String cachedPlayerId = null;

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** The SIM's MCC+MNC, or null without a SIM. */
	public static String getSimOperator(Context context) {
		String operator = telephony(context).getSimOperator();
		return (operator == null || operator.length() == 0) ? null : operator;
	}

	public static boolean isSupportedDevice(Context context) {
		return SKT_SIM_OPERATOR.equals(getSimOperator(context));
	}

	/**
	 * The phone number in domestic digits (+8210... becomes 010...), cached after the first read;
	 * null when the phone gives no number, "" when it gives an empty one.
	 */
	public static String getPlayerId(Context context) {
		if (cachedPlayerId == null) {
			String number = telephony(context).getLine1Number();
			if (number == null)
				return null;
			if (number.startsWith("+82"))
				number = "0" + number.substring(3);
			cachedPlayerId = number.replaceAll("[^0-9]", "");
		}
		return cachedPlayerId;
	}

	public static String getCachedPlayerId() {
		return cachedPlayerId;
	}

	@SuppressWarnings("deprecation")
	public static String getDeviceId(Context context) {
		return telephony(context).getDeviceId();
	}
}
