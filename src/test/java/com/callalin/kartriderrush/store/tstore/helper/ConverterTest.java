package com.callalin.kartriderrush.store.tstore.helper;

import static org.junit.Assert.assertEquals;

import com.callalin.kartriderrush.store.tstore.pdu.Response;

import org.junit.Test;

public class ConverterTest
{
	@Test
	public void commandsAndParamsAreWrittenAndAnswersRead()
	{
		assertEquals("{\"method\":\"request_product_info\",\"param\":{\"appid\":\"app1\",\"product_id\":[]}}",
				new CommandBuilder().requestProductInfo("app1"));
		assertEquals("appid=app1&product_id=p1&product_name=",
				new ParamsBuilder().put("appid", "app1").put("product_id", "p1").put("product_name", "").build());

		Response info = ConverterFactory.getConverter().fromJson("{\"method\":\"request_product_info\",\"result\":{\"code\":\"0000\",\"message\":\"\","
				+ "\"product\":[{\"id\":\"p1\",\"name\":\"Kart\",\"price\":1100.0},{\"id\":\"p2\",\"name\":\"Coin\",\"price\":3300}]}}");
		assertEquals("0000", info.result.code);
		assertEquals(2, info.result.product.size());
		assertEquals("p2", info.result.product.get(1).id);
		assertEquals("Coin", info.result.product.get(1).name);
		assertEquals(3300, (int) info.result.product.get(1).price);

		Response paid = ConverterFactory.getConverter().fromJson("{\"result\":{\"code\":\"0000\",\"message\":\"\",\"txid\":\"TX1\",\"receipt\":\"R1\"}}");
		assertEquals("TX1", paid.result.txid);
		assertEquals("R1", paid.result.receipt);
	}
}
