/*
 * Stand-in for the Android licensing library's Base64, not rebuilt here: hands on to the platform's
 * android.util.Base64 (standard alphabet, padded, no line breaks).
 */
package com.android.vending.licensing;

public class Base64
{
	public static String encode(byte[] source)
	{
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
