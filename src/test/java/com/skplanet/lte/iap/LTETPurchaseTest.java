package com.skplanet.lte.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

import com.skplanet.lte.server.ServiceServer;

@RunWith(RobolectricTestRunner.class)
public class LTETPurchaseTest {

	private static ServiceServer server;

	private final List<String> calls = new ArrayList<>();
	private Activity activity;
	private ShadowTelephonyManager telephony;

	private final LTETPurchaseCallbackListener listener = new LTETPurchaseCallbackListener() {
		public void onResultSearchService(boolean exist, boolean joined) { calls.add("search " + exist + " " + joined); }
		public void onResultSearchProduct(boolean exist, String id, String name, String price, String type, String desc) { calls.add("product " + exist + " " + id + " " + price); }
		public void onResultJoinService() { calls.add("join"); }
		public void onErrorEvent(int mainError, int subError) { calls.add("error " + mainError + " " + subError); }
		public void onDialogCloseEvent() { calls.add("close"); }
		public void onDialogCancelEvent() { calls.add("cancel"); }
	};

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ServiceServer(0, "svc").start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() {
		System.setProperty(RequestManager.SERVER_PROPERTY, server.getUrl());
		telephony = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
		telephony.setNetworkOperatorName("SKTelecom");
		telephony.setSimOperator("45005");
		telephony.setLine1Number("+821012345678");
		telephony.setDeviceId("350000000000001");
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		LTETPurchase.mInstance = null;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private LTETPurchase start(String serviceId) {
		LTETPurchase purchase = LTETPurchase.getInstance(activity, "레이서", serviceId, "제작사");
		purchase.initialize(listener);
		return purchase;
	}

	/** Waits for the request on its background thread, then runs the main looper. */
	private static void await(LTETPurchase purchase) throws InterruptedException {
		for (int i = 0; i < 500 && purchase.requestManager.task.getStatus() != AsyncTask.Status.FINISHED; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Dialog shown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return (dialog != null && dialog.isShowing()) ? dialog : null;
	}

	private static String text(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText() + "\n";
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				text.append(text(((ViewGroup) view).getChildAt(i)));
		return text.toString();
	}

	private static Button button(View view, String label) {
		if (view instanceof Button && label.contentEquals(((Button) view).getText()))
			return (Button) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = button(((ViewGroup) view).getChildAt(i), label);
				if (found != null)
					return found;
			}
		return null;
	}

	private static void click(String label) {
		button(shown().getWindow().getDecorView(), label).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String shownText() {
		return text(shown().getWindow().getDecorView());
	}

	@Test
	public void joinOfferLeadsToRefusedSignupAndResumes() throws Exception {
		LTETPurchase purchase = start("svc");
		purchase.doSearch_JoinService(true);
		await(purchase);
		assertEquals(Arrays.asList("search true false"), calls);
		assertTrue(shownText().contains("월정액 : 3,000원"));

		// The host comes back: the join offer shows again.
		shown().dismiss();
		purchase.doResumeScreen();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shownText().contains("월정액 : 3,000원"));

		click("가입하기");
		assertTrue(shownText().contains("정액제에 가입하시겠습니까?"));
		click("가입");
		await(purchase);
		assertTrue(shownText().contains("지금은 가입을 받지 않습니다."));

		shown().dismiss();
		purchase.doResumeScreen();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shownText().contains("지금은 가입을 받지 않습니다."));

		click("확인");
		assertNull(shown());
		assertEquals(Arrays.asList("search true false", "close"), calls);
		assertEquals(0, purchase.mainStatus);
	}

	@Test
	public void otherWaysOutEndInOneCallback() throws Exception {
		LTETPurchase purchase = start("svc");
		purchase.doSearch_JoinService(true);
		await(purchase);
		click("다음에");
		assertTrue(shownText().contains("추가 과금이"));
		click("가입하기");
		click("취소");
		assertTrue(shownText().contains("추가 과금이"));
		click("나중에");
		assertNull(shown());

		purchase.doAgreementService();
		click("동의 안 함");

		// A successful signup's dialog closes with the join.
		purchase.mainStatus = 6;
		purchase.subStatus = 4;
		purchase.sendUiMessage(4);
		shadowOf(Looper.getMainLooper()).idle();
		click("닫기");

		// A plain search and an unknown service show no dialog.
		purchase.doSearch_JoinService(false);
		await(purchase);
		purchase.serviceId = "other";
		purchase.doSearch_JoinService(true);
		await(purchase);
		assertNull(shown());
		assertEquals(Arrays.asList("search true false", "cancel", "cancel", "join", "search true false", "search false false"), calls);
	}

	@Test
	public void deviceOrServerFailuresReportErrors() throws Exception {
		telephony.setSimOperator("45008");
		LTETPurchase purchase = start("svc");
		purchase.doSearch_JoinService(true);
		assertEquals(Arrays.asList("error 1000 1", "error 1000 0"), calls);

		calls.clear();
		telephony.setSimOperator("45005");
		ServiceServer stopped = new ServiceServer(0, "svc").start();
		stopped.stop();
		System.setProperty(RequestManager.SERVER_PROPERTY, stopped.getUrl());
		purchase = start("svc");
		purchase.doSearch_JoinService(true);
		await(purchase);
		assertEquals(Arrays.asList("error 1002 -1"), calls);
		assertNull(shown());
	}

	@Test
	public void productInfoAndFinallize() throws Exception {
		LTETPurchase purchase = start("svc");
		purchase.doFindProductInfo();
		await(purchase);
		purchase.serviceId = "other";
		purchase.doFindProductInfo();
		await(purchase);
		assertEquals(Arrays.asList("product true svc 3000", "product false null null"), calls);

		// finallize drops the running request and its progress dialog: no callback follows.
		purchase.serviceId = "svc";
		purchase.doSearch_JoinService(true);
		assertTrue(shown() instanceof android.app.ProgressDialog);
		AsyncTask<?, ?, ?> task = purchase.requestManager.task;
		purchase.finallize();
		assertTrue(task.isCancelled());
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shown());
		assertNull(LTETPurchase.activity);
		assertEquals(2, calls.size());
	}
}
