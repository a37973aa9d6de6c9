/*
 * Tests the SktModule purchase screen for product "p1". run() opens the screen, lets its dialog
 * appear, optionally clicks one button and lets the click finish. Positive ends in RESULT_OK with
 * data -1 and a tid of digits plus "_p1", and negative ends in RESULT_CANCELED. With no click, the
 * test calls the listener's callbacks itself and expects data 1.
 */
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

@RunWith(RobolectricTestRunner.class)
public class SktModuleTest
{
	/**
	 * button 0 clicks nothing and leaves the dialog open.
	 */
	static SktModule run(int button)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SktModule.class).putExtra("unityPid", "p1");
		SktModule screen = Robolectric.buildActivity(SktModule.class, intent).setup().get();
		// The first idle shows the dialog; the second, after the click, runs its handling.
		shadowOf(Looper.getMainLooper()).idle();
		if (button != 0)
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	@Test
	public void purchaseDialogAnswersReachTheResult()
	{
		SktModule screen = run(AlertDialog.BUTTON_POSITIVE);	// the billing stand-in answers unpaid
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(-1, shadowOf(screen).getResultIntent().getIntExtra("data", 0));
		// The tid is one or more digits, an underscore, then the product id.
		assertTrue(shadowOf(screen).getResultIntent().getStringExtra("tid").matches("\\d+_p1"));

		screen = run(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

		// the library's answers to a paid purchase, given here by the test
		screen = run(0);
		// The query completion is given first, then the purchase completion.
		screen.mClientListener.onItemQueryComplete();
		screen.mClientListener.onItemPurchaseComplete();
		assertTrue(screen.isFinishing());
		assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("data", 0));
	}
}
