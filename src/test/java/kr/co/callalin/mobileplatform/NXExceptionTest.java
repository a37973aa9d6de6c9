/*
 * Checks how NXException fills errorMessage. Codes 7 and -999999998 keep the given message, while
 * codes 8 and 0 get a fixed text chosen by the default locale. getMessage() and detailMessage
 * still hold the given message. With a cause, code 99 keeps its message in errorMessage and
 * detailMessage is null. toMap() exposes the code under "ErrorCode".
 */
package kr.co.callalin.mobileplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class NXExceptionTest
{
	/**
	 * The default locale is JVM-wide, so it is saved here and restored after each test.
	 */
	private final Locale saved = Locale.getDefault();

	@After
	public void restoreLocale()
	{
		Locale.setDefault(saved);
	}

	@Test
	public void knownCodesKeepTheirMessageOthersGetTheLocaleText()
	{
		Locale.setDefault(Locale.KOREA);
		assertEquals("own", new NXException(7, "own").errorMessage);
		assertEquals("own", new NXException(-999999998, "own").errorMessage);
		NXException other = new NXException(8, "own");
		assertEquals("오류가 발생하였습니다. 잠시 후 다시 시도해주세요.", other.errorMessage);
		assertEquals("own", other.getMessage());
		assertEquals("own", other.detailMessage);

		Locale.setDefault(Locale.ENGLISH);
		// Under an English locale, code 0 gets the English text instead of the Korean one.
		assertEquals("error~!~!~!~!~!", new NXException(0, "own").errorMessage);
		assertEquals(0, new NXException(0, "own").toMap().get("ErrorCode"));

		NXException wrapped = new NXException(99, "kept", new RuntimeException());
		assertEquals("kept", wrapped.errorMessage);
		assertNull(wrapped.detailMessage);
	}
}
