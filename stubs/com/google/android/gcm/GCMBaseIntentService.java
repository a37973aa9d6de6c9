/*
 * Stand-in for the GCM client library's GCMBaseIntentService (com.google.android.gcm), which no
 * registry serves. An IntentService that hands each intent it gets to the subclass: a REGISTRATION
 * intent to onRegistered ("registration_id"), onUnregistered ("unregistered"), onRecoverableError
 * ("error" SERVICE_NOT_AVAILABLE; true registers again) or onError (any other "error"); an intent
 * with "message_type" deleted_messages to onDeletedMessages ("total_deleted"); any other to
 * onMessage.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService
{
	private final String[] mSenderIds;

	protected GCMBaseIntentService(String... senderIds)
	{
		super("GCMIntentService");
		mSenderIds = senderIds;
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected void onDeletedMessages(Context context, int total)
	{
	}

	protected boolean onRecoverableError(Context context, String errorId)
	{
		return true;
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (GCMRegistrar.INTENT_REGISTRATION.equals(intent.getAction()))
		{
			String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			String unregistered = intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED);
			String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
			if (regId != null)
				onRegistered(this, regId);
			else if (unregistered != null)
				onUnregistered(this, unregistered);
			else if (!GCMRegistrar.ERROR_SERVICE_NOT_AVAILABLE.equals(error))
				onError(this, error);
			else if (onRecoverableError(this, error))
				GCMRegistrar.register(this, mSenderIds);
		}
		else if (GCMRegistrar.VALUE_DELETED_MESSAGES.equals(intent.getStringExtra(GCMRegistrar.EXTRA_MESSAGE_TYPE)))
			onDeletedMessages(this, intent.getIntExtra(GCMRegistrar.EXTRA_TOTAL_DELETED, 0));
		else
			onMessage(this, intent);
	}
}
