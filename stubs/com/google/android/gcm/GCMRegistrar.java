/*
 * Stand-in for the GCM client library's GCMRegistrar (com.google.android.gcm), which no registry
 * serves; push is not rebuilt. It keeps the registration id in the "com.google.android.gcm"
 * preferences. register makes the id itself (in place of Google's server), stores it and hands the
 * app's service (<package>.GCMIntentService) a REGISTRATION intent with extra "registration_id";
 * unregister clears it and hands over a REGISTRATION intent with extra "unregistered" (the old id).
 * A push message is any other intent handed to that service (extra "message").
 */
package com.google.android.gcm;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public final class GCMRegistrar
{
	static final String TAG = "GCMRegistrar";
	public static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_UNREGISTERED = "unregistered";
	public static final String EXTRA_ERROR = "error";
	public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
	public static final String EXTRA_MESSAGE_TYPE = "message_type";
	public static final String VALUE_DELETED_MESSAGES = "deleted_messages";
	public static final String EXTRA_TOTAL_DELETED = "total_deleted";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar()
	{
	}

	public static String getRegistrationId(Context context)
	{
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds)
	{
		String regId = UUID.randomUUID().toString();
		Log.d(TAG, "register " + senderIds.length + " sender(s): " + regId);
		prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
		context.startService(serviceIntent(context).putExtra(EXTRA_REGISTRATION_ID, regId));
	}

	public static void unregister(Context context)
	{
		String regId = getRegistrationId(context);
		Log.d(TAG, "unregister " + regId);
		prefs(context).edit().remove(PROPERTY_REG_ID).commit();
		context.startService(serviceIntent(context).putExtra(EXTRA_UNREGISTERED, regId));
	}

	// The stand-in holds no receiver or retry timer, so there is nothing to release.
	public static void onDestroy(Context context)
	{
		Log.d(TAG, "onDestroy");
	}

	private static Intent serviceIntent(Context context)
	{
		String pkg = context.getPackageName();
		return new Intent(INTENT_REGISTRATION).setClassName(pkg, pkg + ".GCMIntentService");
	}

	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
