/*
 * Stand-in for LG U+'s in-app purchase library logger, not rebuilt here: logs under "LguIAPLib".
 */
package com.feelingk.lguiab.util;

import android.util.Log;

public class Logger
{
	public static void i(String msg)
	{
		Log.i("LguIAPLib", msg);
	}
}
