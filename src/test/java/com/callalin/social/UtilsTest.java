/*
 * Checks Utils.JSonParser, which turns friend-search, friend-list and invite-list JSON replies
 * into rows of serial number, nickname, photo URL and a flag, and returns null on failure. It also
 * checks that Utils.CopyStream copies a long stream intact.
 */
package com.callalin.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest
{
	/**
	 * The photo URL template: the profile image key goes between the base and the end, so key 77
	 * gives PHOTO_BASE_URL + "77" + PHOTO_END_URL.
	 */
	private static final String PHOTO = Utils.PHOTO_BASE_URL + "%d" + Utils.PHOTO_END_URL;

	@Test
	public void addFriendRowsComeFromTheSearchResult()
	{
		String[][] rows = Utils.JSonParser("addFriend",
				"{\"ResultCode\":0,\"FindFriendInfoList\":[{\"NexonSN\":12,\"NickName\":\"kim\",\"ProfileImageKey\":77}]}", "");
		// Search results are flagged "1".
		assertArrayEquals(new String[] { "12", "kim", String.format(PHOTO, 77), "1" }, rows[0]);
		assertEquals(1, rows.length);
	}

	@Test
	public void friendListPutsFriendsBeforeInvites()
	{
		String[][] rows = Utils.JSonParser("friendList",
				"{\"ResultCode\":0,\"FriendInfoList\":[{\"FriendNexonSN\":1,\"FriendNickName\":\"a\",\"ProfileImageKey\":5}]}",
				"{\"ResultCode\":3,\"Message\":\"none\",\"InviteInfoList\":[{\"FriendNexonSN\":2,\"FriendNickName\":\"b\",\"ProfileImageKey\":6}]}");
		// The second reply still adds its invite even though its ResultCode is 3; friends are
		// flagged "1" and invites "2".
		assertEquals(2, rows.length);
		assertArrayEquals(new String[] { "1", "a", String.format(PHOTO, 5), "1" }, rows[0]);
		assertArrayEquals(new String[] { "2", "b", String.format(PHOTO, 6), "2" }, rows[1]);
	}

	@Test
	public void inviteListRowsAreMarkedOne()
	{
		String[][] rows = Utils.JSonParser("inviteList",
				"{\"ResultCode\":0,\"InviteInfoList\":[{\"FriendNexonSN\":3,\"FriendNickName\":\"c\",\"ProfileImageKey\":7}]}", "");
		// In a plain invite list the invites are flagged "1", not "2".
		assertArrayEquals(new String[] { "3", "c", String.format(PHOTO, 7), "1" }, rows[0]);
	}

	@Test
	public void failuresGiveNull()
	{
		// Null comes from a nonzero code in the search reply, from an empty first reply in a
		// friend list, and from text that is not JSON.
		assertNull(Utils.JSonParser("addFriend", "{\"ResultCode\":5,\"Message\":\"no\"}", ""));
		assertNull(Utils.JSonParser("friendList", "", "{\"ResultCode\":0}"));
		assertNull(Utils.JSonParser("inviteList", "not json", ""));
	}

	@Test
	public void copyStreamCopiesPastOneBuffer()
	{
		// 3000 bytes whose (byte) cast wraps every 256 values, so a shifted or lost chunk shows up
		// in the comparison.
		byte[] data = new byte[3000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) i;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Utils.CopyStream(new ByteArrayInputStream(data), out);
		assertArrayEquals(data, out.toByteArray());
	}
}
