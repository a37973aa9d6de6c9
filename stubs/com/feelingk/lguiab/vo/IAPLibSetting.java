/*
 * Stand-in for LG U+'s in-app purchase library settings (IAPLibSetting), not rebuilt here: the
 * application id, billing server address, server type and the listener that gets the answers.
 */
package com.feelingk.lguiab.vo;

import android.content.Context;

import com.feelingk.lguiab.LguIAPLib.OnClientListener;

public class IAPLibSetting
{
	public final Context context;
	public final String aid;
	public final String bpIP;
	public final String bpPort;
	public final boolean serverType;
	public final OnClientListener listener;

	public IAPLibSetting(Context context, String aid, String bpIP, String bpPort, boolean serverType, OnClientListener listener)
	{
		this.context = context;
		this.aid = aid;
		this.bpIP = bpIP;
		this.bpPort = bpPort;
		this.serverType = serverType;
		this.listener = listener;
	}
}
