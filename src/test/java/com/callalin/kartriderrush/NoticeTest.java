/*
 * Checks the web pages the game opens in NoticeModule: the user agreement, started for a result,
 * and the notice, each shown in a NoticeDialog that holds a WebView. open() builds the intent the
 * game started into a NoticeModule and takes the dialog it shows; web() and page() then reach that
 * dialog's WebView and the JavaScript interface registered as Android, so a test can act as the
 * page would. closed() idles the looper and checks that the module is finishing with the expected
 * result code.
 */
package com.callalin.kartriderrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.callalin.kartriderrush.core.natives;
import com.callalin.kartriderrush.notice.NoticeDialog;
import com.callalin.kartriderrush.notice.NoticeModule;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest
{
	private NoticeDialog dialog;

	private static KartRiderRushActivity launch()
	{
		// The flag is static, so it is reset to keep an earlier test's state from blocking the
		// agreement.
		ReflectionHelpers.setStaticField(KartRiderRushActivity.class, "bIsEULAChcking", false);
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(KartRiderRushActivity.class, launch).setup().get();
	}

	// Builds the page the game started, as the host would, and returns what its JavaScript sees.
	private NoticeModule open(Intent intent)
	{
		NoticeModule module = Robolectric.buildActivity(NoticeModule.class, intent).setup().get();
		dialog = (NoticeDialog) ShadowDialog.getLatestDialog();
		return module;
	}

	private ShadowWebView web()
	{
		// mWebView is a private field of the dialog, read by reflection.
		return shadowOf(ReflectionHelpers.<WebView>getField(dialog, "mWebView"));
	}

	private NoticeDialog.JavaScriptInterface page()
	{
		return (NoticeDialog.JavaScriptInterface) web().getJavascriptInterface("Android");
	}

	private static void closed(NoticeModule module, int result)
	{
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(module.isFinishing());
		assertEquals(result, shadowOf(module).getResultCode());
	}

	@Test
	public void agreementOpensOnceAndReportsTheChoice()
	{
		KartRiderRushActivity game = launch();
		assertEquals(1, natives.UserAgreement("http://127.0.0.1/eula"));
		// The second call also returns 1, but starts no second screen, as checked below.
		assertEquals(1, natives.UserAgreement("http://127.0.0.1/eula"));
		IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		// Started for result with request code 1 and Type EULA.
		assertEquals(1, started.requestCode);
		assertEquals("EULA", started.intent.getStringExtra("Type"));
		assertNull(shadowOf(game).getNextStartedActivityForResult());

		for (boolean choice : new boolean[] { true, false })
		{
			NoticeModule module = open(started.intent);
			// A full back press is swallowed: the dialog stays up and the module keeps running.
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertTrue(dialog.isShowing());
			assertFalse(module.isFinishing());

			// The page reports the choice; the module finishes OK and the game sends
			// UserAgreeResult with that value.
			page().AgreedResult(choice);
			closed(module, Activity.RESULT_OK);
			assertFalse(dialog.isShowing());
			assertEquals("native_helper.UserAgreeResult(" + choice + ")", last());
			// Hands the result back to the game, as the system would, before the next round.
			shadowOf(game).receiveResult(started.intent, Activity.RESULT_OK, null);
		}

		// Cancelled or failed: the module answers RESULT_CANCELED, on which the game exits the process.
		NoticeModule module = open(started.intent);
		dialog.cancel();
		closed(module, Activity.RESULT_CANCELED);
		module = open(started.intent);
		// A page load error also ends the module with RESULT_CANCELED.
		web().getWebViewClient().onReceivedError(null, -2, "host lookup", "http://127.0.0.1/eula");
		closed(module, Activity.RESULT_CANCELED);
	}

	@Test
	public void noticeOpensLinksAndClosesByCrossOrRedirect()
	{
		KartRiderRushActivity game = launch();
		assertEquals(1, natives.ShowNotice("http://127.0.0.1/notice"));
		Intent started = shadowOf(game).getNextStartedActivity();
		NoticeModule module = open(started);
		// A link from the page opens as an ACTION_VIEW intent while the notice stays open.
		page().NewIntentView("http://127.0.0.1/link");
		Intent view = shadowOf(module).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://127.0.0.1/link"), view.getData());
		assertFalse(module.isFinishing());

		// The notice's own site stays in the page (with its bridge); another site opens outside.
		WebView webView = ReflectionHelpers.getField(dialog, "mWebView");
		// Both calls return true: the notice's own URL is loaded in the same WebView, and the
		// other site goes to a VIEW intent while the WebView stays on the last URL.
		assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/notice/2"));
		assertEquals("http://127.0.0.1/notice/2", web().getLastLoadedUrl());
		assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(webView, "http://other.example/page"));
		assertEquals("http://127.0.0.1/notice/2", web().getLastLoadedUrl());
		assertEquals(Uri.parse("http://other.example/page"), shadowOf(module).getNextStartedActivity().getData());

		ImageView cross = ReflectionHelpers.getField(dialog, "mCrossImage");
		// The close cross is attached to the dialog's view tree.
		assertNotNull(cross.getParent());
		cross.performClick();
		assertFalse(dialog.isShowing());
		closed(module, Activity.RESULT_CANCELED);

		module = open(started);
		assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(null, "fbconnect://cancel"));
		assertFalse(dialog.isShowing());
		closed(module, Activity.RESULT_CANCELED);
	}

	private static String last()
	{
		// The last message sent under UnityPlayer.TAG.
		java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(UnityPlayer.TAG);
		return logs.get(logs.size() - 1).msg;
	}
}
