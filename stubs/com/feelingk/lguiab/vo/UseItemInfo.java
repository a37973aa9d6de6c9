/*
 * Stand-in for LG U+'s in-app purchase library consumable item info (UseItemInfo), not rebuilt
 * here: an item's id, name and count.
 */
package com.feelingk.lguiab.vo;

public class UseItemInfo
{
	private final String mPid;
	private final String mProductName;
	private final int mCnt;

	public UseItemInfo(String pid, String productName, int cnt)
	{
		mPid = pid;
		mProductName = productName;
		mCnt = cnt;
	}

	public String getPid()
	{
		return mPid;
	}

	public String getProductName()
	{
		return mProductName;
	}

	public int getCnt()
	{
		return mCnt;
	}
}
