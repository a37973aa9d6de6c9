/*
 * Integration tests for PresenceLogin against the XMPP server on port 15222. The first test opens
 * a second session of the user "test" with plain Smack and collects its presence packets. It then
 * logs in through PresenceLogin and expects a presence carrying the "mdn" property, the package
 * name as status and priority 1, and logout must leave the connection closed. The second test
 * covers a wrong password (401, "not-authorized") and a server that accepts connections but never
 * answers.
 */
package com.miraren.presence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Presence;
import org.junit.Test;

/** Needs the server of xmpp/start.sh. */
public class PresenceLoginTest
{
	@Test
	public void loginSendsPresenceWithMdnThenLogout() throws Exception
	{
		// a second session of the same user receives the presence that login sends
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 15222);
		// Makes Smack authenticate without SASL for this probe session.
		config.setSASLAuthenticationEnabled(false);
		XMPPConnection probe = new XMPPConnection(config);
		probe.connect();
		probe.login("test", "PASSWORD", "probe");
		// The collector is created before the login, so the presence the login sends cannot be
		// missed.
		PacketCollector presences = probe.createPacketCollector(new PacketTypeFilter(Presence.class));
		PresenceLogin login = new PresenceLogin();
		try
		{
			assertTrue(login.login("127.0.0.1", "test", "PASSWORD", "com.skt.game", "01012345678"));
			assertTrue(login.getLoginResult());
			Presence presence;
			do
			{
				// Waits at most 5 s per packet; presences without "mdn" are skipped.
				presence = (Presence) presences.nextResult(5000);
			}
			while (presence.getProperty("mdn") == null);
			assertEquals("01012345678", presence.getProperty("mdn"));
			assertEquals("com.skt.game", presence.getStatus());
			assertEquals(1, presence.getPriority());

			assertTrue(login.logout());
			assertFalse(login.getConnection().isConnected());
		}
		finally
		{
			probe.disconnect();
		}
	}

	@Test
	public void failedLoginGivesErrorCodeAndMessage() throws Exception
	{
		PresenceLogin login = new PresenceLogin();
		assertFalse(login.login("127.0.0.1", "test", "wrong", "com.skt.game", ""));
		assertEquals(401, login.getErrCode());
		assertTrue(login.getErrMsg(), login.getErrMsg().contains("not-authorized"));
		// Closes the connection that the failed login opened.
		login.logout();

		// a server that never answers: the timeout carries no protocol error
		try (ServerSocket silent = new ServerSocket(15222, 1, InetAddress.getByName("127.0.0.2")))
		{
			// SmackConfiguration is static, so the shortened timeout keeps the test fast and the
			// finally block sets it back to 5000 for later tests.
			SmackConfiguration.setPacketReplyTimeout(300);
			PresenceLogin timedOut = new PresenceLogin();
			assertFalse(timedOut.login("127.0.0.2", "test", "PASSWORD", "com.skt.game", ""));
			assertTrue(timedOut.getErrMsg(), timedOut.getErrMsg().contains("No response from server"));
		}
		finally
		{
			SmackConfiguration.setPacketReplyTimeout(5000);
		}
	}
}
