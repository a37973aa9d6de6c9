/*
 * Runs the game's in-app purchase requests for each store build through natives and checks the
 * replies logged under UnityPlayer.TAG. start() sets the static BuildType by reflection before
 * launch, initialises the store with key and products p1/p2, and clears the log. The store
 * libraries' static sPaid flags decide whether a buy succeeds, and reset() restores them and
 * BuildType after each test. For stores that run their own screen, runStarted() builds the
 * activity the game started, checks it finished, and passes its result back through
 * onActivityResult.
 */
package com.callalin.kartriderrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.util.IabHelper;
import com.callalin.kartriderrush.core.natives;
import com.callalin.kartriderrush.store.olleh.KtModule;
import com.callalin.kartriderrush.store.uplus.LgtModule;
import com.feelingk.lguiab.LguIAPLib;
import com.kt.olleh.inapp.KTInAppActivity;
import com.skplanet.dodo.IapPlugin;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest
{
	Application app = RuntimeEnvironment.getApplication();

	/** Launches the game screen of the given build and initialises its store with "p1/p2". */
	KartRiderRushActivity start(String build)
	{
		// valueOf throws for a name that is not a buildType constant.
		ReflectionHelpers.setStaticField(KartRiderRushActivity.class, "BuildType", KartRiderRushActivity.buildType.valueOf(build));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		KartRiderRushActivity game = Robolectric.buildActivity(KartRiderRushActivity.class, launch).setup().get();
		natives.InitializePurchase("key", "p1/p2");
		idle();
		// Cleared so that sent() starts from the test's own requests.
		ShadowLog.clear();
		return game;
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> sent()
	{
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG))
			out.add(item.msg);
		// Clears after reading, so each call returns only the replies since the last one.
		ShadowLog.clear();
		return out;
	}

	/** Builds the screen the game started for a result, and hands that result back to the game. */
	<T extends Activity> T runStarted(KartRiderRushActivity game, Class<T> type)
	{
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		// The started screen must be of the expected store module class.
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, started.intent).setup().get();
		idle();
		assertTrue(screen.isFinishing());
		// Delivers the screen's result code and intent to the game, as the system would.
		game.onActivityResult(started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return screen;
	}

	@After
	public void reset()
	{
		ReflectionHelpers.setStaticField(KartRiderRushActivity.class, "BuildType", KartRiderRushActivity.buildType.ANDROID);
		IabHelper.sPaid = false;
		IapPlugin.sPaid = false;
		KTInAppActivity.sPaid = false;
		LguIAPLib.sPaid = false;
	}

	@Test
	public void googlePlayAnswersTheEngine() throws Exception
	{
		KartRiderRushActivity game = start("ANDROID");
		natives.PurchaseReqQuery();
		natives.PurchaseReqInfomation();
		natives.PurchaseReqInfomation();	// the first was answered, so this one is asked too
		natives.PurchaseReqBuy("p1");	// unpaid: nothing
		natives.PurchaseReqConfirm("p1");
		natives.PurchaseReqMultiConfirm("p1/p2");
		assertEquals(List.of("native_helper.ResPurchaseQuery()", "native_helper.ResPurchaseInfo()",
				"native_helper.ResPurchaseInfo()"), sent());
		game.onActivityResult(10001, Activity.RESULT_CANCELED, null);	// handed to the module: no answer

		IabHelper.sPaid = true;
		natives.PurchaseReqBuy("p1");
		natives.PurchaseReqBuy("p2");
		List<String> bought = sent();
		assertEquals(2, bought.size());
		// The greedy group keeps everything before the last slash inside ResPurchaseBuy(...), the
		// Base64 JSON receipt.
		String receipt = bought.get(0).replaceAll("^native_helper.ResPurchaseBuy\\((.*)/.*\\)$", "$1");
		assertEquals("p1", new JSONObject(new String(Base64.decode(receipt, Base64.DEFAULT))).getString("productId"));

		natives.PurchaseReqConfirm("p1");
		natives.PurchaseReqConfirm("p1");	// no longer owned
		assertEquals(List.of("native_helper.ResPurchaseConfirm(p1)"), sent());
		// Once p1 is confirmed, multi-confirm sends nothing, while query still answers.
		natives.PurchaseReqMultiConfirm("p1/p2");
		natives.PurchaseReqQuery();
		assertEquals(List.of("native_helper.ResPurchaseQuery()"), sent());

		natives.PurchaseReqRelease();
		natives.PurchaseReqQuery();
		natives.PurchaseReqBuy("p1");
		natives.PurchaseReqRelease();
		// After release, no request answers, including a buy made between two releases.
		assertEquals(0, sent().size());

		try
		{
			// An empty key makes initialisation throw.
			natives.InitializePurchase("", "p1");
			fail();
		}
		catch (RuntimeException e)
		{
		}
	}

	@Test
	public void tStoreAnswersThroughThePlugin()
	{
		start("SKT");
		natives.PurchaseReqBuy("p1");
		natives.PurchaseReqInfomation();
		assertEquals(List.of("native_helper.ResPurchaseFail(3)", "native_helper.ResPurchaseInfo(W10=)"), sent());	// [] of no products

		IapPlugin.sPaid = true;
		natives.PurchaseReqBuy("p1");
		// The reply's fields are split by '/': the third decodes to the product id p1, and the
		// second to non-empty text.
		String[] receipt = sent().get(0).replaceAll("^native_helper.ResPurchaseBuy\\((.*)\\)$", "$1").split("/");
		assertEquals("p1", new String(Base64.decode(receipt[2], Base64.DEFAULT)));
		assertTrue(new String(Base64.decode(receipt[1], Base64.DEFAULT)).length() > 0);
	}

	@Test
	public void ollehScreenResultReachesTheEngineAndRestoreSendsOwnedItems()
	{
		KartRiderRushActivity game = start("KT");
		natives.PurchaseReqBuy("ktItem");
		idle();
		// The buy starts KtModule for a result; with sPaid false its result becomes
		// ResPurchaseFail(3).
		runStarted(game, KtModule.class);
		assertEquals(List.of("native_helper.ResPurchaseFail(3)"), sent());

		KTInAppActivity.sPaid = true;
		natives.PurchaseReqBuy("ktItem");
		idle();
		runStarted(game, KtModule.class);
		String receipt = sent().get(0).replaceAll("^native_helper.ResPurchaseBuy\\((.*)\\)$", "$1");
		assertEquals("ktItem", new String(Base64.decode(receipt.split("/")[2], Base64.DEFAULT)));

		// Restoring starts KtModule again, and each owned item comes back as purchaseComplete.
		game.requestPurchasedHistory();
		idle();
		runStarted(game, KtModule.class);
		assertTrue(sent().contains("purchase_button.purchaseComplete(ktItem)"));
	}

	@Test
	public void uPlusConfirmsThenOpensTheScreen()
	{
		KartRiderRushActivity game = start("LGT");
		natives.PurchaseReqBuy("p1");
		idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		runStarted(game, LgtModule.class);
		assertEquals(List.of("native_helper.ResPurchaseFail(3)"), sent());

		LguIAPLib.sPaid = true;
		natives.PurchaseReqBuy("p1");
		idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		runStarted(game, LgtModule.class);
		String receipt = sent().get(0).replaceAll("^native_helper.ResPurchaseBuy\\((.*)\\)$", "$1");
		// The first receipt field decodes to text ending in _p1.
		assertTrue(new String(Base64.decode(receipt.split("/")[0], Base64.DEFAULT)).endsWith("_p1"));
	}
}
