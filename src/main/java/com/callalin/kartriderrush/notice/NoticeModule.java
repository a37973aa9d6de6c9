package com.callalin.kartriderrush.notice;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * Shows the page named by the extras "URL" and "Type" (the agreement when Type is "EULA", else a
 * notice) in a NoticeDialog, and finishes with the result KartRiderRushActivity.onActivityResult
 * reads: RESULT_OK once the page reported the user's choice, RESULT_CANCELED when the dialog is
 * cancelled or the page fails.
 */
public class NoticeModule extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String url = getIntent().getStringExtra("URL");
		String type = getIntent().getStringExtra("Type");
		Log.d("rush", "NoticeModule : " + type + " " + url);

		new NoticeDialog(this, url, type, new Facebook.DialogListener()
		{
			public void onComplete(Bundle values)
			{
				close(RESULT_OK);
			}

			public void onFacebookError(FacebookError e)
			{
				close(RESULT_CANCELED);
			}

			public void onError(DialogError e)
			{
				close(RESULT_CANCELED);
			}

			public void onCancel()
			{
				close(RESULT_CANCELED);
			}
		}).show();
	}

	// The page's JavaScript calls arrive on the WebView's own thread.
	private void close(final int result)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				setResult(result);
				finish();
			}
		});
	}
}
