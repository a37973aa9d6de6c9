/*
 * Checks with Robolectric that NXUDID.value is built from the Settings.Secure ANDROID_ID. With the
 * id set to a known hex string, the value starts with "A" followed by that id; after the id
 * changes, the value differs.
 */
package kr.co.callalin.mobileplatform;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NXUDIDTest
{
	@Test
	public void valueCarriesTheDevicesAndroidId() throws Exception
	{
		Context c = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(c.getContentResolver(), Settings.Secure.ANDROID_ID, "1234567890abcdef");
		String first = NXUDID.value(c);
		assertTrue(first, first.startsWith("A1234567890abcdef"));
		Settings.Secure.putString(c.getContentResolver(), Settings.Secure.ANDROID_ID, "fedcba0987654321");
		assertNotEquals(first, NXUDID.value(c));
	}
}
