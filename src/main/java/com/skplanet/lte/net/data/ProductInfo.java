package com.skplanet.lte.net.data;

/**
 * The server's description of the service's product.
 */
public class ProductInfo {

	public String productId;
	public String productName;
	public String productPrice;
	public String productType;
	public String productDesc;
}
