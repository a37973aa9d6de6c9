package com.callalin.kartriderrushplus;

import android.content.Context;
import android.util.Log;

/**
 * Push values kept for the app: the last registration id and the last message, which
 * DisplayMessage logs.
 */
public final class GCMUtilites
{
	public static String m_strRegistrationID = "";
	public static String m_strMessage = "";

	private GCMUtilites()
	{
	}

	public static void DisplayMessage(Context context, String message)
	{
		Log.d("Android", "_____@ <GCM> [GCMUtilites.java] DisplayMessage : " + message);
	}
}
