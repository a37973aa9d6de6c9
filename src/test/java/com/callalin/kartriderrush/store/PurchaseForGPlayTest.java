package com.callalin.kartriderrush.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.util.Base64;

import com.android.vending.billing.util.IabHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseForGPlayTest
{
	final List<String> calls = new ArrayList<String>();

	final IPurchase.OnPurchaseResultListener listener = new IPurchase.OnPurchaseResultListener()
	{
		public void OnPurchaseBuy(String receipt) { calls.add("buy:" + receipt); }
		public void OnPurchaseQuery(IPurchase.ResultCode code, List<String> receiptList) { calls.add("query:" + code + receiptList.size()); }
		public void OnPurchaseInfo(IPurchase.ResultCode code, String jsonArray) { calls.add("info:" + code + jsonArray); }
		public void OnPurchaseConfirm(IPurchase.ResultCode code, String productId) { calls.add("confirm:" + code + productId); }
		public void OnPurchaseError(String message) { calls.add("error:" + message); }
	};

	PurchaseForGPlay start()
	{
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		PurchaseForGPlay module = PurchaseForGPlay.GetInstance();
		module.Initialize(act, "key", Arrays.asList("p1", "p2"), listener);
		return module;
	}

	@After
	public void unpay()
	{
		IabHelper.sPaid = false;
	}

	@Test
	public void unpaidStoreOwnsNothingAndBuysNothing()
	{
		PurchaseForGPlay module = start();
		module.ReqQuery();
		module.ReqInformation();
		assertEquals(Arrays.asList("query:Success0", "info:Success"), calls);
		calls.clear();

		module.ReqPurchase("p1");
		module.ReqConfirm("p1");
		module.ReqConfirm(Arrays.asList("p1", "p2"));
		assertEquals(0, calls.size());
		// the purchase flow's request code is the module's; the agreement screen's 1 is not
		assertTrue(module.handleActivityResult(PurchaseForGPlay.RC_REQUEST, Activity.RESULT_CANCELED, null));
		assertFalse(module.handleActivityResult(1, Activity.RESULT_OK, null));

		module.Destroy();
		module.ReqQuery();
		module.ReqPurchase("p1");
		assertEquals(0, calls.size());

		try
		{
			module.Initialize(Robolectric.buildActivity(Activity.class).get(), "", Arrays.asList("p1"), listener);
			fail();
		}
		catch (RuntimeException e)
		{
		}
	}

	@Test
	public void paidItemsAreConsumedOnlyWhileOwned() throws Exception
	{
		IabHelper.sPaid = true;
		PurchaseForGPlay module = start();
		module.ReqPurchase("p1");
		module.ReqPurchase("p2");
		assertEquals(2, calls.size());
		String[] receipt = calls.get(0).substring("buy:".length()).split("/", -1);
		assertEquals("p1", new JSONObject(new String(Base64.decode(receipt[0], Base64.DEFAULT))).getString("productId"));
		assertEquals(2, receipt.length);
		calls.clear();

		module.ReqQuery();
		module.ReqConfirm("p1");
		module.ReqConfirm("p1");
		assertEquals(Arrays.asList("query:Success2", "confirm:Successp1"), calls);
		calls.clear();

		module.ReqConfirm(Arrays.asList("p1", "p2"));
		module.ReqQuery();
		assertEquals(Arrays.asList("query:Success0"), calls);
		module.Destroy();
	}
}
