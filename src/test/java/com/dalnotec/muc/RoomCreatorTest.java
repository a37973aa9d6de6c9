package com.dalnotec.muc;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The two commands against a freshly started server (xmpp/start.sh): myroom persists. */
public class RoomCreatorTest
{
	@Test
	public void creatorThenParticipantsPrintsCount()
	{
		PrintStream stdout = System.out;
		PrintStream stderr = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setProperty("presence.domain", "127.0.0.1");
		System.setOut(new PrintStream(out, true));
		System.setErr(System.out);
		try
		{
			RoomCreator.main(new String[0]);
			RoomParticipants.main(new String[0]);
		}
		finally
		{
			System.setOut(stdout);
			System.setErr(stderr);
		}
		// nothing else printed: no stack trace of a failed creation or join
		assertEquals("user1@127.0.0.1/Smack\ntest login[true]\n1\n", out.toString());
	}
}
