package com.callalin.kartriderrushplus;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Push values kept for the app: the last registration id and the last message, which
 * DisplayMessage hands on inside the app as a broadcast.
 */
public final class GCMUtilites
{
	public static final String DISPLAY_MESSAGE_ACTION = "com.callalin.kartriderrushplus.DISPLAY_MESSAGE";
	public static final String EXTRA_MESSAGE = "message";

	public static String m_strRegistrationID = "";
	public static String m_strMessage = "";

	private GCMUtilites()
	{
	}

	public static void DisplayMessage(Context context, String message)
	{
		Log.d("Android", "_____@ <GCM> [GCMUtilites.java] DisplayMessage : " + message);
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
