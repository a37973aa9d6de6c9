package com.callalin.kartriderrush.store.uplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.feelingk.lguiab.LguIAPLib;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LgtModuleTest
{
	static LgtModule run(String billingCode)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LgtModule.class)
				.putExtra("billingCode", billingCode).putExtra("publicKey", "app1");
		LgtModule screen = Robolectric.buildActivity(LgtModule.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		return screen;
	}

	@After
	public void unpay()
	{
		LguIAPLib.sPaid = false;
	}

	@Test
	public void unpaidPurchaseEndsWithoutResultPaidOneWithData1()
	{
		assertEquals(Activity.RESULT_CANCELED, shadowOf(run("itemA")).getResultCode());

		LguIAPLib.sPaid = true;
		LgtModule screen = run("itemA");
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals(1, result.getIntExtra("data", 0));
		assertEquals("itemA", result.getStringExtra("billingCode"));
	}
}
