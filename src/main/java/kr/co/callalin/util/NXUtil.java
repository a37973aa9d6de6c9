/*
 * Holds static helpers for parsing timestamps, splitting URL query strings and reading whole files
 * into byte arrays.
 */
package kr.co.callalin.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class NXUtil
{


	public static Date DateStringToDate(String strDate)
	{
		Date date = null;
		// Parsing uses the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try
		{
			date = format.parse(strDate);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			return null;
		}

		Calendar c = Calendar.getInstance();
		try
		{
			c.setTime(date);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Integer division drops any part of an hour, so a +5:30 offset adds 5 hours. Daylight
		// saving is not included. At +9 hours, 10:00:00 becomes 19:00:00.
		int timezoneOffset = c.get(Calendar.ZONE_OFFSET) / (1000 * 3600);

		c.add(Calendar.HOUR, timezoneOffset);
		Date retDate = c.getTime();

		return retDate;
	}

	public static HashMap<String, String> parseQueryString(String queryString)
	{
		HashMap<String, String> retMap = new HashMap<String, String>();

		// queryString must not be null. Each pair is decoded as UTF-8, while keys are left
		// undecoded.
		String[] sets = queryString.split("&");
		for(int i = 0; i < sets.length; i++)
		{
			String[] kvPair = sets[i].split("=");
			// Pieces with no "=" or with more than one, such as "a" or "a=b=c", are skipped, and
			// so is "a=" since split drops the trailing empty part. A repeated key keeps its last
			// value.
			if(kvPair.length == 2)
			{
				try
				{
					retMap.put(kvPair[0], URLDecoder.decode(kvPair[1], "UTF8"));
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}
		}


		return retMap;
	}

	/**
	 * Returns true only for an existing, readable, absolute, non-directory path holding at least
	 * one byte.
	 */
	public static boolean isContainBytesFromFile(File f)
	{
		if(f == null)
		{
			return false;
		}

		if(!f.exists())
		{
			return false;
		}

		if(!f.canRead())
		{
			return false;
		}

		if(f.isDirectory())
		{
			return false;
		}

		if(!f.isAbsolute())
		{
			return false;
		}

		if(f.length() < 1)
		{
			return false;
		}

		return true;

	}

	/**
	 * Returns null for a null path, a file failing isContainBytesFromFile, or a read error.
	 * Otherwise it returns the whole contents.
	 */
	public static byte[] getBytesFromFilePath(String filePath)
	{
		byte[] retVal = null;

		if(filePath == null)
		{
			return null;
		}

		File f = new File(filePath);
		if(!isContainBytesFromFile(f))
		{
			return null;
		}

		try (FileInputStream fis = new FileInputStream(f))
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream((int) f.length() );

			byte[] tmpBuffer = new byte[65535];

			int len;
			while((len = fis.read(tmpBuffer)) != -1)
			{
				baos.write(tmpBuffer, 0, len);
			}
			baos.flush();

			retVal = baos.toByteArray();

			baos.close();

		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return retVal;
	}

}
