package com.callalin.kartriderrush.tstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SktModuleTest
{
	private SktModule start()
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SktModule.class).putExtra("unityPid", "p1");
		SktModule activity = Robolectric.buildActivity(SktModule.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private void press(int button)
	{
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void purchaseDialogAnswersReachTheResult()
	{
		SktModule activity = start();
		assertEquals("잠시만 기다려 주세요.", ShadowToast.getTextOfLatestToast());
		press(AlertDialog.BUTTON_POSITIVE);	// the billing stand-in answers unpaid
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(-1, result.getIntExtra("data", 0));
		assertTrue(result.getStringExtra("tid").matches("\\d+_p1"));

		activity = start();
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void paidPurchaseGivesData1()
	{
		SktModule activity = start();
		// the library's answers to a paid purchase, given here by the test
		activity.mClientListener.onItemQueryComplete();
		activity.mClientListener.onItemPurchaseComplete();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("data", 0));
	}
}
