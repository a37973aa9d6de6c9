/*
 * Stand-in for LG U+'s in-app purchase library item info (ProductItemInfo), not rebuilt here: an
 * owned item's id, name and end date (yyyyMMdd).
 */
package com.feelingk.lguiab.vo;

public class ProductItemInfo
{
	private final String mPid;
	private final String mProductName;
	private final String mEndDate;

	public ProductItemInfo(String pid, String productName, String endDate)
	{
		mPid = pid;
		mProductName = productName;
		mEndDate = endDate;
	}

	public String getPid()
	{
		return mPid;
	}

	public String getProductName()
	{
		return mProductName;
	}

	public String getEndDate()
	{
		return mEndDate;
	}
}
