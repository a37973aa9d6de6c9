package com.callalin.kartriderrush.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NoticeModuleTest
{
	private NoticeModule open(String type)
	{
		Intent intent = new Intent().putExtra("URL", "http://127.0.0.1/page").putExtra("Type", type);
		return Robolectric.buildActivity(NoticeModule.class, intent).setup().get();
	}

	private static ShadowWebView web(NoticeDialog dialog)
	{
		return shadowOf(ReflectionHelpers.<WebView>getField(dialog, "mWebView"));
	}

	private static NoticeDialog.JavaScriptInterface page(NoticeDialog dialog)
	{
		return (NoticeDialog.JavaScriptInterface) web(dialog).getJavascriptInterface("Android");
	}

	@Test
	public void agreementReportsChoiceAndFinishesOk()
	{
		for (boolean choice : new boolean[] { true, false })
		{
			ShadowLog.clear();
			NoticeModule module = open("EULA");
			NoticeDialog dialog = (NoticeDialog) ShadowDialog.getLatestDialog();
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertTrue(dialog.isShowing());
			assertFalse(module.isFinishing());

			page(dialog).AgreedResult(choice);
			assertTrue(module.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(module).getResultCode());
			assertEquals("native_helper.UserAgreeResult(" + choice + ")",
					ShadowLog.getLogsForTag("UnitySendMessage").get(0).msg);
		}
	}

	@Test
	public void agreementCancelOrLoadErrorFinishesCanceled()
	{
		NoticeModule module = open("EULA");
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(module.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(module).getResultCode());

		module = open("EULA");
		NoticeDialog dialog = (NoticeDialog) ShadowDialog.getLatestDialog();
		web(dialog).getWebViewClient().onReceivedError(null, -2, "host lookup", "http://127.0.0.1/page");
		assertTrue(module.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(module).getResultCode());
	}

	@Test
	public void noticeOpensLinksAndClosesByCrossOrRedirect()
	{
		NoticeModule module = open("공지사항");
		NoticeDialog dialog = (NoticeDialog) ShadowDialog.getLatestDialog();
		page(dialog).NewIntentView("http://127.0.0.1/link");
		Intent view = shadowOf(module).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://127.0.0.1/link"), view.getData());
		assertFalse(module.isFinishing());

		ReflectionHelpers.<android.widget.ImageView>getField(dialog, "mCrossImage").performClick();
		assertFalse(dialog.isShowing());
		assertTrue(module.isFinishing());

		module = open("공지사항");
		dialog = (NoticeDialog) ShadowDialog.getLatestDialog();
		assertTrue(web(dialog).getWebViewClient().shouldOverrideUrlLoading(null, "fbconnect://cancel"));
		assertFalse(dialog.isShowing());
		assertTrue(module.isFinishing());
	}
}
