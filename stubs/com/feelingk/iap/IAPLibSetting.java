/*
 * Stand-in for the T store in-app billing library's settings (com.feelingk.iap), which are not
 * rebuilt here: the application id, billing server address and the listener.
 */
package com.feelingk.iap;

public class IAPLibSetting
{
	public String AppID;
	public String BP_IP;
	public int BP_Port;
	public IAPLib.OnClientListener ClientListener;
}
