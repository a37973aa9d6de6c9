/*
 * Bridges static calls to one registered listener object: each static method checks the shared
 * static listener at call time and forwards its arguments unchanged if one is set. Without a
 * listener, void methods do nothing and value methods return a fixed fallback: -1 for most ints, 1
 * for SetDebugMode, and "" for strings. setListener must therefore run before any call whose
 * effect or result matters. Some forwarders also write their arguments to the Android log first.
 */
package com.callalin.kartriderrush.core;

import android.util.Log;

public class natives 
{
	/**
	 * Supplies the actual behavior behind every static forwarder below; the meaning of each int
	 * return code is decided by the implementation, not here.
	 */
	public interface EventListener{
		public void PurchaseReqQuery();
		
		public void InitializePurchase(String publicKey, String billingcodes);
		
		public int IsLTEDevice();
		
		public int IsLTEService();
		
		public void PurchaseReqInfomation();

		public void PurchaseReqBuy(String billingCode);
		
		public void PurchaseReqConfirm(String billingCode);
		
		public void PurchaseReqMultiConfirm(String billingCode);
		
		public void PurchaseReqRelease();
		
		public int requestProductInfo(String pids);
		
		public int CheckCheat(String cheatMsg);
		
		public int showOKDialog(String msg);
        
        public int showOKCancelDialog(String msg);
		
		public String getPhoneNo();
		
		public int getCarrier();
		
		public String getLocale();
        
        public String getLanguage();
        
        public int ShowIndicator();
        
        public int HideIndicator();
        
        public int unityAlert(String msg);
        
        public int SetDebugMode(int nDebug);
        
        public int UserAgreement(String EULAURl);
        
        public int ShowNotice(String Noticeurl);
        
        public int showExitDialog();
        
        public int NexonSocialLaunch(String type, String json1, String json2);
		
		public void RegistDeviceGCMPush(int nAccept);
		
		public int NXMPFriendListLaunch(String strCharacterID);
		
        public void NXMPFriendListClose();
        
        public void NXMPFriendShowMessage(String strMsg);
        
        public void NXMPFriendProcessSuccess(String strMsg);
        
        public void NXMPFriendListResult(int nDataLength, String strJSON);
		
	}
	
	/**
	 * Null until setListener assigns it. Every forwarder reads it at call time, so assigning
	 * another object redirects all later calls.
	 */
	public static EventListener listener;
	
	/**
	 * With no listener set, the request is dropped silently and the caller gets no signal that
	 * nothing happened.
	 */
	public static void PurchaseReqQuery(){
		if(listener != null) { listener.PurchaseReqQuery(); }
	}
	
	public static void InitializePurchase(String publicKey, String billingcodes){
		if(listener != null) { listener.InitializePurchase(publicKey, billingcodes); }
	}
	
	public static void PurchaseReqInfomation(){
		if(listener != null) { listener.PurchaseReqInfomation(); }
	}

	public static void PurchaseReqBuy(String billingCode){
		if(listener != null) { listener.PurchaseReqBuy(billingCode); }
	}
	
	public static void PurchaseReqConfirm(String billingCode){
		if(listener != null) { listener.PurchaseReqConfirm(billingCode); }
	}
	
	public static void PurchaseReqMultiConfirm(String billingCode){
		if(listener != null) { listener.PurchaseReqMultiConfirm(billingCode); }
	}
	
	public static void PurchaseReqRelease(){
		if(listener != null) { listener.PurchaseReqRelease(); }
	}
	
	public static int CheckCheat(String cheatMsg){
		// The -1 fallback cannot be told apart from a listener that itself returns -1.
		return listener != null ? listener.CheckCheat(cheatMsg) : -1;
	}
	
	public static int requestProductInfo(String pids){
		return listener != null ? listener.requestProductInfo(pids):-1;
	}
	
	/**
	 * Passing null detaches the listener, so later int calls fall back to -1 (or 1), string calls
	 * to "", and void calls do nothing.
	 */
	public static void setListener(EventListener _listener){
		listener = _listener;
	}
	
	public static int IsLTEDevice(){
		return listener != null ? listener.IsLTEDevice() : -1;
	}
	
	public static int IsLTEService(){
		return listener != null ? listener.IsLTEService() : -1;
	}
	
	public static int showOKDialog(String msg){
		return listener != null ? listener.showOKDialog(msg):-1;
	}
	
    public static int showOKCancelDialog(String msg){
		return listener != null ? listener.showOKCancelDialog(msg):-1;
	}
	
	public static int getCarrier(){
		return listener != null ? listener.getCarrier():-1;
	}
	
	public static String getPhoneNo(){
		// Without a listener this yields "" rather than null. A null can still come back if the
		// listener returns one.
		return listener != null ? listener.getPhoneNo():"";
	}
	
	public static String getLocale(){
		return listener != null ? listener.getLocale():"";
	}
    
	public static String getLanguage(){
		return listener != null ? listener.getLanguage():"";
	}
    
    public static int ShowIndicator(){
        return listener != null ? listener.ShowIndicator():-1;
    }
    
    public static int HideIndicator(){
        return listener != null ? listener.HideIndicator():-1;
    }
    
    public static int unityAlert(String msg){
		return listener != null ? listener.unityAlert(msg):-1;
	}
    
    public static int SetDebugMode(int nDebug) {
		// The fallback here is 1, unlike the -1 used by the other int forwarders.
		return listener != null ? listener.SetDebugMode(nDebug):1;
	}
    
    public static int UserAgreement(String EULAURl) {
		return listener != null ? listener.UserAgreement(EULAURl):-1;
	}
        
    public static int ShowNotice(String Noticeurl) {
		return listener != null ? listener.ShowNotice(Noticeurl):-1;
	}
    
    public static int showExitDialog(){
        return listener != null ? listener.showExitDialog():-1;
    }
    
    public static int NexonSocialLaunch(String type, String json1, String json2){
        // Stays -1 when no listener is set, matching the other int forwarders' fallback.
        int nResult = -1;
        if(listener != null){
            // All three arguments are logged under the same "type::" prefix, in argument order,
            // and only when a listener is present.
            Log.d("kart+", "NexonSocialLaunch type::"+type);
            Log.d("kart+", "NexonSocialLaunch type::"+json1);
            Log.d("kart+", "NexonSocialLaunch type::"+json2);
            nResult = listener.NexonSocialLaunch(type, json1, json2);
        }
        return nResult;
    }

	public static void RegistDeviceGCMPush(int nAccept){
		// Logged before the null check, so this line appears even when no listener is registered.
		Log.d("Android", "_____@ [natives.java] Call- GetGCMRegistrationID()");
		if(listener != null) { listener.RegistDeviceGCMPush(nAccept); }
	}
	
	public static int NXMPFriendListLaunch(String strCharacterID) {
		// Stays -1 when no listener is set. The character ID is logged only when the call is
		// actually forwarded.
		int nResult = -1;
		if(listener != null) {
			Log.d("Android", "_____@ [natives.java] NXMPFriendListLaunch___Character ID : " + strCharacterID);
			nResult = listener.NXMPFriendListLaunch(strCharacterID);
		}
		
		return nResult;
	}
	
	public static void NXMPFriendListClose() {
		if(listener != null) {
			// The log line appears only when a listener exists, so its absence in logs means the
			// close was dropped.
			Log.d("Android", "_____@ [natives.java] NXMPFriendListClose");
			listener.NXMPFriendListClose();
		}
	}
    
    public static void NXMPFriendShowMessage(String strMsg) {
        if(listener != null) {
            // The message is logged and forwarded only when a listener exists.
            Log.d("Android", "_____@ [natives.java] NXMPFriendShowMessage___Message : " + strMsg);
            listener.NXMPFriendShowMessage(strMsg);
        }
    }
    public static void NXMPFriendProcessSuccess(String strMsg) {
        if(listener != null) {
            // Like the other friend-list forwarders, this logs and forwards only when a listener
            // is present.
            Log.d("Android", "_____@ [natives.java] NXMPFriendProcessSuccess___Result : " + strMsg);
            listener.NXMPFriendProcessSuccess(strMsg);
        }
    }
    public static void NXMPFriendListResult(int nDataLength, String strJSON) {
        if(listener != null) {
            // The length is passed through as given and is not checked against the JSON string's
            // actual length.
            Log.d("Android", "_____@ [natives.java] NXMPFriendLIstResult___( " + nDataLength + ") : " + strJSON);
            listener.NXMPFriendListResult(nDataLength, strJSON);
        }
    }
}
