/*
 * Stand-in for the Android Market in-app billing constants (com.android.vending.billing), which are
 * not rebuilt here: the response codes the market module reads. The module reads no purchase state.
 */
package com.android.vending.billing;

public class Consts
{
	public enum PurchaseState
	{
	}

	public enum ResponseCode
	{
		RESULT_OK,
		RESULT_USER_CANCELED,
	}
}
