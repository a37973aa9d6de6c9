/*
 * Shared connection constants: the server host and port, the conference domain built from that
 * host, and the JID delimiters.
 */
package com.dalnotec.config;

public class PresenceConfig {
	public static final String SERVER_DOMAIN="203.0.113.10";
	public static final int SERVER_PORT=15222;
	public static final String ROOM_DOMAIN="conference."+SERVER_DOMAIN;
	public static final String RESOURCE_DELIMITER="/";
	public static final String DOMAIN_DELIMITER="@";
	
}
