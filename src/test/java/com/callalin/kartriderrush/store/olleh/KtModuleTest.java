package com.callalin.kartriderrush.store.olleh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.kt.olleh.inapp.KTInAppActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KtModuleTest
{
	static KtModule run(String billingCode)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KtModule.class)
				.putExtra("billingCode", billingCode).putExtra("publicKey", "app1");
		KtModule screen = Robolectric.buildActivity(KtModule.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		return screen;
	}

	static List<String> sent()
	{
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG))
			out.add(item.msg);
		return out;
	}

	@After
	public void unpay()
	{
		KTInAppActivity.sPaid = false;
	}

	@Test
	public void purchaseAnswersTheGameAndRestoreSendsOwnedItems()
	{
		// unpaid: nothing owned to restore, a purchase ends without a result
		run("restore");
		assertEquals("구매 내역을 복원하는 중입니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, sent().size());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(run("itemA")).getResultCode());

		KTInAppActivity.sPaid = true;
		KtModule screen = run("itemA");
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals(1, result.getIntExtra("data", 0));
		assertEquals("itemA", result.getStringExtra("billingCode"));
		assertTrue(result.getStringExtra("tid").endsWith("_itemA"));

		run("restore");
		assertEquals(1, sent().size());
		assertEquals("purchase_button.purchaseComplete(itemA)", sent().get(0));
	}
}
