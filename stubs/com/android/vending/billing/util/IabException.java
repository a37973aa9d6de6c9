/*
 * Stand-in for the Google Play billing helper's IabException (billing sample code), not rebuilt here:
 * an exception that carries an IabResult.
 */
package com.android.vending.billing.util;

public class IabException extends Exception
{
	IabResult mResult;

	public IabException(int response, String message)
	{
		super(message);
		mResult = new IabResult(response, message);
	}

	public IabResult getResult()
	{
		return mResult;
	}
}
