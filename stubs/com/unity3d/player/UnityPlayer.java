/*
 * Stand-in for the Unity engine's player, which is not rebuilt here. It is a plain view that keeps
 * the current activity and logs every message the Java side sends to the engine's scripts under
 * the tag "UnitySendMessage", as "gameObject.method(message)", so that a run can read them back.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout
{
	public static final String TAG = "UnitySendMessage";

	public static Activity currentActivity;

	public UnityPlayer(Context context)
	{
		super(context);
		if (context instanceof Activity)
			currentActivity = (Activity) context;
	}

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		Log.i(TAG, gameObject + "." + method + "(" + message + ")");
	}
}
