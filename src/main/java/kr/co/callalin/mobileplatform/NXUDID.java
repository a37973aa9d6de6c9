/*
 * Builds a device identifier string from three parts: "A", then the Android ID or 16 zeros when it
 * is null, then the lowercase hex MD5 of the Wi-Fi MAC address with colons removed. The MAC is
 * read only on API levels up to FROYO; newer devices hash a fixed string instead. value throws
 * when the whole result equals one fixed string.
 */
package kr.co.callalin.mobileplatform;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kr.co.callalin.util.NXLog;

public class NXUDID {
	public static String value(Context c) throws Exception {
		String androidid = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		String macAddress = getCurrentMacAddress(c);
		String hashedMacAddress = "0000000000000000";
		macAddress = macAddress.replaceAll(":", "");
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(macAddress.getBytes(), 0, macAddress.length());
			// BigInteger.toString(16) drops leading zeros, so a digest whose first byte is 0x0f
			// gives 31 hex digits instead of 32, and the identifier's length varies.
			hashedMacAddress = new BigInteger(1, md5.digest()).toString(16);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		NXLog.debug("androidid = " + androidid + " " + (androidid == null ? 0 : androidid.length()));
		NXLog.debug("hashedMacAddress length = " + hashedMacAddress.length());
		String udid = "A" + (androidid == null ? "0000000000000000" : androidid) + hashedMacAddress;
		udid = (udid == null) ? "00000000000000000000000000000000" : udid;
		NXLog.debug("udid length = " + udid.length());
		if ("A000000000000000000000000000000000000000000000000".equals(udid)) {
			throw new Exception("UDID EMPTY ERROR!");
		}
		return udid;
	}

	// retreive the current wifi MAC address, turning wifi on temporarily if it is off
	private static String getCurrentMacAddress(Context c) {
		String macaddr = "0000000000000000";
		// Above FROYO the fixed string is hashed, so the MD5 part is identical on every such
		// device and only the Android ID tells them apart.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			macaddr = "0000000000000000";
		} else {
			boolean bIsWifiOff = false;
			WifiManager wfManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
			// Wi-Fi is switched off again after reading only if it was off before.
			if (wfManager.isWifiEnabled() == false) {
				wfManager.setWifiEnabled(true);
				bIsWifiOff = true;
			}
			WifiInfo wfInfo = wfManager.getConnectionInfo();
			macaddr = wfInfo.getMacAddress();
			if (bIsWifiOff) {
				wfManager.setWifiEnabled(false);
			}
		}
		return macaddr;
	}
}
