/*
 * Static helpers that write an exception's stack trace to the debug log and show short or long
 * toasts over an Activity.
 */
package com.callalin.kartriderrush.store;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

/** 로그 및 토스트 관리 헬퍼 */
public class Logger {
	
	public static boolean mIsDebug = false;
	
	/**
	 * Logs one debug line per stack frame under the tag; the exception message itself is not
	 * logged.
	 */
	public static void TracePrint(String tag, Exception e){
		StackTraceElement[] elem = e.getStackTrace();
		for (int i = 0; i < elem.length; i++) {
			Log.d(tag, elem[i].toString());
		}
	}
	
	public static void Print(String tag, String message){
	}
	
	public static void PrintToast(Activity parent, String message){
		Toast toast = Toast.makeText(parent, message, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	public static void PrintLongToast(Activity parent, String message){
		Toast toast = Toast.makeText(parent, message, Toast.LENGTH_LONG);
		toast.show();
	}
}
