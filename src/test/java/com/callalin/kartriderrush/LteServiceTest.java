/*
 * Runs the LTE flat-rate join flow that KartRiderRushActivity starts at launch against a local
 * ServiceServer whose URL RequestManager reads from a system property. setUp makes the phone an
 * SKTelecom SIM on an LTE mobile network, makes AsyncTask work run at once, and clears the
 * LTETPurchase singleton so each launch builds a new one. heard() collects the joinLteService
 * answers and LTE-tagged logs and then clears the log, so each call returns only what happened
 * since the last one. click() presses a dialog button by its label and returns the text of the
 * dialog that shows next, so a test walks the prompts step by step.
 */
package com.callalin.kartriderrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephonyManager;

import com.callalin.kartriderrush.core.natives;
import com.skplanet.lte.iap.LTETPurchase;
import com.skplanet.lte.iap.RequestManager;
import com.skplanet.lte.server.ServiceServer;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

/** The LTE flat-rate service from the game screen's start, on an SKTelecom phone on LTE. */
@RunWith(RobolectricTestRunner.class)
public class LteServiceTest
{
	/**
	 * Shared by every test, started once on a free port (0) and stopped after the class.
	 */
	private static ServiceServer server;
	private final Application app = RuntimeEnvironment.getApplication();
	private ShadowTelephonyManager telephony;

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = new ServiceServer(0, "YOUR_TSTORE_APP_ID").start();
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop();
	}

	@Before
	public void setUp()
	{
		// Set per test because some tests point the property at other servers.
		System.setProperty(RequestManager.SERVER_PROPERTY, server.getUrl());
		// Requests run at once; their answers arrive when the main looper runs.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Without this the previous test's instance would be reused.
		LTETPurchase.mInstance = null;
		telephony = shadowOf(app.getSystemService(TelephonyManager.class));
		telephony.setNetworkOperatorName("SKTelecom");
		telephony.setSimOperator("45005");
		telephony.setLine1Number("+821012345678");
		telephony.setDeviceId("350000000000001");
		// An active, connected LTE mobile network is the case where the search runs.
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
	}

	@After
	public void tearDown()
	{
		// finallize closes the helper's dialogs and drops its request; clearing the static keeps
		// this test's helper out of the next.
		if (KartRiderRushActivity.mTPurchase != null)
			KartRiderRushActivity.mTPurchase.finallize();
		KartRiderRushActivity.mTPurchase = null;
	}

	private void network(int type, int subtype)
	{
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
	}

	/** Launches the game screen, as the manifest's launcher does. */
	private List<String> launch()
	{
		Robolectric.buildActivity(KartRiderRushActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		return heard();
	}

	/** The joinLteService answers and LTE logs since the last call. */
	private static List<String> heard()
	{
		shadowOf(Looper.getMainLooper()).idle();
		List<String> heard = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.msg.startsWith("backImg.joinLteService") || item.tag.startsWith("LTE"))
				heard.add(item.msg.replace("backImg.joinLteService", "").replace("_____# ", ""));
		ShadowLog.clear();
		return heard;
	}

	private static Dialog shown()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null when no dialog was shown or the latest one was dismissed.
		return (dialog != null && dialog.isShowing()) ? dialog : null;
	}

	private static String text(View view)
	{
		// Depth-first text of every TextView with a newline each; buttons are TextViews, so their
		// labels are included.
		String text = (view instanceof TextView) ? ((TextView) view).getText() + "\n" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			text += text(((ViewGroup) view).getChildAt(i));
		return text;
	}

	/** Clicks the shown dialog's button and returns the text of the dialog that shows then ("" for none). */
	private static String click(String label)
	{
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches case-insensitive substrings, so the exact-label check below
		// keeps 가입 from also pressing 가입하기.
		shown().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found)
			if (view instanceof Button && label.contentEquals(((Button) view).getText()))
				view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Returns "" when the click left no dialog showing.
		return (shown() == null) ? "" : text(shown().getWindow().getDecorView());
	}

	@Test
	public void joinOfferWaysOutAnswerTheGame() throws Exception
	{
		// A search: one LTE log of the rates, then the answer (no).
		List<String> search = Arrays.asList("LTE Service Rate : true, Kart+ Flat Rate:false", "(no)");
		assertEquals(search, launch());
		assertEquals(1, natives.IsLTEDevice());
		// After the search the phone counts as LTE but not subscribed.
		assertEquals(0, natives.IsLTEService());
		assertTrue(text(shown().getWindow().getDecorView()).contains("월정액 : 3,000원"));
		assertTrue(click("가입하기").contains("정액제에 가입하시겠습니까?"));
		assertTrue(click("가입").contains("지금은 가입을 받지 않습니다."));
		assertEquals("", click("확인"));
		// Closing the refusal answers the game (no), once.
		assertEquals(Arrays.asList("(no)"), heard());

		// Put off: the later prompt, the signup declined back to it, then later.
		assertEquals(search, launch());
		assertTrue(click("다음에").contains("추가 과금이"));
		click("가입하기");
		assertTrue(click("취소").contains("추가 과금이"));
		assertEquals("", click("나중에"));
		assertEquals(Arrays.asList("(no)"), heard());

		// A server that takes the signup (set up in this test alone): the join answers "yes".
		assertEquals(search, launch());
		// Answers every request with result_code=200, which the flow takes as a completed signup.
		HttpServer paid = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		paid.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write("result_code=200".getBytes());
			exchange.close();
		});
		paid.start();
		// Set after launch, so the search ran against the shared server and only the signup
		// reaches this one.
		System.setProperty(RequestManager.SERVER_PROPERTY, "http://" + paid.getAddress().getHostString() + ":" + paid.getAddress().getPort());
		click("가입하기");
		assertTrue(click("가입").contains("정액제 가입을 축하드립니다"));
		paid.stop(0);
		assertEquals("", click("닫기"));
		assertEquals(Arrays.asList("(yes)"), heard());
		// After the joined answer, IsLTEService reports 1.
		assertEquals(1, natives.IsLTEService());
	}

	@Test
	public void otherPhonesOrFailuresAnswerNo() throws Exception
	{
		telephony.setNetworkOperatorName("KT");
		// Another operator name: only (no), with no LTE log, so no search was made.
		assertEquals(Arrays.asList("(no)"), launch());
		telephony.setNetworkOperatorName("SKTelecom");
		network(ConnectivityManager.TYPE_WIFI, 0);
		assertEquals(Arrays.asList("(no)"), launch());
		// In these cases no purchase helper is left in mTPurchase.
		assertNull(KartRiderRushActivity.mTPurchase);

		// A SIM of another operator fails DeviceInfo's checks; the search is then refused too.
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		telephony.setSimOperator("45008");
		// Each of the two failures logs its error and is followed by (no).
		assertEquals(Arrays.asList("mainError : 1000, subError : 1", "(no)", "mainError : 1000, subError : 0", "(no)"), launch());

		telephony.setSimOperator("45005");
		// Started then stopped, so its URL points at a closed port and the request fails.
		ServiceServer stopped = new ServiceServer(0, "YOUR_TSTORE_APP_ID").start();
		stopped.stop();
		System.setProperty(RequestManager.SERVER_PROPERTY, stopped.getUrl());
		assertEquals(Arrays.asList("mainError : 1002, subError : -1", "(no)"), launch());
		// A failed search leaves no dialog showing.
		assertNull(shown());
	}

	@Test
	public void productInfoResumeAndFinallize()
	{
		launch();
		shown().dismiss();
		// Resuming shows the offer again without sending anything to the game.
		KartRiderRushActivity.mTPurchase.doResumeScreen();
		assertTrue(heard().isEmpty());
		assertTrue(text(shown().getWindow().getDecorView()).contains("월정액 : 3,000원"));

		KartRiderRushActivity.mTPurchase.doFindProductInfo();
		assertEquals(Arrays.asList("bExistParameterData:true, code:YOUR_TSTORE_APP_ID, name:LTE 정액제, price:3000, benefit:월정액, desc:네트워크 대전 게임 데이터 무제한, 매월 아이템 제공"), heard());

		// finallize closes the dialogs and drops a running request: nothing more reaches the game.
		KartRiderRushActivity.mTPurchase.doSearch_JoinService(true);
		// A running search shows its ProgressDialog.
		assertTrue(shown() instanceof ProgressDialog);
		KartRiderRushActivity.mTPurchase.finallize();
		KartRiderRushActivity.mTPurchase = null;
		// Idling after finallize delivers no answer from the dropped request.
		assertTrue(heard().isEmpty());
		assertNull(shown());
	}
}
