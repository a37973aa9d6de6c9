/*
 * Receives Google Cloud Messaging callbacks for the app. On registration it stores the
 * registration ID in GCMUtilites and forwards it to the Unity object "stage" through OnRegistPush;
 * a non-recoverable error sends an empty string to the same handler. An incoming message has its
 * "message" extra stored, passed to GCMUtilites.DisplayMessage and posted as a status-bar
 * notification that reopens KartRiderRushActivity. An unregister callback immediately registers
 * again.
 */
package com.callalin.kartriderrushplus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.callalin.kartriderrush.KartRiderRushActivity;
import com.unity3d.player.UnityPlayer;

public class GCMIntentService extends GCMBaseIntentService 
{
	// 생성자
	public GCMIntentService () 
	{ 
		// The same sender ID string is passed again to GCMRegistrar.register in onUnregistered.
		super("YOUR_GCM_SENDER_ID"); 
		Log.d("Android", "_____@ <GCM> [GCMIntentService.java] Call- Constructor : " + "YOUR_GCM_SENDER_ID"); 
	}
	
	// GCM이 처음 등록되었을때 반환값을 아래의 핸들러로 전달
	@Override
	protected void onRegistered(Context context, String registrationId) 
	{	
		// Registration ID 생성 후 값을 c# 컨트롤 핸들러로 메시지 전달
		GCMUtilites.m_strRegistrationID = registrationId;
		Log.d("Android", "_____@ <GCM> [GCMIntentService.java] onRegistered(Context, String) : " + registrationId);
		// onError calls the same Unity method with an empty string, so the C# side receives either
		// the ID or "".
		UnityPlayer.UnitySendMessage("stage", "OnRegistPush", GCMUtilites.m_strRegistrationID);
	}
	
	// 등록 취소시 호출
	@Override
	protected void onUnregistered(Context context, String registrationId) 
	{
		
		Log.d("Android", "_____@ <GCM> [GCMIntentService.java] onUnregistered(Context, String) : " + registrationId);
		// Registering right after the unregister callback means a new onRegistered call follows
		// once registration succeeds.
		GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
	}
	
	// Push Notification Message가 정상적으로 도착했을시 호출
	@Override
	protected void onMessage(Context context, Intent intent) 
	{
		Log.d("Android", "_____@ <GCM> [GCMIntentService.java] onMessage(Context, String)___Parameters : " + intent.toString());
		// getStringExtra returns null when the payload has no "message" key, and that value is
		// passed on to the display and notification calls below.
		GCMUtilites.m_strMessage = intent.getStringExtra("message");
        GCMUtilites.DisplayMessage(context, GCMUtilites.m_strMessage);
        SetNotification(context, GCMUtilites.m_strMessage);
	}
 
    @Override
	protected void onDeletedMessages(Context context, int total) 
	{
    	Log.d("Android", "_____@ <GCM> [GCMIntentService.java] onDeletedMessages(Context, String)___Delete Message Total : " + total);
		super.onDeletedMessages(context, total);
	}

	@Override
	protected void onError(Context context, String errorId) 
	{
		Log.d("Android", "_____@ <GCM> [GCMIntentService.java] onError(Context, String)___Error : " + errorId);
		UnityPlayer.UnitySendMessage("stage", "OnRegistPush", "");
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) 
	{
		Log.d("Android", "_____@ <GCM> [GCMIntentService.java] onRecoverableError(Context, String)___Recoverable Error : " + errorId);
		return super.onRecoverableError(context, errorId);
	}
	
	/**
	 * Uses the app icon and app name as the notification's icon and title, with the message as
	 * both ticker and body text.
	 */
	private static void SetNotification(Context context, String message) 
	{
		int icon = R.drawable.icon;
		long when = System.currentTimeMillis();
		String title = context.getString(R.string.app_name);
		NotificationManager kpNotificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification kpNotification = new Notification(icon, message, when);

		Intent notificationIntent = new Intent(context, KartRiderRushActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing KartRiderRushActivity at the top of the task
        // is reused instead of a second copy being started.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        kpNotification.setLatestEventInfo(context, title, message, intent);
        // Auto-cancel removes the notification once the user taps it.
        kpNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Every message is posted under notification ID 0, so a new message replaces the previous
        // notification instead of stacking.
        kpNotificationMgr.notify(0, kpNotification);
    }
}
