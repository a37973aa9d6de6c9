/*
 * Parses a request_product_info reply with the converter from ConverterFactory and checks the
 * product list: two entries, the second with its id, name and price. The second price is a JSON
 * integer (3300), and the cast to int compares it as a whole number.
 */
package com.callalin.kartriderrush.store.tstore.helper;

import static org.junit.Assert.assertEquals;

import com.callalin.kartriderrush.store.tstore.pdu.Response;

import org.junit.Test;

public class ConverterTest
{
	/** The stand-in store has no catalogue, so the game-screen test never sees a product list. */
	@Test
	public void productListIsRead()
	{
		Response info = ConverterFactory.getConverter().fromJson("{\"method\":\"request_product_info\",\"result\":{\"code\":\"0000\",\"message\":\"\","
				+ "\"product\":[{\"id\":\"p1\",\"name\":\"Kart\",\"price\":1100.0},{\"id\":\"p2\",\"name\":\"Coin\",\"price\":3300}]}}");
		assertEquals(2, info.result.product.size());
		assertEquals("p2", info.result.product.get(1).id);
		assertEquals("Coin", info.result.product.get(1).name);
		assertEquals(3300, (int) info.result.product.get(1).price);
	}
}
