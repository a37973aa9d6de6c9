/*
 * Writes Android log entries tagged with the calling class, method and line. debug, error, info
 * and verbose log only while bLogFlag is true, but warning always logs.
 */
package kr.co.callalin.util;

import android.util.Log;

public class NXLog {
	
	private static String genTag()
	{
		// Reads stack frame 4 on the assumption that genTag is reached through exactly one public
		// method here. Any extra call layer would make the tag name the wrong frame.
		StackTraceElement ste = Thread.currentThread().getStackTrace()[4];
		
		int lineNumber = ste.getLineNumber();
		String className = ste.getClassName();
		String methodName = ste.getMethodName();
		
		className = className.substring(className.lastIndexOf(".")+1);
		
		String tag = className + "." + methodName + "(" + lineNumber + ")";
		
		return tag;
	}
	
	private static boolean bLogFlag = false;
	
	public static void debug(String msg)
	{
		if(bLogFlag)
		{
			Log.d(genTag(), ""+msg);
		}
	}

	public static void error(String msg)
	{
		if(bLogFlag)
		{
			Log.e(genTag(), ""+msg);
		}
	}

	public static void info(String msg)
	{
		if(bLogFlag)
		{
			Log.i(genTag(), ""+msg);
		}
	}

	public static void verbose(String msg)
	{
		if(bLogFlag)
		{
			Log.v(genTag(), ""+msg);
		}
	}

	public static void warning(String msg)
	{
		Log.w(genTag(), ""+msg);
	}
	
}
