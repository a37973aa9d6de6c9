/*
 * Integration tests against a running XMPP server on loopback, with user1 as room owner and test
 * as guest, each logged in through its own PresenceLogin. setUp logs both in and then captures
 * System.out; tearDown restores System.out and then logs both out. PresenceChatRoom and
 * PrivateChat report events by printing, so the tests wait for the printed text as well as for
 * room state. The tests cover an instant room with messages, occupants and private chat, a
 * password room, and creating a room that already exists.
 */
package com.dalnotec.muc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalnotec.config.PresenceConfig;
import com.miraren.presence.PresenceLogin;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Rooms, messages and private chat between user1 (owner) and test (guest); needs xmpp/start.sh. */
public class PresenceChatRoomTest
{
	private final PresenceLogin owner = new PresenceLogin();
	private final PresenceLogin guest = new PresenceLogin();
	/**
	 * Gathers everything printed during a test; the autoflushing stream makes printed text visible
	 * at once.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Kept so tearDown can put the real output back.
	 */
	private final PrintStream stdout = System.out;

	@Before
	public void setUp()
	{
		assertTrue(owner.login("127.0.0.1", "user1", "PASSWORD", "com.skt.game", ""));
		assertTrue(guest.login("127.0.0.1", "test", "PASSWORD", "com.skt.game", ""));
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void tearDown()
	{
		System.setOut(stdout);
		owner.logout();
		guest.logout();
	}

	private void await(BooleanSupplier condition) throws InterruptedException
	{
		// Polls up to 50 times, 100 ms apart (about 5 s), then asserts with the captured output as
		// the failure message.
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(100);
		}
		assertTrue(out.toString(), condition.getAsBoolean());
	}

	private void awaitOutput(String text) throws InterruptedException
	{
		// Searches all output printed so far, so text printed before the call still counts.
		await(() -> out.toString().contains(text));
	}

	@Test
	public void instantRoomMessagesOccupantsAndPrivateChat() throws Exception
	{
		PresenceChatRoom ownerRoom = new PresenceChatRoom(owner.getConnection(), "open", "owner");
		assertTrue(ownerRoom.create(true, null));
		PresenceChatRoom guestRoom = new PresenceChatRoom(guest.getConnection(), "open", "guest");
		assertTrue(guestRoom.joinRoom());
		// Occupant addresses are this room address plus "/" and the nickname.
		String room = "open@" + PresenceConfig.ROOM_DOMAIN;
		await(() -> ownerRoom.getOccupants().contains(room + "/guest"));
		awaitOutput(room + "/guest is joined");

		guestRoom.sendMsg("hello room");
		Message message;
		do
		{
			// Each wait lasts at most 5 s; messages without a body are skipped.
			message = ownerRoom.getMultiUserChat().nextMessage(5000); // the room's subject comes first
		}
		while (message.getBody() == null);
		assertEquals(room + "/guest", message.getFrom());
		assertEquals("hello room", message.getBody());
		awaitOutput("received message : hello room");

		// the guest's chat with the owner gets the owner's private message
		new PrivateChat(guestRoom.getMultiUserChat(), room + "/owner");
		new PrivateChat(ownerRoom.getMultiUserChat(), room + "/guest").sendPrivateMsg("psst");
		awaitOutput(" getFrom : " + room + "/owner");
		awaitOutput(" getBody : psst");
		awaitOutput("received private message : psst");

		// Leaving removes the guest from the owner's occupants and prints the "is left" line.
		guestRoom.getMultiUserChat().leave();
		await(() -> !ownerRoom.getOccupants().contains(room + "/guest"));
		awaitOutput(room + "/guest is left");
	}

	@Test
	public void passwordRoom()
	{
		PresenceChatRoom ownerRoom = new PresenceChatRoom(owner.getConnection(), "locked", "owner");
		assertTrue(ownerRoom.create(false, "secret"));
		PresenceChatRoom guestRoom = new PresenceChatRoom(guest.getConnection(), "locked", "guest");
		// The same room object can join again after a wrong password.
		assertFalse(guestRoom.joinRoom("wrong"));
		// A wrong password gives 401 with "not-authorized" in the message.
		assertEquals(401, guestRoom.getErrCode());
		assertTrue(guestRoom.getErrMsg(), guestRoom.getErrMsg().contains("not-authorized"));
		assertFalse(guestRoom.isJoined());
		assertTrue(guestRoom.joinRoom("secret"));
		assertTrue(guestRoom.isJoined());
	}

	@Test
	public void createOfAnExistingRoomFails()
	{
		assertTrue(new PresenceChatRoom(owner.getConnection(), "taken", "owner").create(true, null));
		// the server lets the guest in without the "created" status, which carries no protocol error
		PresenceChatRoom guestRoom = new PresenceChatRoom(guest.getConnection(), "taken", "guest");
		assertFalse(guestRoom.create(true, null));
		// 999 is the code this case reports, together with the "Missing acknowledge" message.
		assertEquals(999, guestRoom.getErrCode());
		assertTrue(guestRoom.getErrMsg(), guestRoom.getErrMsg().contains("Missing acknowledge of room creation"));
		assertFalse(guestRoom.isJoined());
	}
}
