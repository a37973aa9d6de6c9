package com.google.android.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMRegistrarTest
{
	// Records what the base service hands on, as the app's GCMIntentService would receive it.
	static class Recorder extends GCMBaseIntentService
	{
		String calls = "";

		Recorder()
		{
			super("sender");
		}

		protected void onRegistered(Context context, String id) { calls += "registered " + id + ";"; }

		protected void onUnregistered(Context context, String id) { calls += "unregistered " + id + ";"; }

		protected void onMessage(Context context, Intent intent) { calls += "message " + intent.getStringExtra("message") + ";"; }

		protected void onError(Context context, String error) { calls += "error " + error + ";"; }
	}

	@Test
	public void registerAndUnregisterHandTheServiceTheStoredId()
	{
		Application app = RuntimeEnvironment.getApplication();
		Recorder service = new Recorder();
		assertEquals("", GCMRegistrar.getRegistrationId(app));

		GCMRegistrar.register(app, "sender");
		String id = GCMRegistrar.getRegistrationId(app);
		assertNotEquals("", id);
		Intent registered = shadowOf(app).getNextStartedService();
		assertEquals("com.callalin.kartriderrushplus.GCMIntentService", registered.getComponent().getClassName());
		service.onHandleIntent(registered);

		GCMRegistrar.unregister(app);
		assertEquals("", GCMRegistrar.getRegistrationId(app));
		service.onHandleIntent(shadowOf(app).getNextStartedService());

		service.onHandleIntent(new Intent(GCMRegistrar.INTENT_REGISTRATION).putExtra("error", "INVALID_SENDER"));
		service.onHandleIntent(new Intent().putExtra("message", "hello"));
		assertEquals("registered " + id + ";unregistered " + id + ";error INVALID_SENDER;message hello;", service.calls);
	}
}
