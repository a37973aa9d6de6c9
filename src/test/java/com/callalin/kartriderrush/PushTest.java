/*
 * Robolectric tests for push handling: registration reports its id to the game, an incoming
 * message posts a notification, and the first start asks once whether to accept push. What reached
 * the game is read from the newest log line under UnityPlayer.TAG, through last(). Service work
 * runs only when a test calls handle or handleNext, so each service start the program makes must
 * be handed over explicitly and in order before the log is checked.
 */
package com.callalin.kartriderrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.callalin.kartriderrush.core.natives;
import com.callalin.kartriderrushplus.GCMIntentService;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushTest
{
	/**
	 * The Robolectric application, used to read started services, system services and default
	 * preferences.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private void launch()
	{
		// Starts the activity from the package's own launch intent, as the launcher would; setup
		// runs it through create, start and resume.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(KartRiderRushActivity.class, launch).setup();
	}

	// Runs the service on the intent as the host would, on the service's own worker thread.
	private static void handle(Intent intent)
	{
		// startCommand(0, 1) passes no flags and start id 1, which queues the intent on the
		// service's worker looper.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get();
		// The worker looper is taken from IntentService's private mServiceLooper field; idling it
		// runs the queued intent now, so the log already holds the result when the test reads it.
		shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
	}

	// Hands the service what the program started for it.
	private void handleNext()
	{
		Intent next = shadowOf(app).getNextStartedService();
		// getNextStartedService removes the oldest recorded start, so two calls take two starts;
		// the assertion keeps any other service from being handled here.
		assertEquals(GCMIntentService.class.getName(), next.getComponent().getClassName());
		handle(next);
	}

	private static String last()
	{
		java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(UnityPlayer.TAG);
		// Newest message under the tag; if nothing was logged there, get(-1) throws.
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void registrationSendsTheIdToStage()
	{
		launch();
		// With 0, the empty OnRegistPush() is logged at once, with no service start handled.
		natives.RegistDeviceGCMPush(0);
		assertEquals("stage.OnRegistPush()", last());
		natives.RegistDeviceGCMPush(1);
		handleNext();
		String first = last();
		// The id must have at least one character between the parentheses.
		assertTrue(first.matches("stage\\.OnRegistPush\\(.+\\)"));
		// An error extra on a registration intent makes the game receive an empty id.
		handle(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "INVALID_SENDER"));
		assertEquals("stage.OnRegistPush()", last());

		// Already registered: unregisters, and the service registers again.
		natives.RegistDeviceGCMPush(1);
		handleNext();
		handleNext();
		assertTrue(last().matches("stage\\.OnRegistPush\\(.+\\)"));
		// The fresh registration yields an id that differs from the first one.
		assertNotEquals(first, last());
	}

	@Test
	public void messagePostsNotificationOpeningTheGame()
	{
		// No launch is needed: the service handles an intent carrying only a "message" extra.
		handle(new Intent().putExtra("message", "hello"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted under id 0.
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals(app.getString(R.string.app_name), shadowOf(n).getContentTitle());
		assertEquals("hello", shadowOf(n).getContentText());
		assertEquals(KartRiderRushActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void firstStartPromptSavesTheChoiceOnce()
	{
		// Round 0 clicks the positive button and expects SavePushAccept(1); round 1 clicks the
		// negative one and expects 1 - 1 = 0.
		int[] buttons = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE };
		for (int i = 0; i < 2; i++)
		{
			// Clearing the preferences makes each round a first start, so the prompt appears
			// again.
			PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
			launch();
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			prompt.getButton(buttons[i]).performClick();
			// Idling runs the click's dismissal and the message it sends before the checks.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(prompt.isShowing());
			assertEquals("native_helper.SavePushAccept(" + (1 - i) + ")", last());

			launch();
			// A second launch shows no new prompt: the latest dialog is still the one answered,
			// because the choice was saved.
			assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
		}
	}
}
