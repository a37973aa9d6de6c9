package com.skplanet.lte.net.data;

/**
 * The server's answer to a search (the three Y/N flags) or a signup (result code, and the text
 * to show for code 410).
 */
public class ServiceResult {

	public String resultCode;
	public String message;
	public String existYn;
	public String joinYn;
	public String subscribeYn;
}
