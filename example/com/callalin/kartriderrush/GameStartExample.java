package com.callalin.kartriderrush;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.callalin.kartriderrush.core.natives;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start under Robolectric, the Android host here: launches the game screen from the
 * manifest's launcher intent, then plays the engine's part (Unity is not rebuilt) by calling
 * core.natives as its scripts would, and prints what the engine was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartExample
{
	@Test
	public void start()
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(KartRiderRushActivity.class, launch).setup();

		System.out.println("getCarrier: " + natives.getCarrier());
		System.out.println("getLocale: " + natives.getLocale() + ", getLanguage: " + natives.getLanguage());
		System.out.println("IsLTEDevice: " + natives.IsLTEDevice() + ", IsLTEService: " + natives.IsLTEService());
		natives.RegistDeviceGCMPush(0);
		natives.InitializePurchase("PUBLIC_KEY", "p1/p2");
		natives.PurchaseReqQuery();
		shadowOf(Looper.getMainLooper()).idle();

		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG))
			System.out.println("engine was sent: " + item.msg);
	}
}
