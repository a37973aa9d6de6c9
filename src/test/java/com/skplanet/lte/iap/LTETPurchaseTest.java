/*
 * Robolectric test of LTETPurchase against a local ServiceServer for service "svc". It sets the
 * SIM and phone data, clears the static instance, and initializes with a listener that records
 * each callback as a string. A plain search, a search for an unknown service and a product lookup
 * must answer without a dialog. The agreement dialog must appear, and declining it must yield a
 * cancel. The whole ordered list of callbacks is compared at the end.
 */
package com.skplanet.lte.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephonyManager;

import com.skplanet.lte.server.ServiceServer;

/** Branches the game screen's start never reaches (see LteServiceTest for the flows from there). */
@RunWith(RobolectricTestRunner.class)
public class LTETPurchaseTest {

	/**
	 * Callbacks in arrival order, compared whole at the end.
	 */
	private final List<String> calls = new ArrayList<>();

	private final LTETPurchaseCallbackListener listener = new LTETPurchaseCallbackListener() {
		public void onResultSearchService(boolean exist, boolean joined) { calls.add("search " + exist + " " + joined); }
		public void onResultSearchProduct(boolean exist, String id, String name, String price, String type, String desc) { calls.add("product " + exist + " " + id); }
		public void onResultJoinService() { calls.add("join"); }
		public void onErrorEvent(int mainError, int subError) { calls.add("error " + mainError + " " + subError); }
		public void onDialogCloseEvent() { calls.add("close"); }
		public void onDialogCancelEvent() { calls.add("cancel"); }
	};

	private static boolean dialogShown() {
		// Idles first, so a dialog posted by the last call is showing before the check.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing();
	}

	@Test
	public void plainSearchUnknownServiceAndDisagreement() throws Exception {
		ServiceServer server = new ServiceServer(0, "svc").start();
		// Sets the system property named by RequestManager.SERVER_PROPERTY to the test server's
		// URL.
		System.setProperty(RequestManager.SERVER_PROPERTY, server.getUrl());
		// Runs AsyncTask background work inline on the calling thread, so each call's callback has
		// arrived when the call returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowTelephonyManager telephony = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
		telephony.setSimOperator("45005");
		telephony.setLine1Number("+821012345678");
		telephony.setDeviceId("350000000000001");
		// The static instance is cleared before getInstance, so the object used here is built with
		// this test's activity.
		LTETPurchase.mInstance = null;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LTETPurchase purchase = LTETPurchase.getInstance(activity, "레이서", "svc", "제작사");
		purchase.initialize(listener);

		// A plain search and an unknown service answer with no dialog.
		purchase.doSearch_JoinService(false);
		// Recorded as "search true false".
		assertFalse(dialogShown());
		purchase.serviceId = "other";
		purchase.doSearch_JoinService(true);
		// The service id "other" is recorded as "search false false".
		assertFalse(dialogShown());
		purchase.doFindProductInfo();
		// Recorded as "product false null".
		assertFalse(dialogShown());

		// The agreement (for a joined, unsubscribed user) declined ends in a cancel.
		purchase.doAgreementService();
		assertTrue(dialogShown());
		ArrayList<View> disagree = new ArrayList<>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(disagree, "동의 안 함", View.FIND_VIEWS_WITH_TEXT);
		// Clicks the agreement dialog's view found by that exact text; this closes the dialog and
		// records "cancel".
		disagree.get(0).performClick();
		assertFalse(dialogShown());
		server.stop();
		assertEquals(Arrays.asList("search true false", "search false false", "product false null", "cancel"), calls);
		// mainStatus is 0 after the declined agreement.
		assertEquals(0, purchase.mainStatus);
	}
}
