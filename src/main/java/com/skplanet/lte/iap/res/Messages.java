package com.skplanet.lte.iap.res;

/**
 * Texts of the service's dialogs.
 */
public final class Messages {

	/** The join offer's help line and the help button's text; %s is the product name. */
	public static final String SERVICE_HELP_FORMAT = "LTE %s 정액제는 네트워크 대전 게임의 데이터 통화료를\n월정액으로 제공하는 SKT 부가서비스입니다.\n문의 : SKT 고객센터 (SKT휴대폰으로 114)";
}
