/*
 * Drives the market purchase screen for product "p1" with Robolectric. Right after setup it must
 * end itself with RESULT_OK, data -1, a tid ending in "_p1", and
 * KartRiderRushActivity.flagPurchasing back at 0. The test then delivers a RESULT_OK purchase
 * response through the PurchaseObserver registered with ResponseHandler, and the result intent
 * must change to data 1.
 */
package com.callalin.kartriderrush.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingService;
import com.android.vending.billing.Consts;
import com.android.vending.billing.PurchaseObserver;
import com.android.vending.billing.ResponseHandler;
import com.callalin.kartriderrush.KartRiderRushActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MarketModuleTest
{
	@Test
	public void purchaseEndsWithItsResult()
	{
		// Set to 1 first, so reading 0 afterwards shows the screen cleared it.
		KartRiderRushActivity.flagPurchasing = 1;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketModule.class).putExtra("unityPid", "p1");
		ActivityController<MarketModule> controller = Robolectric.buildActivity(MarketModule.class, intent).setup();
		MarketModule screen = controller.get();
		// Runs the work the screen posted while starting.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, KartRiderRushActivity.flagPurchasing);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// -1 is the result before any paid answer; the same intent reads 1 once the paid response
		// arrives.
		assertEquals(-1, shadowOf(screen).getResultIntent().getIntExtra("data", 0));
		assertTrue(shadowOf(screen).getResultIntent().getStringExtra("tid").endsWith("_p1"));

		// the market's answer to a paid purchase, given here by the test
		PurchaseObserver observer = ReflectionHelpers.getStaticField(ResponseHandler.class, "sPurchaseObserver");
		observer.onRequestPurchaseResponse(new BillingService.RequestPurchase("p1"), Consts.ResponseCode.RESULT_OK);
		assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("data", 0));
		// Takes the screen through the rest of its lifecycle after the result has been checked.
		controller.pause().stop().destroy();
	}
}
