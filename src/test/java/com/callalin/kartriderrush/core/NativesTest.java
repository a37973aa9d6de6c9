/*
 * Checks that with no listener set, each natives call falls back: -1 from most int calls, 1 from
 * SetDebugMode(1), empty strings, and void calls that return without throwing.
 */
package com.callalin.kartriderrush.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativesTest
{
	@Test
	public void withoutListenerCallsFallBack()
	{
		// The listener is static state, so it is cleared here before any call.
		natives.setListener(null);
		assertEquals(-1, natives.getCarrier());
		assertEquals(-1, natives.CheckCheat("a/b"));
		assertEquals(-1, natives.NexonSocialLaunch("friendList", "{}", "{}"));
		assertEquals(-1, natives.NXMPFriendListLaunch("id"));
		assertEquals(1, natives.SetDebugMode(1));
		assertEquals("", natives.getPhoneNo());
		assertEquals("", natives.getLocale());
		natives.PurchaseReqQuery();
		natives.RegistDeviceGCMPush(1);
		natives.NXMPFriendListResult(0, null);
	}
}
