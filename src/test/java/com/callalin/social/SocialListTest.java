package com.callalin.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialListTest
{
	private PhotoServer photos;
	private Activity activity;

	@Before
	public void setUp() throws Exception
	{
		photos = new PhotoServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown()
	{
		photos.server.stop(0);
	}

	private static int shown(ImageView v)
	{
		return ((BitmapDrawable)v.getDrawable()).getBitmap().getWidth();
	}

	private ImageView show(ImageLoader loader, String path)
	{
		ImageView v = new ImageView(activity);
		loader.DisplayImage(photos.url(path), v);
		return v;
	}

	/** Runs the main looper until v shows the 3x2 photo (the stub is 16 wide). */
	private static void waitForPhoto(ImageView v) throws InterruptedException
	{
		for (int i = 0; i < 500 && shown(v) != 3; i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(3, shown(v));
	}

	@Test
	public void photoArrivesAndStaysCached() throws Exception
	{
		ImageLoader loader = new ImageLoader(activity);
		ImageView first = show(loader, "/photo?Key=1");
		assertEquals(16, shown(first));
		waitForPhoto(first);
		// From memory at once; a new loader reads the file: no second request.
		assertEquals(3, shown(show(loader, "/photo?Key=1")));
		waitForPhoto(show(new ImageLoader(activity), "/photo?Key=1"));
		assertEquals(1, photos.requests.size());
	}

	@Test
	public void failureKeepsStubAndStoppedThreadLoadsNothing() throws Exception
	{
		ImageLoader loader = new ImageLoader(activity);
		ImageView missing = show(loader, "/missing");
		// One thread, in order: once the photo is in, the failure has been handled.
		waitForPhoto(show(loader, "/photo"));
		assertEquals(16, shown(missing));

		// Stopped while it waits, and ended before the next request (else take() may still hand it over).
		Thread.sleep(200);
		loader.stopThread();
		Thread.sleep(200);
		ImageView late = show(loader, "/photo?late");
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(16, shown(late));
		assertEquals(2, photos.requests.size());
	}
}
