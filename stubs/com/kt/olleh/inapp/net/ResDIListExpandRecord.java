/*
 * Stand-in for KT olleh market's item list record (ResDIListExpandRecord), not rebuilt here: one
 * item's gift flag, id, title and price.
 */
package com.kt.olleh.inapp.net;

public class ResDIListExpandRecord
{
	private final String mGiftFlag;
	private final String mDiID;
	private final String mDiTitle;
	private final String mPrice;

	public ResDIListExpandRecord(String giftFlag, String diID, String diTitle, String price)
	{
		mGiftFlag = giftFlag;
		mDiID = diID;
		mDiTitle = diTitle;
		mPrice = price;
	}

	public String getGiftFlag()
	{
		return mGiftFlag;
	}

	public String getDiID()
	{
		return mDiID;
	}

	public String getDiTitle()
	{
		return mDiTitle;
	}

	public String getPrice()
	{
		return mPrice;
	}
}
