package com.callalin.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalin.kartriderrush.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialListTest
{
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	private final String photoBase = Utils.PHOTO_BASE_URL;
	private HttpServer server;
	private Activity activity;

	/** Photo server on loopback: /photo answers photo.png, other paths 404. */
	@Before
	public void setUp() throws Exception
	{
		byte[] png = getClass().getResourceAsStream("photo.png").readAllBytes();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			requests.add(ex.getRequestURI().toString());
			boolean found = ex.getRequestURI().getPath().equals("/photo");
			ex.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
			if (found)
				ex.getResponseBody().write(png);
			ex.close();
		});
		server.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown()
	{
		Utils.PHOTO_BASE_URL = photoBase;
		server.stop(0);
	}

	private String url(String path)
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private static int shown(ImageView v)
	{
		return ((BitmapDrawable)v.getDrawable()).getBitmap().getWidth();
	}

	private ImageView show(ImageLoader loader, String path)
	{
		ImageView v = new ImageView(activity);
		loader.DisplayImage(url(path), v);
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
	public void photoArrivesAndStaysCachedUntilCleared() throws Exception
	{
		ImageLoader loader = new ImageLoader(activity);
		ImageView first = show(loader, "/photo?Key=1");
		assertEquals(16, shown(first));
		waitForPhoto(first);
		File dir = new File(activity.getCacheDir(), "images");
		assertEquals(1, dir.list().length);
		// From memory at once; a new loader reads the file: no second request.
		assertEquals(3, shown(show(loader, "/photo?Key=1")));
		waitForPhoto(show(new ImageLoader(activity), "/photo?Key=1"));
		assertEquals(1, requests.size());

		loader.clearCache();
		assertEquals(0, dir.list().length);
		ImageView again = show(loader, "/photo?Key=1");
		assertEquals(16, shown(again));
		waitForPhoto(again);
		assertEquals(2, requests.size());
	}

	@Test
	public void failureKeepsStubAndStoppedThreadLoadsNothing() throws Exception
	{
		ImageLoader loader = new ImageLoader(activity);
		ImageView missing = show(loader, "/missing");
		// One thread, in order: once the photo is in, the failure has been handled.
		waitForPhoto(show(loader, "/photo"));
		assertEquals(16, shown(missing));

		Thread.sleep(200); // the thread back in its wait before the stop
		loader.stopThread();
		ImageView late = show(loader, "/photo?late");
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(16, shown(late));
		assertEquals(2, requests.size());
	}

	@Test
	public void lazyAdapterRowShowsNicknameAndThumbnail() throws Exception
	{
		Utils.PHOTO_BASE_URL = url("/photo?Key=");
		LazyAdapter adapter = new LazyAdapter(activity, Utils.JSonParser("addFriend",
				"{\"ResultCode\":0,\"FindFriendInfoList\":[{\"NexonSN\":13,\"NickName\":\"lee\",\"ProfileImageKey\":78}]}", ""));
		assertEquals(1, adapter.getCount());
		View row = adapter.getView(0, null, new ListView(activity));
		assertEquals("lee", ((TextView)row.findViewById(R.id.userIDText)).getText().toString());
		waitForPhoto((ImageView)row.findViewById(R.id.UserImage));
		assertEquals("/photo?Key=78&Size=50", requests.get(0));
	}

	/** The views the code looks up, of the types it casts them to. */
	@Test
	public void layoutsHoldTheViewsTheCodeLooksUp()
	{
		View v = LayoutInflater.from(activity).inflate(R.layout.nexonlayout, null);
		assertNotNull((RelativeLayout)v.findViewById(R.id.searchBoxLayout));
		assertNotNull((ListView)v.findViewById(R.id.list));
		assertNotNull((EditText)v.findViewById(R.id.searchText));
		assertNotNull((Button)v.findViewById(R.id.button1));
		assertNotNull((ImageButton)v.findViewById(R.id.searchBtn));
		assertNotNull((ImageButton)v.findViewById(R.id.backBtn));
		v = LayoutInflater.from(activity).inflate(R.layout.friendpopup, null);
		assertNotNull((ImageButton)v.findViewById(R.id.nxmpBtnOK));
		assertNotNull((TextView)v.findViewById(R.id.resultMsg));
		int[][] rows = { { R.layout.item_friend, R.id.btnDelete }, { R.layout.item_recommand, R.id.btnadd },
				{ R.layout.item_invite, R.id.btnaccept }, { R.layout.item_invite, R.id.btnreject } };
		for (int[] r : rows)
		{
			v = LayoutInflater.from(activity).inflate(r[0], null);
			assertNotNull((ImageButton)v.findViewById(r[1]));
			assertNotNull((ImageView)v.findViewById(R.id.UserImage));
			assertNotNull((TextView)v.findViewById(R.id.userIDText));
			assertNotNull((ImageView)v.findViewById(R.id.imgvPing));
			assertNotNull((TextView)v.findViewById(R.id.textvTogethergame));
		}
	}
}
