/*
 * Hosts the Unity game on Android and provides native services that the game calls by name: store
 * purchases, dialogs and toasts, notice and agreement screens, an in-game friend list, GCM push
 * registration and an SKT LTE rate check. Results go back to Unity through
 * UnityPlayer.UnitySendMessage, mostly to the "native_helper" object. The static BuildType decides
 * both the store id that getCarrier reports and the purchase module that InitializePurchase
 * creates. Each PurchaseReq method checks for a module, so none of them reaches a store until
 * InitializePurchase has set one or after PurchaseReqRelease clears it. onCreate registers the
 * native listener, inflates the friend-list view, asks once for push consent and starts the LTE
 * check, while onActivityResult offers every result to the purchase module first.
 */
package com.callalin.kartriderrush;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.callalin.kartriderrush.core.natives;
import com.callalin.kartriderrush.notice.NoticeModule;
import com.callalin.kartriderrush.store.IPurchase;
import com.callalin.kartriderrush.store.Logger;
import com.callalin.kartriderrush.store.PurchaseForGPlay;
import com.callalin.kartriderrush.store.PurchaseForOlleh;
import com.callalin.kartriderrush.store.PurchaseForTStore;
import com.callalin.kartriderrush.store.PurchaseForUPlus;
import com.callalin.kartriderrush.store.olleh.KtModule;
import com.callalin.social.NXMPFriendList;
import com.callalin.social.nexonSocialActivity;
import com.skplanet.lte.iap.LTETPurchase;
import com.skplanet.lte.iap.LTETPurchaseCallbackListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class KartRiderRushActivity extends UnityPlayerActivity implements natives.EventListener
{
    

    
// BUILD TYPE
	public enum buildType
	{
		NONE,
		ANDROID,
		SKT,
		KT,
		LGT,
		NAVER,
	}
	/**
	 * Fixed at ANDROID, and getCarrier, InitializePurchase and requestPurchasedHistory all branch
	 * on it, so with this value the Google Play module is used and the KT restore screen is never
	 * started.
	 */
	private static buildType BuildType = buildType.ANDROID;
    
    private static final int PROCESS_NONE = 0;
	private static final int SPIN_PROGRESS = 1;
	private static final int PUSH_ASK_DIALOG = 2; 
	private static final int FRIEND_LIST_POP_DIALOG = 3; 
	private static final int FRIEND_LIST_LANUCH = 4; 
	private static final int FRIEND_LIST_BUILD_LIST = 5;
	
	// Information
	private static String myPhoneNumber = ""; 
	private static String myLocale; 
	private static String myLanguage;
	
	/**
	 * Static, so it outlives this activity instance; once UserAgreement sets it, later calls in
	 * the same process start no second agreement screen.
	 */
	public static boolean bIsEULAChcking = false;
	public static int flagPurchasing = 0;
	

	/**
	 * Ignores pids and returns 0 on every call.
	 */
	public int requestProductInfo(String pids)
	{
		return 0;
	}
	
	
	/**
	 * Store ids that getCarrier returns, one for each BuildType value except NONE.
	 */
	final private int StoreType_SKT    = 10;
	final private int StoreType_KT     = 11;
	final private int StoreType_LGT    = 12;
	final private int StoreType_NAVER  = 13;
	final private int StoreType_ANDROID= 1;
	
	// get store type
	public int getCarrier()
	{
		// Stays -1 only for NONE, the one enum value with no case; for example SKT yields 10 and
		// ANDROID yields 1.
		int storeID = -1;
		
		switch(BuildType)
		{
			case ANDROID:
				storeID = StoreType_ANDROID;
				break;
			case SKT:
				storeID = StoreType_SKT;
				break;
			case KT:
				storeID = StoreType_KT;
				break;
			case LGT:
				storeID = StoreType_LGT;
				break;
			case NAVER:
				storeID = StoreType_NAVER;
				break;
			default:
				break;
		}
		
		return storeID;
	}
	
	// get Phone number
	public String getPhoneNo()
	{
		return myPhoneNumber;
	}

	// get Locale
	public String getLocale()
	{
		return myLocale;
	}
	
	// get Language
	public String getLanguage()
	{
		return myLanguage;
	}
	
	//[UAGREE] (EULA) opens the agreement screen once, always returns 1
	public int UserAgreement(String EULAURl)
    {
    	Log.d("rush","--------- - - - - - - - - > UserAgreement ");
		
		if( bIsEULAChcking == false )
        {
			//[EULA] start module
			Intent deviceScanActivity = new Intent(this, NoticeModule.class);
			deviceScanActivity.putExtra("URL",EULAURl );
			deviceScanActivity.putExtra("Type", getString(R.string.msg_eula));
			startActivityForResult(deviceScanActivity, 1);

			bIsEULAChcking = true;
        }
	    // Returns 1 whether or not a screen was started.
	    return 1;
    }
	
	//MSG DIALOG
	public int showOKDialog(String msg)
	{
		// The dialog is built inside runOnUiThread, so a caller on another thread does not create
		// views itself.
		Activity act = UnityPlayer.currentActivity;
		act.runOnUiThread( new Runnable() 
			{
				public void run()
				{

					AlertDialog.Builder builder = new AlertDialog.Builder(act);
					// Not cancelable, so back or an outside touch cannot dismiss it; the OK
					// listener adds nothing to the default dismiss.
					builder.setMessage(msg)
					       .setCancelable(false)
					       .setPositiveButton(R.string.bt_ok, new DialogInterface.OnClickListener() 
					       {
					           public void onClick(DialogInterface dialog, int id) 
					           {
					        	   
					           }
					       });
					AlertDialog alert = builder.create();
					alert.show();
				}
			});

		return 0;
	}
	
	//CONFIRM CANCEL DIALOG
	public int showOKCancelDialog(String msg)
	{
		Activity act = UnityPlayer.currentActivity;
		act.runOnUiThread( new Runnable() 
		{
			public void run()
			{

				AlertDialog.Builder builder = new AlertDialog.Builder(act);
				// Cancel and back only dismiss the dialog, but OK ends the whole process with
				// System.exit(0) rather than just this activity.
				builder.setMessage(msg)
				       .setCancelable(true)
				       .setNegativeButton(R.string.bt_cancel, new DialogInterface.OnClickListener() 
				       {   
						   public void onClick(DialogInterface dialog, int id) 
						   {
				           
						   }
				       })
				       .setPositiveButton(R.string.bt_ok, new DialogInterface.OnClickListener() 
				       {
				           public void onClick(DialogInterface dialog, int id) 
				           {
				        	   System.exit(0);
				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		return 0;
	}
	
	/**
	 * Passed as the app id to LTETPurchase.getInstance in runLteService.
	 */
	private String LTE_SKT_APP = "YOUR_TSTORE_APP_ID";
	/**
	 * Each holds 0 or 1, written only by the tPurchaseCallback listener and reported by
	 * IsLTEDevice and IsLTEService.
	 */
	private int LTEDevice 	= 0;
	private int LTEService 	= 0;
	public int IsLTEDevice(){
		return LTEDevice;
	}
	
	public int IsLTEService(){
		return LTEService;
	}
	
	
	// Checks running tasks and processes for known cheat packages
	public int CheckCheat(String cheatList)
	{
	
		// Each "/"-separated entry of cheatList is looked for as a substring, first in the
		// top-activity package of every running task and then in every running process name; for
		// example "foo/bar" matches "com.foo.app".
		ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE); 
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(Integer.MAX_VALUE); 
		List<ActivityManager.RunningAppProcessInfo> appProcess = am.getRunningAppProcesses();

		boolean bIsCheat = false;
		String packName;
		String[] tokens = cheatList.split("/");
	
		for(int i = 0; i < taskList.size(); i++)
		{
			packName = taskList.get(i).topActivity.getPackageName();
			for( int j=0;j<tokens.length;j++)
			{
				if( packName.indexOf(tokens[j]) != -1 )
				{
					Log.d("devuser",packName);
					bIsCheat = true;
					// The break leaves only the token loop, so the task loop keeps scanning and
					// may log further matches.
					break;
				}
			}
		}
		
		// Running processes are scanned only when no task matched.
		if( !bIsCheat )
		{
			for(int i = 0; i < appProcess.size(); i++)
			{
				packName = appProcess.get(i).processName;
				for( int j=0;j<tokens.length;j++)
				{
					if( packName.indexOf(tokens[j]) != -1 )
					{
						Log.d("devuser",packName);
						bIsCheat = true;
						break;
					}
				}
			}
		}
	
		if( bIsCheat )
		{
			final Activity act = UnityPlayer.currentActivity;
			// Posted through mHandler so the dialog is shown from that handler's looper rather
			// than from the calling thread.
			mHandler.post(new Runnable() {
				public void run() {
				   
					AlertDialog.Builder builder = new AlertDialog.Builder(act);
					builder.setMessage(getString(R.string.msg_error_cheat))
					       .setCancelable(false)
					       .setPositiveButton(R.string.bt_ok, new DialogInterface.OnClickListener() 
					       {
					           public void onClick(DialogInterface dialog, int id) 
					           {
					        	   // Finishing leads to onDestroy, which kills the process, so a
					        	   // detected match ends the game once the user presses OK.
					        	   finish();
					           }
					       });
					AlertDialog alert = builder.create();
					alert.show();
					
				}
			});
		}
			
		// Returns -1 whether or not a match was found; a match reaches the user only through the
		// dialog.
		return -1;
	}

	//ShowIndicator.
	private ProgressDialog progressDlg = null;
	/**
	 * Each call stores a new indeterminate spinner in progressDlg, and HideIndicator dismisses
	 * whichever one was stored last.
	 */
	public int ShowIndicator()
	{
		Log.d("#####","ShowIndicator");
		Activity act = UnityPlayer.currentActivity;

		act.runOnUiThread(new Runnable() {
			public void run() 
			{
				progressDlg = ProgressDialog.show(KartRiderRushActivity.this,"",getString(R.string.msg_waitamoment), true );
			}
		});
		
		return 1;
	}	
	public int HideIndicator()
	{
		Activity act = UnityPlayer.currentActivity;
		act.runOnUiThread(new Runnable() {
			public void run()
			{
				// The null check covers a hide that arrives before any spinner was shown.
				if( progressDlg != null )
					progressDlg.dismiss();
			}
		});

		return 1;
	}
	
	
	public int unityAlert(String msg)
	{
		// Only "admob_multiplay" and "admob_store" set resMsg, with case ignored; any other msg
		// leaves resMsg as it was, and the toast then shows that earlier text.
		if(msg.equalsIgnoreCase("admob_multiplay"))
		{
			resMsg = getString(R.string.msg_admob_nomultiplaysupport);
		}
		
		if(msg.equalsIgnoreCase("admob_store"))
		{
			resMsg = getString(R.string.msg_admob_nostoresupport);
		}
			
		mHandler.post(new Runnable() 
		{
			public void run() 
			{
				ShowToast(resMsg);
			}
		});
		return 1;

	}
	
	public int SetDebugMode(int nDebug)
	{
		Log.d("kart+", "SetDebugMode : " + nDebug); 
		return 1;
	}
	
	//[NOTICE]
	public int ShowNotice(String Noticeurl)
	{
		// Started without a request code, so unlike the agreement screen its result never reaches
		// onActivityResult.
		Intent noticeIntent = new Intent(this, NoticeModule.class);
		noticeIntent.putExtra("URL",Noticeurl );
		noticeIntent.putExtra("Type", getString(R.string.msg_notice));
		startActivity(noticeIntent);
		return 1;
	}
	
	
	//[SocialFriend List]
	public int NexonSocialLaunch(String type,String  json1,String json2)
	{
		Intent socialIntent;
		
			// The three strings are passed unchanged as the extras "Type", "Json1" and "Json2".
			socialIntent = new Intent(this, nexonSocialActivity.class);
			socialIntent.putExtra("Type",type);
			socialIntent.putExtra("Json1",json1 );
			socialIntent.putExtra("Json2",json2 );
		
		startActivity(socialIntent);
		return 1;
	}
	
	///[LTE]
	//check lte connect
	public boolean isLTEConnect()
	{
		// With no active network the result is false; otherwise only an active network whose
		// subtype is NETWORK_TYPE_LTE counts, so a Wi-Fi connection gives false.
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean bislte = false;
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if(activeNetwork != null)
		{
			if(activeNetwork.getSubtype() == (TelephonyManager.NETWORK_TYPE_LTE))
				bislte = true;
			else
				bislte = false;			
		}
		return bislte;
	}
	
	/*[SKT LTE Rate]*/
	private void runLteService()
	{
		Log.d("[SKTLTE]","Service:"+R.string.company_name+", Name:"+R.string.app_name);
		TelephonyManager manager = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		String networkOperatorName = manager.getNetworkOperatorName();
	
		try
		{
			// The rate check runs only when the operator name equals "SKTelecom", with case
			// ignored, and the active network is LTE; otherwise Unity's "backImg" object is told
			// "no" at once.
			boolean isSKT = networkOperatorName.equalsIgnoreCase("SKTelecom");
			if (isLTEConnect() && isSKT )
			{
				// The answer comes later through tPurchaseCallback, which sends Unity "yes" or
				// "no".
				mTPurchase = LTETPurchase.getInstance(this,getString(R.string.app_name),LTE_SKT_APP,getString(R.string.company_name));
				mTPurchase.initialize(tPurchaseCallback);
				mTPurchase.doSearch_JoinService(true);
			}
			else
			{
				UnityPlayer.UnitySendMessage("backImg", "joinLteService", "no");
			}
		}
		catch (Exception e)
		{
			// An exception from the operator lookup or the LTETPurchase calls also answers Unity
			// with "no".
			UnityPlayer.UnitySendMessage("backImg", "joinLteService", "no");
			Log.d("Kart","error : runLteService");
		}
	}
	
	/**
	 * Static, so it is shared across activity instances in the same process.
	 */
	static LTETPurchase mTPurchase = null;
	
	/**
	 * Every callback except onResultSearchProduct sends one joinLteService message to "backImg":
	 * "yes" when both LTE and the service are in use or when the join succeeds, and "no" on a
	 * search without both, an error, a close or a cancel.
	 */
	LTETPurchaseCallbackListener tPurchaseCallback = new LTETPurchaseCallbackListener() {
		
		@Override
		public void onResultSearchService(boolean bUseLTE, boolean bUseService) {
			LTEDevice = (bUseLTE) ? 1 : 0;
			LTEService = (!bUseService) ? 0 : 1;

			Log.d("LTE", "_____# LTE Service Rate : "+bUseLTE+", Kart+ Flat Rate:" +bUseService);
			
			if( bUseLTE && bUseService )
			{
				UnityPlayer.UnitySendMessage("backImg", "joinLteService", "yes");
			}
			else
			{
				UnityPlayer.UnitySendMessage("backImg", "joinLteService", "no");
			}
		}
		
		@Override
		public void onResultSearchProduct(boolean bExistParameterData, String code, String name, 
										  String price, String benefit, String desc) 
		{
			Log.d("LTE", "_____# bExistParameterData:"+bExistParameterData+", code:"+code+", name:"+name+", price:"+price+", benefit:"+benefit+", desc:"+desc);
		}
		
		@Override
		public void onResultJoinService() 
		{
			// A successful join sets both flags to 1, whatever the earlier search reported.
			LTEService = 1;
			
			LTEDevice = 1;
			
			UnityPlayer.UnitySendMessage("backImg", "joinLteService", "yes");
		
		}

		@Override
		public void onErrorEvent(int mainError, int subError) {
			Log.d("LTE_ERROR", "_____# mainError : "+mainError+", subError : "+subError);
			UnityPlayer.UnitySendMessage("backImg", "joinLteService", "no");
		}

		@Override
		public void onDialogCloseEvent() {
			UnityPlayer.UnitySendMessage("backImg", "joinLteService", "no");
		}

		@Override
		public void onDialogCancelEvent() {
			UnityPlayer.UnitySendMessage("backImg", "joinLteService", "no");
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// super is not called for back, so the activity's default back handling does not run; an
		// open friend list is closed, and otherwise Unity's "native_helper" gets OnKeyDown and
		// decides what back does.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Log.d("kart+", "################## KEYCODE_BACK ##################");
			if(null != kpFriendList)
			{
				Log.d("Android", "_____@ [KartRiderRushActivtiy.java] onKeyDown(" + keyCode + ", " + event + " ) : Friend List View on the KartRiderRushActivtiy");
				NXMPFriendListClose();
				return false;
			}
			else
			{
				UnityPlayer.UnitySendMessage("native_helper", "OnKeyDown", "");
				System.gc();
				return false;
			}
		}
		else if( keyCode == KeyEvent.KEYCODE_MENU )
		{
			Log.d("kart+", "################## KEYCODE_MENU ##################");
			// Menu goes to super the same way every other key does.
			return super.onKeyDown(keyCode, event);
			
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	//[HIDDEN BACK KEY]
	public int showExitDialog()
	{
		// Sends Unity the same OnStart message that onStart sends before showing the dialog; OK
		// finishes the activity, and cancel or back only dismisses it.
		UnityPlayer.UnitySendMessage("native_helper", "OnStart", "");
		
		Activity act = UnityPlayer.currentActivity;
		act.runOnUiThread( new Runnable() 
			{
				public void run()
				{

					AlertDialog.Builder builder = new AlertDialog.Builder(act);
					builder.setMessage(R.string.msg_exit)
					       .setCancelable(true)
					       .setNegativeButton(R.string.bt_cancel, new DialogInterface.OnClickListener() 
					       {   
							   public void onClick(DialogInterface dialog, int id) 
							   {
					           
							   }
					       })
					       .setPositiveButton(R.string.bt_ok, new DialogInterface.OnClickListener() 
					       {
					           public void onClick(DialogInterface dialog, int id) 
					           {
					        	   finish();
					           }
					       });
					AlertDialog alert = builder.create();
					alert.show();
				}
			});

		return 0;
	}
    
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d("kart+", "################## OnCreate ##################");
		super.onCreate(savedInstanceState);


		// Registers this activity with natives as its EventListener.
		natives.setListener(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Inflated once with no parent and reused: NXMPFriendListLaunch adds it to the window and
		// NXMPFriendListClose removes it again.
		kpViewFriendList = getLayoutInflater().inflate(R.layout.nexonlayout, null);
		
	    SharedPreferences kpSharedPref = PreferenceManager.getDefaultSharedPreferences(this);
	    // The flag defaults to true, so only a launch with no stored flag asks for push consent;
	    // it is committed as false right after the ask is queued, so the ask is not repeated even
	    // if the user never answers.
	    boolean bIsFristStart = kpSharedPref.getBoolean("_AppIsFristStart", true);
		Log.d("Android", "_____@ [KartRiderRushActivity.java] Constructor___Application Frist Start? " + bIsFristStart);
		
		if(bIsFristStart)
		{
			AskRegistDeviceGCMPush(); 
			
			SharedPreferences.Editor kpEditor = kpSharedPref.edit();
			kpEditor.putBoolean("_AppIsFristStart", false);
			kpEditor.commit();
		}
		
		Log.d("kart+", "################## Getting Env ##################");
		TelephonyManager tMgr =(TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		// getPhoneNo returns this value unchanged, including a null if the device reports no
		// number.
		myPhoneNumber = tMgr.getLine1Number();
		
		// locale
		myLocale = this.getResources().getConfiguration().locale.toString();
		myLanguage = this.getResources().getConfiguration().locale.getLanguage();
		
		if( myLocale.contains("ko"))
		{
			myLocale = "kr";
		}
		else if(myLocale.contains("ja"))
		{
			myLocale = "ja";
		}
		else if(myLocale.contains("zh"))
		{
			myLocale = "zh_CN";
		}
		else
		{
			myLocale = "en";
		}

		// getLocale and getLanguage return these assigned values, "kr" and "ko", whatever the
		// device locale is.
		myLocale = "kr";
		myLanguage = "ko";
		
		
		//[SKT LTE]
		runLteService();
		
		
		try
		{
			// Only logs the package information; the results of the device and subscriber id calls
			// are discarded, and any exception is printed without stopping onCreate.
			PackageInfo kpPackInf = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			Log.d("Android", "_____@ <GCM> [KartRiderRushActivity.java] Constructor___Package Name : " + kpPackInf.packageName);
			Log.d("Android", "_____@ <GCM> [KartRiderRushActivity.java] Constructor___Package Information : " + kpPackInf.toString());
			
			tMgr.getDeviceId();
			tMgr.getSubscriberId();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		Log.d("kart+", "################## KartRiderRushActivity > onStart() ##################");
		UnityPlayer.UnitySendMessage("native_helper", "OnStart", "");
	}
	
	@Override
	protected void onResume()
	{
		Log.d("kart+", "################## KartRiderRushActivity > onResume() ##################");
		
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		Log.d("kart+", "################## KartRiderRushActivity > onPause() ##################");
		// Tells Unity to hide its input whenever the activity pauses.
		UnityPlayer.UnitySendMessage("native_helper", "hideInput", "");
	}
	
	@Override
	protected void onRestart()
	{
		Log.d("kart+", "################## KartRiderRushActivity > onRestart() ##################");
		super.onRestart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		Log.d("kart+", "################## KartRiderRushActivity > onStop() ##################");
		UnityPlayer.UnitySendMessage("native_helper", "OnStop", "");
	}
	
	@Override
	protected void onDestroy()
	{
		Log.d("kart+", "################## KartRiderRushActivity > onDestroy() ##################");
		
		// If the friend list is open, Unity is told it is closing.
		NXMPFriendListClose();
		
		try
		{
			Log.d("Android", "_____@ <GCM> [KartRiderRushActivity.java] onDestroy___GCMRegistrar.onDestroy");
			// An IllegalArgumentException from GCMRegistrar.onDestroy is printed and the teardown
			// continues.
			GCMRegistrar.onDestroy(this);
		}
		catch(IllegalArgumentException kpErr)
		{
			kpErr.printStackTrace();
		}
		super.onDestroy();
		
		this.moveTaskToBack(true);
		finish();
		// After super.onDestroy, the activity sends its task to the back, finishes and kills its
		// own process, so static fields such as bIsEULAChcking and mTPurchase start fresh on the
		// next launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public void ShowToast(String msg)
	{
		Toast toast = Toast.makeText(KartRiderRushActivity.this, msg, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	public void ShowLongToast(String msg)
	{
		Toast toast = Toast.makeText(KartRiderRushActivity.this, msg, Toast.LENGTH_LONG);
		toast.show();
	}


	private String resMsg;

	public void InitializePurchase(String publicKey,String Stringcode)
	{
		Logger.Print(LOG_TAG, "InitializePurchase : " + publicKey);
		
		// A second call replaces the codes of the first.
		mBillingCodes.clear();
		// Codes are separated by "/"; for example "gem10/gem50" becomes gem10 and gem50, which are
		// handed to the module's Initialize.
		String[] tokens = Stringcode.split("/");
		for( int i=0;i<tokens.length;i++)
			mBillingCodes.add(tokens[i]);	
		
		// NAVER shares the Google Play module, and NONE matches no branch, which leaves
		// mPurchaseModule as it was.
		if(BuildType == buildType.ANDROID)
		{
			mPurchaseModule = PurchaseForGPlay.GetInstance();
		}
		else if(BuildType == buildType.NAVER)
		{
			mPurchaseModule = PurchaseForGPlay.GetInstance();

		}
		else if(BuildType == buildType.SKT)
		{
			mPurchaseModule = PurchaseForTStore.GetInstance();
		}
		else if(BuildType == buildType.LGT)
		{
			mPurchaseModule = PurchaseForUPlus.GetInstance();
		}
		else if(BuildType == buildType.KT)
		{
			mPurchaseModule = PurchaseForOlleh.GetInstance();
		}
		
		if (mPurchaseModule != null)
		{
			// Every purchase result from the module comes back through mPurchaseResultListener,
			// which forwards it to Unity.
			mPurchaseModule.Initialize(this,publicKey, mBillingCodes, mPurchaseResultListener);
		}

	}
	   
	/**
	 * Built with the no-argument Handler constructor during field initialization, so it runs on
	 * the looper of the thread that constructs the activity; a message with what 5 shows its
	 * "toast" string as a long toast, and all other messages are ignored.
	 */
	public final Handler mHandler =new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 5:
				Toast.makeText(getApplicationContext(),msg.getData().getString("toast"), Toast.LENGTH_LONG).show();
			default:
				break;
			}
		}
	};

	/**
	 * Messages with what 0 are dropped; any other message goes to the base Handler handling.
	 */
	final Handler m_kpUIHandler = new Handler()
	{
		public void handleMessage(Message kpMessage)
		{
			if(kpMessage.what != 0)
			{
				super.handleMessage(kpMessage);
			}
		}
	};

	final Runnable  m_kpUIRunnable = new Runnable()
	{
		public void run()
		{

		}
	};

//**************************************************************************************************
//==================================================================================================
//	Connection stubs (no-op)
//==================================================================================================
  	public void MakeDiscoverable() {
  		
  	}
	/**
	 * These connection methods do nothing, and AvailableServers always returns null.
	 */
	public void Discover() {
	
	}
	public void DiscoveringDevice() {
		
	}
	public void StartListen() {
		
	}
	public void StopListen() {
		
	}
	public String AvailableServers() {
		return null;
		
	}
	public void Connect(int idx) {
		
	}
	
	public static void setAccessToken(String accessToken, Context context)
	{
    	// The token and its expiry share the preferences file "activity"; mode 0 is MODE_PRIVATE,
    	// and commit writes synchronously.
    	SharedPreferences.Editor editor = context.getSharedPreferences("activity", 0).edit();
    	editor.putString("access_token", accessToken);
    	editor.commit();
	}
    
	public static String getAccessToken(Context context)
	{
		// Returns null when no token has been saved.
		return context.getSharedPreferences("activity", 0).getString("access_token", null);
	}
	
	public static void setExpires(long className, Context context)
	{
    	// className is stored under "access_expires", and getExpires reads it back with 0 as the
    	// default when nothing is stored.
    	SharedPreferences.Editor editor = context.getSharedPreferences("activity", 0).edit();
    	editor.putLong("access_expires", className);
    	editor.commit();
	}
    
	public static long getExpires(Context context)
	{
		return context.getSharedPreferences("activity", 0).getLong("access_expires", 0);
	}
	
	
	
	//*****************************************************************************************
	//@Center	GCM
	//-----------------------------------------------------------------------------------------
    public void requestRegistrationId() throws Exception
	{
        // Toggles the registration: an existing id leads to unregister and an empty one leads to
        // register, so two calls in a row can register and then unregister.
        String strRegistrationID;
        
        Log.d("Android", "_____@ <GCM> [KartRiderRushActivity.java] requestRegistrationId()");
        
    	//Scan Registration ID...
        strRegistrationID = GCMRegistrar.getRegistrationId(this);
        
        //If already registered...
        if(!strRegistrationID.equals("") && strRegistrationID.length() > 0)
        {
        	//Unregist...
        	Log.d("Android", "_____@ <GCM> [KartRiderRushActivity.java] requestRegistrationId()___Unregistration");
            GCMRegistrar.unregister(this);
        }
        else
        {
        	//Register at Google Server...
        	Log.d("Android", "_____@ <GCM> [KartRiderRushActivity.java] requestRegistrationId()___Register : YOUR_GCM_SENDER_ID");
        	GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
        }
    }
	
	/**
	 * Only records the user's choice: each button sends SavePushAccept to Unity, "1" for allow and
	 * "0" for don't allow, and then dismisses; this method starts no registration.
	 */
	public void AskRegistDeviceGCMPush()
	{
		Log.d("Android","____@ <GCM> [KartRiderRushActivity.java] Call- AskRegistDeviceGCMPush()");
		
		runOnUiThread(new Runnable()
		{
			public void run()
			{
					AlertDialog.Builder kpBuilder = new AlertDialog.Builder(KartRiderRushActivity.this);
					
					kpBuilder.setMessage(KartRiderRushActivity.this.getString(R.string.msg_ask_push));
					kpBuilder.setTitle(KartRiderRushActivity.this.getString(R.string.title_push));
					// Not cancelable, so back cannot skip the choice.
					kpBuilder.setCancelable(false);
					kpBuilder.setIcon(R.drawable.icon);
					
					kpBuilder.setNegativeButton(R.string.btn_dontallow, new DialogInterface.OnClickListener()
					{
				           public void onClick(DialogInterface kpDialog, int id)
				           {
				        	  Log.d("Android", "_____@ <GCM> [KartRiderRushActivity.java] RegistDeviceGCMPush(int)___Frist Regist__Decline");
				        	  
				        	  try
				        	  {
				        		UnityPlayer.UnitySendMessage("native_helper", "SavePushAccept", "0");
				        	  }
				        	  catch(Exception e)
				        	  {
				        		  e.printStackTrace();
				        	  }
				        	  
				        	  kpDialog.dismiss();
				           }
					});
					
					kpBuilder.setPositiveButton(R.string.btn_allow, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface kpDialog, int id)
	           			{
							Log.d("Android", "_____@ <GCM> [KartRiderRushActivity.java] RegistDeviceGCMPush(int)___Frist Regist__Accept");
							
				        	try
				        	{
				        		UnityPlayer.UnitySendMessage("native_helper", "SavePushAccept", "1");
				        	}
				        	catch(Exception e)
				        	{
				        		e.printStackTrace();
				        	}
				        	
				        	kpDialog.dismiss();
					    }
					});
					
					kpBuilder.setOnKeyListener(new DialogInterface.OnKeyListener()
					{
						public boolean onKey(DialogInterface kpDialog, int nKeyCode, KeyEvent kpKeyEvent)
						{
							// swallow the first press of the search key
							return nKeyCode == KeyEvent.KEYCODE_SEARCH && kpKeyEvent.getRepeatCount() == 0;
						}
					});
					
					AlertDialog kpAlertDlg = kpBuilder.create();
					kpAlertDlg.show();
			}
		});
	}
    
	/**
	 * Below Froyo (API 8), or when nAccept is not 1, Unity's "stage" object gets OnRegistPush with
	 * an empty string at once; nAccept 1 starts registration, and any exception from it is only
	 * printed.
	 */
	public void RegistDeviceGCMPush(int nAccept)
	{
		Log.d("Android","____@ <GCM> [KartRiderRushActivity.java] Call- GetGCMRegistrationID(int)");

		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
		{
			UnityPlayer.UnitySendMessage("stage", "OnRegistPush", "");
		}
		else
		{
			if(nAccept == 1)
			{
			    try
			    {
					Log.d("Android", "_____@ <GCM> [KartRiderRushActivity.java] GetGCMRegistrationID(int)___Request Registration ID START");
				    requestRegistrationId();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
		    }
			else
			{
				UnityPlayer.UnitySendMessage("stage", "OnRegistPush", "");
			}
		}  
	}
	   
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Every result is offered to the purchase module, including request code 1 from the
		// agreement screen and 0 from the KT restore screen.
		super.onActivityResult(requestCode, resultCode, data);
		
		if( mPurchaseModule != null )
		{
			mPurchaseModule.handleActivityResult(requestCode, resultCode, data);
		}

		switch(requestCode)
		{	
			case 1:
			{

				// 0 is RESULT_CANCELED, so an agreement screen that returns it ends the process.
				if(resultCode == 0)
				{
					System.exit(0);
				}

			}break;
			default:	break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Every id gets the same dialog showing the current resMsg; OK finishes the activity, and
		// menu, search and back are consumed, so OK is the only way to leave it.
		AlertDialog kpDlgErr = new AlertDialog.Builder(this)
			.setMessage(resMsg)
			.setCancelable(false)
			.setPositiveButton(R.string.bt_ok, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface kpEdit, int nWhich)
				{
					KartRiderRushActivity.this.finish();

				}
			})
			.setOnKeyListener(new DialogInterface.OnKeyListener()
			{

				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
				{
					boolean bReturn = false;
					switch(keyCode)
					{
						case KeyEvent.KEYCODE_MENU:
							bReturn = true;
							break;
						case KeyEvent.KEYCODE_SEARCH:
							bReturn = true;
							break;
						case KeyEvent.KEYCODE_BACK:
							bReturn =true;
							break;
					}
					return bReturn;
				}
			})
			.create();
		return kpDlgErr;
	}


	//======================================================================
	//Purchase
	//------------------------------------------------------------------------
	private static final String LOG_TAG = "IPurchase";
	IPurchase mPurchaseModule;
	/**
	 * Filled by InitializePurchase and handed to the module's Initialize.
	 */
	ArrayList<String> mBillingCodes = new ArrayList<String>();
	
	/**
	 * True from the moment PurchaseReqInfomation sends a request until OnPurchaseInfo arrives;
	 * calls in between send nothing, so only one info request is outstanding at a time.
	 */
	private boolean mIsGetInfoProc = false;

	IPurchase.OnPurchaseResultListener mPurchaseResultListener = new IPurchase.OnPurchaseResultListener() {
		@Override
		public void OnPurchaseError(String message)	{
			Logger.Print("IPuarchase", "[MainActivity - OnPurchaseError] : " + message);
			// The error text is passed to Unity unchanged as ResPurchaseFail.
			UnityPlayer.UnitySendMessage("native_helper", "ResPurchaseFail", message);
		}

		@Override
		public void OnPurchaseQuery(IPurchase.ResultCode result, List<String> receipts) {				
			// Puts a ";" after each receipt, so ["r1","r2"] becomes "r1;r2;", and a null or empty
			// list sends an empty string; the result code is not forwarded.
			String strData = "";
			if (receipts != null)			{
				for (int i = 0 ; i < receipts.size() ; i++)
				{
					String token = (String)receipts.get(i);
					strData += token + ";";
				}
			}
			Log.d(LOG_TAG,"ResPurchaseQuery : "+strData);	
			UnityPlayer.UnitySendMessage("native_helper", "ResPurchaseQuery", strData);
		}

		@Override
		public void OnPurchaseInfo(IPurchase.ResultCode result, String jsonProductInfo) 
		{
			// Cleared before forwarding so that the next PurchaseReqInfomation call can go out.
			mIsGetInfoProc = false;
			Log.d(LOG_TAG,"OnPurchaseInfo : "+jsonProductInfo);	
			UnityPlayer.UnitySendMessage("native_helper", "ResPurchaseInfo", jsonProductInfo);
		}

		@Override
		public void OnPurchaseBuy(String receipt)
		{			
			Log.d(LOG_TAG,"OnPurchaseBuy : "+receipt);
			UnityPlayer.UnitySendMessage("native_helper", "ResPurchaseBuy",receipt);
		}

		@Override
		public void OnPurchaseConfirm(IPurchase.ResultCode result, String billingcode) {
			// Only the billing code reaches Unity; the result code is dropped.
			Log.d(LOG_TAG,"OnPurchaseBuy : "+billingcode);
			UnityPlayer.UnitySendMessage("native_helper", "ResPurchaseConfirm",billingcode);
		}
	};
	
	public void PurchaseReqInfomation()
	{
		if( mPurchaseModule != null && mIsGetInfoProc == false )
		{
			Logger.Print(LOG_TAG, "PurchaseReqInfomation");

			mIsGetInfoProc = true;
			mPurchaseModule.ReqInformation();
		}
	}

	public void PurchaseReqBuy(String billingCode)
	{
		if( mPurchaseModule != null )
		{
			mPurchaseModule.ReqPurchase(billingCode);
		}
	}

	public void PurchaseReqConfirm(String billingcode)
	{
		Logger.Print(LOG_TAG, "PurchaseReqConfirm : " + billingcode);

		if( mPurchaseModule != null )
		{			
			mPurchaseModule.ReqConfirm(billingcode);
		}
	}
	
	public void PurchaseReqMultiConfirm(String billingcode)
	{
		// Splits on "/" as InitializePurchase does and confirms all codes in one list call; for
		// example "a/b" confirms a and b, and a trailing "/" adds no empty code.
		String[] tokens = billingcode.split("/");
		List<String> ListBillingCode = new ArrayList<String>();
		for(int i=0;i<tokens.length;i++)
		{
			ListBillingCode.add(tokens[i]);
		}
		if( mPurchaseModule != null )
		{			
			mPurchaseModule.ReqConfirm(ListBillingCode);
		}
	}
	
	/**
	 * Destroys the module and clears the reference, so later PurchaseReq calls reach no store
	 * until InitializePurchase runs again.
	 */
	public void PurchaseReqRelease()
	{
		if( mPurchaseModule != null )
		{
			Logger.Print(LOG_TAG, "[MainActivity - PurchaseReqRelease]");

			mPurchaseModule.Destroy();
			mPurchaseModule = null;
		}
	}
	
	public void PurchaseReqQuery()
	{
		if( mPurchaseModule != null )
		{
			Logger.Print(LOG_TAG, "[MainActivity - PurchaseReqQuery]");

			mPurchaseModule.ReqQuery();
		}
	}
	//******************************************************************************************************************
	//@Center kt
	//==================================================================================================================
	public int requestPurchasedHistory()
	{
		// Only the KT build starts the restore screen; every other build type returns 0 without
		// doing anything.
		switch(BuildType)
		{ 
			case KT:
			{
				mHandler.post( new Runnable() 
				{
					public void run() 
					{
						Log.d("kart+","java>  ################## requestPurchasedHistory ###############");
						Intent deviceScanActivity = new Intent(KartRiderRushActivity.this, KtModule.class);
						// The extra is named "billingCode", as KtModule reads it, and carries
						// "restore" to ask the screen for a restore.
						deviceScanActivity.putExtra("billingCode", "restore" );
			
						// Request code 0, and onActivityResult hands the result on to the purchase
						// module.
						startActivityForResult(deviceScanActivity,0);
					} 
				});
			}break;
		}
		return 0;
	}
	
	
	// Friend list
	public int NXMPFriendListLaunch(String strCharacterID)
	{
		Log.d("Android", "_____@ [KartRiderRushActivity.java] NXMPFriendListLaunch___Character ID : " + strCharacterID);
		
		// Creates the list only when none exists, then adds the inflated view over the game on the
		// UI thread, filling the window.
		if(null == kpFriendList)
	 	{
	 		kpFriendList = new NXMPFriendList(KartRiderRushActivity.this, kpViewFriendList, strCharacterID);
	 	}
	 	UnityPlayer.currentActivity.runOnUiThread(new Runnable() { public void run() { KartRiderRushActivity.this.addContentView(kpViewFriendList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT)); } });
		
		return 1;
	}
	
		
	public void NXMPFriendListClose()
	{
		Log.d("Android", "_____@ [KartRiderRushActivtiy.java] NXMPFriendListClose()");
		// Unity is told first; the list and its view are then torn down on the UI thread, where
		// clearing kpFriendList makes onKeyDown stop sending back presses to the list.
		if(null != kpFriendList)
		{
			
		    UnityPlayer.UnitySendMessage("native_helper", "InformerNXMPFriendListClose", "");
			
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					kpFriendList.Destroy();
					kpFriendList = null;
					
					ViewManager kpViewManager = (ViewManager)kpViewFriendList.getParent();
					kpViewManager.removeView(kpViewFriendList);
				}
		    });
		}
	}
	
	
	/**
	 * Static and non-null only while the list is open; onKeyDown, NXMPFriendListClose and the
	 * result methods test it to decide whether the list is open.
	 */
	private static 	  NXMPFriendList kpFriendList 	 = null;
	private View kpViewFriendList = null;
		
	public void NXMPFriendShowMessage(String strMsg)
	{
		// Messages that arrive after the list has closed are dropped.
		if(null != kpFriendList)
			kpFriendList.NXMPFriendProcessResult(false, strMsg);
	}
	
	public void NXMPFriendProcessSuccess(String strMsg)
	{
		if(null != kpFriendList)
			kpFriendList.NXMPFriendProcessResult(true, strMsg);
	}
		
	public void NXMPFriendListResult(int nDataLength, String strJSON)
	 {
	 	// A null JSON is only logged and is still passed to CreateFriendList if the list is open.
	 	if(null == strJSON)
	 	{
	 		Log.d("Android", "_____@ [KartRiderRushActivity.java] NXMPFriendListResult___JSON is null");
	 	}
	 
	 	if(null != kpFriendList)
	 	{
	 		runOnUiThread(new Runnable()
	 		{
		 		public void run()
		    	{
	 				// the list may have been closed since the result arrived
	 				if(null != kpFriendList)
	 					kpFriendList.CreateFriendList(nDataLength, strJSON);
		    	}
	 		});
	 	}
	 }
}
