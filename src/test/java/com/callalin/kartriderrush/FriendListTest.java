/*
 * Drives the friend-list overlay and the social screen through the static natives entry points on
 * a launched KartRiderRushActivity, and checks what reaches the engine by counting messages logged
 * under UnityPlayer.TAG. Before each test a PhotoServer is started, Utils' photo base URL is
 * pointed at it, and it is made the HTTP proxy, so every image fetch lands on that local server.
 * Rows are driven through the list adapter and dialog buttons, and the main looper is idled after
 * each step so posted UI work runs before the assertions. tearDown clears the static overlay, the
 * proxy properties and the server, so the next test starts fresh.
 */
package com.callalin.kartriderrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callalin.kartriderrush.core.natives;
import com.callalin.social.PhotoServer;
import com.callalin.social.Utils;
import com.callalin.social.nexonSocialActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The friend list overlay and the social screen, driven from the game screen. */
@RunWith(RobolectricTestRunner.class)
public class FriendListTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Local HTTP server for the photos; its requests list lets socialScreen count how many images
	 * were fetched.
	 */
	private PhotoServer photos;
	private KartRiderRushActivity game;

	/** The photo server is also the proxy to other hosts (the placeholder's photo). */
	@Before
	public void setUp() throws Exception
	{
		photos = new PhotoServer();
		// PHOTO_BASE_URL is a static field, so it is set by reflection, and photo URLs built from
		// it now go to the local server.
		ReflectionHelpers.setStaticField(Utils.class, "PHOTO_BASE_URL", photos.url("/photo?Key="));
		// Standard java.net proxy properties: plain-HTTP requests to any host go through the local
		// server, on the port it actually bound.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + photos.server.getAddress().getPort());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() takes the activity through create, start and resume, so it is ready for natives
		// calls.
		game = Robolectric.buildActivity(KartRiderRushActivity.class, launch).setup().get();
	}

	@After
	public void tearDown()
	{
		// kpFriendList is static, so an overlay left open here would still be set in the next
		// test.
		ReflectionHelpers.setStaticField(KartRiderRushActivity.class, "kpFriendList", null);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		photos.server.stop(0);
	}

	private static void idle()
	{
		// Runs everything posted to the main looper, such as the UI work natives calls post, so
		// assertions see its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static long sent(String msg)
	{
		// Counts messages exactly equal to msg; ShadowLog keeps them for the whole test, so counts
		// add up, e.g. a second list request makes RequestFriendList(Current) count 2.
		return ShadowLog.getLogsForTag(UnityPlayer.TAG).stream().filter(i -> i.msg.equals(msg)).count();
	}

	private void search(String name)
	{
		((EditText)game.findViewById(R.id.searchText)).setText(name);
		game.findViewById(R.id.searchBtn).performClick();
		idle();
	}

	/**
	 * The popup is posted, so the looper is idled before it is read; its OK button then closes it.
	 */
	private static void answerPopup(String msg)
	{
		idle();
		Dialog pop = ShadowDialog.getLatestDialog();
		assertEquals(msg, ((TextView)pop.findViewById(R.id.resultMsg)).getText().toString());
		pop.findViewById(R.id.nxmpBtnOK).performClick();
		idle();
	}

	@Test
	public void friendListOverlay()
	{
		// Launching adds the list view, shows a progress dialog and asks the engine for the
		// current list once.
		natives.NXMPFriendListLaunch("7");
		idle();
		assertNotNull(game.findViewById(R.id.list));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, sent("stage.RequestFriendList(Current)"));

		// Row JSON with FriendID (%d) and NickName (%s) filled in by String.format; the other
		// fields stay fixed.
		String row = "{\"IsBlock\":0,\"IsOnline\":1,\"Level\":3,\"RP\":10,\"FriendID\":%d,\"NickName\":\"%s\"}";
		// Declared count 2 matches the two rows; the reply must hide the progress dialog.
		natives.NXMPFriendListResult(2, "[" + String.format(row, 11, "kim") + "," + String.format(row, 12, "lee") + "]");
		idle();
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		ListView list = game.findViewById(R.id.list);
		// A null convertView makes the adapter build a fresh row for index 1, lee.
		View lee = list.getAdapter().getView(1, null, list);
		assertEquals("lee", ((TextView)lee.findViewById(R.id.userIDText)).getText().toString());
		lee.findViewById(R.id.btnDelete).performClick();
		idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("취소", ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals("확인", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The delete message carries the row's FriendID, so lee gives Delete_12.
		assertEquals(1, sent("stage.RequestFriendProcess(Delete_12)"));
		// lee's row view recycled for kim's row deletes kim
		View kim = list.getAdapter().getView(0, lee, list);
		kim.findViewById(R.id.btnDelete).performClick();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Delete_11 proves the rebound view's button acts on kim, the row it now shows, and not on
		// lee.
		assertEquals(1, sent("stage.RequestFriendProcess(Delete_11)"));

		// The minimum is 4 MS949 bytes, a Hangul syllable counting 2: "카a" is too short, "카트" enough.
		search("카a");
		// The too-short name raises this alert, and no Add message is sent for it.
		assertEquals("닉네임이 너무 짧습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		search("카트");
		assertEquals(0, sent("stage.RequestFriendProcess(Add_카a)"));
		assertEquals(1, sent("stage.RequestFriendProcess(Add_카트)"));

		natives.NXMPFriendShowMessage("없는 닉네임");
		answerPopup("없는 닉네임");
		// OK on a plain message popup asks for no new list, so the count stays at 1.
		assertEquals(1, sent("stage.RequestFriendList(Current)"));
		natives.NXMPFriendProcessSuccess("추가했습니다");
		answerPopup("추가했습니다");
		// OK on a success popup asks for the list again, taking the count to 2.
		assertEquals(2, sent("stage.RequestFriendList(Current)"));
		// a reply that declares more rows than it holds shows the rows it holds
		natives.NXMPFriendListResult(3, "[" + String.format(row, 11, "kim") + "," + String.format(row, 12, "lee") + "]");
		idle();
		// The adapter holds the 2 rows parsed, not the 3 declared.
		assertEquals(2, list.getAdapter().getCount());

		// The back button removes the overlay and tells the engine once.
		game.findViewById(R.id.backBtn).performClick();
		idle();
		assertNull(game.findViewById(R.id.list));
		assertEquals(1, sent("native_helper.InformerNXMPFriendListClose()"));
		natives.NXMPFriendListLaunch("7");
		idle();
		// Reopened, the hardware back key closes the overlay the same way, taking the close count
		// to 2.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertNull(game.findViewById(R.id.list));
		assertEquals(2, sent("native_helper.InformerNXMPFriendListClose()"));
	}

	/**
	 * type picks the screen and json1/json2 are its two replies; the intent NexonSocialLaunch
	 * started is built into a nexonSocialActivity and its list is returned.
	 */
	private ListView social(String type, String json1, String json2)
	{
		natives.NexonSocialLaunch(type, json1, json2);
		Intent next = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(nexonSocialActivity.class, next).setup().get().findViewById(R.id.list);
	}

	private static String rowText(ListView list, int row)
	{
		// Reads the nickname shown in the child view at index row.
		return ((TextView)list.getChildAt(row).findViewById(R.id.userIDText)).getText().toString();
	}

	/** Runs the main looper until every row shows the 3x2 photo (the stub is 16 wide). */
	private static void waitForPhotos(ListView list) throws InterruptedException
	{
		// Sums the bitmap widths of all visible rows and polls until that is 3 per row, e.g. 6 for
		// two rows, giving up after 500 rounds of 20 ms while background loads post their results.
		int width = 0;
		for (int i = 0; i < 500 && width != 3 * list.getChildCount(); i++)
		{
			Thread.sleep(20);
			idle();
			width = 0;
			for (int row = 0; row < list.getChildCount(); row++)
				width += ((BitmapDrawable)((ImageView)list.getChildAt(row).findViewById(R.id.UserImage)).getDrawable()).getBitmap().getWidth();
		}
		// Fails when the photos did not all arrive within the polling rounds.
		assertEquals(3 * list.getChildCount(), width);
	}

	private static void tap(ListView list, int row, String msg, String toast)
	{
		// Uses row as both the position and the id of the click.
		list.performItemClick(list.getChildAt(row), row, row);
		assertEquals(1, sent(msg));
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void socialScreen() throws Exception
	{
		String user = "{\"FriendNexonSN\":%d,\"FriendNickName\":\"%s\",\"ProfileImageKey\":%d}";
		String invites = "{\"ResultCode\":0,\"InviteInfoList\":[" + String.format(user, 22, "lee", 2) + "]}";
		// The friendList screen lists friends, then invites: kim is row 0 and lee row 1.
		ListView list = social("friendList", "{\"ResultCode\":0,\"FriendInfoList\":[" + String.format(user, 21, "kim", 1) + "]}", invites);
		assertEquals("kim", rowText(list, 0));
		assertEquals("lee", rowText(list, 1));
		waitForPhotos(list);
		// Refresh forgets the images (memory and files) and loads them again.
		int before = photos.requests.size();
		list.getRootView().findViewById(R.id.button1).performClick();
		idle();
		waitForPhotos(list);
		// One new request per row shows both images were fetched again rather than taken from
		// memory or files.
		assertEquals(before + 2, photos.requests.size());
		list.getRootView().findViewById(R.id.backBtn).performClick();
		// The back button starts the game screen again.
		assertEquals(KartRiderRushActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// the invite request failed: the friends still show
		list = social("friendList", "{\"ResultCode\":0,\"FriendInfoList\":[" + String.format(user, 21, "kim", 1) + "]}", "{\"ResultCode\":1,\"Message\":\"none\"}");
		assertEquals(1, list.getCount());
		assertEquals("kim", rowText(list, 0));

		list = social("inviteList", invites, "");
		// Tapping an invite confirms it with the inviter's FriendNexonSN, 22, and toasts lee's
		// name.
		tap(list, 0, "launchNexonBtnScript.nexon_friendInviteConfirm(22)", "lee를 친구로 추가하였습니다.");
		list = social("addFriend", "{\"ResultCode\":0,\"FindFriendInfoList\":[{\"NexonSN\":23,\"NickName\":\"park\",\"ProfileImageKey\":3}]}", "");
		waitForPhotos(list);
		// addFriend rows carry NexonSN, here 23, which the invite message sends.
		tap(list, 0, "launchNexonBtnScript.nexon_friendInvite(23)", "park를 친구로 추가하였습니다.");

		// Nothing parsed: the placeholder row, and a tap sends nothing.
		list = social("addFriend", "{\"ResultCode\":1,\"Message\":\"none\"}", "");
		assertEquals("데이터가 없습니다.", rowText(list, 0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Still 1: the placeholder tap sent no second invite.
		assertEquals(1, sent("launchNexonBtnScript.nexon_friendInvite(23)"));
	}
}
