/*
 * Stand-in for the Google Play billing helper's SkuDetails (billing sample code), not rebuilt here:
 * an item's title and price. The stand-in store has no catalogue, so none is ever made.
 */
package com.android.vending.billing.util;

public class SkuDetails
{
	String mTitle;
	String mPrice;

	public String getTitle()
	{
		return mTitle;
	}

	public String getPrice()
	{
		return mPrice;
	}
}
