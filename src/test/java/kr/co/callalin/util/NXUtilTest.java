/*
 * Pins three NXUtil helpers: parsing a date string shifted by the default zone's offset, parsing a
 * query string, and reading a file's bytes.
 */
package kr.co.callalin.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

public class NXUtilTest
{
	/**
	 * JUnit builds a new instance for each test, so this holds the zone from before that test;
	 * shifted changes the process-wide default.
	 */
	private final TimeZone saved = TimeZone.getDefault();

	@After
	public void restoreZone()
	{
		TimeZone.setDefault(saved);
	}

	private static String shifted(String zone, String date)
	{
		TimeZone.setDefault(TimeZone.getTimeZone(zone));
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(NXUtil.DateStringToDate(date));
	}

	@Test
	public void dateStringAddsWholeHoursOfTheStandardOffset()
	{
		// Only whole hours are added: Kolkata's +5:30 adds 5, so 10:30 becomes 15:30. New York in
		// July uses its standard -5 rather than daylight -4, so 14:00 becomes 09:00.
		assertEquals("2013-01-01 19:00:00", shifted("Asia/Seoul", "2013-01-01 10:00:00"));
		assertEquals("2013-01-01 15:30:00", shifted("Asia/Kolkata", "2013-01-01 10:30:00"));
		assertEquals("2013-07-01 09:00:00", shifted("America/New_York", "2013-07-01 14:00:00"));
	}

	@Test
	public void queryStringKeepsSinglePairsWithValues()
	{
		// Only a and d survive. b has an empty value, c has a second '=', e has no '=', and the
		// later a=2 replaces a=1.
		HashMap<String, String> map = NXUtil.parseQueryString("a=1&b=&c=x=y&d=hello%20world&a=2&e");
		assertEquals(2, map.size());
		assertEquals("2", map.get("a"));
		assertEquals("hello world", map.get("d"));
	}

	@Test
	public void bytesFromFileNeedAnAbsoluteNonEmptyFile() throws Exception
	{
		File f = File.createTempFile("nxutil", ".bin");
		f.deleteOnExit();
		Files.write(f.toPath(), new byte[] { 1, 2, 3 });
		assertArrayEquals(new byte[] { 1, 2, 3 }, NXUtil.getBytesFromFilePath(f.getAbsolutePath()));
		assertNull(NXUtil.getBytesFromFilePath("pom.xml"));
		assertNull(NXUtil.getBytesFromFilePath(null));
		Files.write(f.toPath(), new byte[0]);
		assertNull(NXUtil.getBytesFromFilePath(f.getAbsolutePath()));
	}
}
