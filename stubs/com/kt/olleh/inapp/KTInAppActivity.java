/*
 * Stand-in for KT olleh market's in-app purchase screen base (KTInAppActivity), which is not rebuilt
 * here: no store stands behind it. It answers unpaid: a purchase is answered with an error, and the
 * list of usable (owned) items is empty. Only a test may set sPaid; purchases are then paid, and what
 * they buy is listed as owned afterwards. Answers go to the listener given to init.
 */
package com.kt.olleh.inapp;

import android.app.Activity;

import com.kt.olleh.inapp.net.ResDIListExpand;
import com.kt.olleh.inapp.net.ResDIListExpandRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class KTInAppActivity extends Activity
{
	/** Set by tests alone: purchases are then paid. */
	public static boolean sPaid = false;
	private static final List<String> sOwned = new ArrayList<String>();

	private OnInAppListener mListener;

	public void init(OnInAppListener listener)
	{
		mListener = listener;
	}

	/** Answers "getUseDiList" with the owned items. */
	public void getDIUsableList(String appId)
	{
		Vector<ResDIListExpandRecord> records = new Vector<ResDIListExpandRecord>();
		for (String diId : sOwned)
			records.add(new ResDIListExpandRecord("N", diId, "", ""));
		mListener.OnResultAPI("getUseDiList", new ResDIListExpand(records));
	}

	public void purchase(String appId, String diId)
	{
		if (!sPaid)
		{
			mListener.OnError("NOT_PAID", "결제되지 않았습니다.");
			return;
		}
		if (!sOwned.contains(diId))
			sOwned.add(diId);
		mListener.OnResultPurchase(appId + "_" + diId + "_" + System.currentTimeMillis());
	}
}
