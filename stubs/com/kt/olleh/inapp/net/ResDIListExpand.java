/*
 * Stand-in for KT olleh market's item list answer (ResDIListExpand), not rebuilt here: its records.
 */
package com.kt.olleh.inapp.net;

import java.util.Vector;

public class ResDIListExpand extends Response
{
	private final Vector<ResDIListExpandRecord> mRecord;

	public ResDIListExpand(Vector<ResDIListExpandRecord> record)
	{
		mRecord = record;
	}

	public Vector<ResDIListExpandRecord> getRecord()
	{
		return mRecord;
	}
}
