package com.skplanet.lte.net.data;

/**
 * One request to the service server. type is SEARCH_SERVICE, CREATE_SERVICE (the signup) or
 * SEARCH_PRODUCT; player and device ids come encoded by RequestManager.encode; subscribe is the
 * signup's consent flag.
 */
public class ServiceRequest {

	public final String type;
	public final String playerId;
	public final String serviceId;
	public final String deviceId;
	public final boolean subscribe;

	public ServiceRequest(String type, String playerId, String serviceId, String deviceId, boolean subscribe) {
		this.type = type;
		this.playerId = playerId;
		this.serviceId = serviceId;
		this.deviceId = deviceId;
		this.subscribe = subscribe;
	}
}
