/*
 * Stand-in for SK planet's T store plugin answer (IapResponse), not rebuilt here: the answer's
 * content, a JSON text.
 */
package com.skplanet.dodo;

public class IapResponse
{
	private final String mContent;

	public IapResponse(String content)
	{
		mContent = content;
	}

	public int getContentLength()
	{
		return mContent.getBytes().length;
	}

	public String getContentToString()
	{
		return mContent;
	}
}
