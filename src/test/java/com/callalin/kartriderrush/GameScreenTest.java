/*
 * Checks the game screen's own behaviour: the values the engine reads back through natives after
 * start, the lifecycle messages, the dialogs, toasts and indicator the engine can ask for, the
 * cheat check, the back key and the stored access token. launch() gives the phone a line number
 * before setup so getPhoneNo can return it, and resets ShadowDialog so dialogs shown during start
 * are not taken as the latest one. sent() idles the main looper and returns every message logged
 * under UnityPlayer.TAG in order, so tests compare the full sequence sent so far.
 */
package com.callalin.kartriderrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.callalin.kartriderrush.core.natives;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest
{
	private Application app;
	private ActivityController<KartRiderRushActivity> controller;
	private KartRiderRushActivity game;

	@Before
	public void launch()
	{
		app = RuntimeEnvironment.getApplication();
		// Set before setup so the activity can read the number while it starts.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		controller = Robolectric.buildActivity(KartRiderRushActivity.class, launch).setup();
		game = controller.get();
		// Forgets dialogs from start, so latestAlert returns null until a test shows one; the
		// cheat test depends on this.
		ShadowDialog.reset();
	}

	private List<String> sent()
	{
		shadowOf(Looper.getMainLooper()).idle();
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG))
			messages.add(item.msg);
		return messages;
	}

	private AlertDialog latestAlert()
	{
		shadowOf(Looper.getMainLooper()).idle();
		// The indicator's dialog also passes this cast, so it too is an AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void startGivesTheEngineItsValuesAndFollowsTheLifecycle()
	{
		// The game screen keeps the display on.
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(1, natives.getCarrier());
		assertEquals("01012345678", natives.getPhoneNo());
		assertEquals("kr", natives.getLocale());
		assertEquals("ko", natives.getLanguage());
		// Without the carrier and network setup that LteServiceTest makes, both LTE queries answer
		// 0.
		assertEquals(0, natives.IsLTEDevice());
		assertEquals(0, natives.IsLTEService());
		assertEquals(1, natives.SetDebugMode(1));
		assertEquals(0, natives.requestProductInfo("p1"));
		// On start the LTE answer (no) is sent before OnStart.
		assertEquals(List.of("backImg.joinLteService(no)", "native_helper.OnStart()"), sent());

		controller.pause().stop();
		// Pause then stop adds hideInput before OnStop.
		assertEquals(List.of("backImg.joinLteService(no)", "native_helper.OnStart()",
				"native_helper.hideInput()", "native_helper.OnStop()"), sent());
	}

	@Test
	public void dialogsIndicatorAndToasts()
	{
		natives.showOKDialog("hello");
		assertEquals("hello", shadowOf(latestAlert()).getMessage().toString());

		natives.showOKCancelDialog("quit?");
		AlertDialog okCancel = latestAlert();
		click(okCancel, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(okCancel.isShowing());

		natives.ShowIndicator();
		Dialog spinner = latestAlert();
		assertTrue(spinner.isShowing());
		natives.HideIndicator();
		// The dismissal is posted, so the looper must run before the spinner reads as hidden.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(spinner.isShowing());

		natives.unityAlert("admob_multiplay");
		// Each alert key shows its own string resource as a toast.
		assertEquals(game.getString(R.string.msg_admob_nomultiplaysupport), latestToast());
		natives.unityAlert("ADMOB_STORE");
		assertEquals(game.getString(R.string.msg_admob_nostoresupport), latestToast());

		// Dialog id 7 shows the store-not-supported message, and its OK finishes the activity.
		game.showDialog(7);
		AlertDialog error = latestAlert();
		assertEquals(game.getString(R.string.msg_admob_nostoresupport), shadowOf(error).getMessage().toString());
		click(error, DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}

	private static void click(AlertDialog dialog, int which)
	{
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String latestToast()
	{
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void exitDialogTellsTheEngineAndItsOkFinishes()
	{
		ShadowLog.clear();
		natives.showExitDialog();
		// The log was cleared first, so showing the exit dialog is what sent OnStart.
		assertEquals(List.of("native_helper.OnStart()"), sent());
		click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void cheatCheckAlertsOnlyOnAMatchingTaskOrProcess()
	{
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("com.game.safe", "com.game.safe.Main");
		shadowOf(am).setTasks(Collections.singletonList(task));
		// Neither the top task nor the one running process has a listed name, so CheckCheat
		// returns -1 and shows nothing.
		shadowOf(am).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo("com.other.app", 1, null)));

		assertEquals(-1, natives.CheckCheat("speedhack/memedit"));
		assertNull(latestAlert());

		// A running process whose name contains memedit, one of the '/'-separated names, is enough
		// to raise the alert.
		shadowOf(am).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo("org.memedit.pro", 1, null)));
		natives.CheckCheat("speedhack/memedit");
		AlertDialog alert = latestAlert();
		assertEquals(game.getString(R.string.msg_error_cheat), shadowOf(alert).getMessage().toString());
		click(alert, DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void backKeyGoesToTheEngineWithoutAFriendList()
	{
		ShadowLog.clear();
		// The back key returns false and goes to the engine as OnKeyDown; the activity keeps
		// running.
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(List.of("native_helper.OnKeyDown()"), sent());
		assertFalse(game.isFinishing());
	}

	@Test
	public void accessTokenAndExpiryAreStoredInTheActivityPreferences()
	{
		// Nothing stored yet: a null token and an expiry of 0.
		assertNull(KartRiderRushActivity.getAccessToken(game));
		assertEquals(0, KartRiderRushActivity.getExpires(game));
		KartRiderRushActivity.setAccessToken("token-1", game);
		KartRiderRushActivity.setExpires(1234567890123L, game);
		// Written to the preferences file named activity under the key access_token.
		assertEquals("token-1", app.getSharedPreferences("activity", Context.MODE_PRIVATE).getString("access_token", null));
		assertEquals("token-1", KartRiderRushActivity.getAccessToken(game));
		assertEquals(1234567890123L, KartRiderRushActivity.getExpires(game));
	}
}
