/*
 * Logs in as the clerk, opens the bill list for bill type 2 and checks that exactly one sales
 * order is listed, with its number, client, state and amount. Tapping that row is expected to
 * start the bill screen for a result. The test checks the extras of that recorded Intent, then
 * opens the bill from the same Intent. It waits until the bill body is built and the bill number
 * has loaded before checking the bill's title.
 */
package com.bravafen.yatapp.ui.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.ui.GoodsScreens;
import com.bravafen.yatapp.ui.ListScreens;
import com.bravafen.yatapp.ui.bill.BillItemActivity;
import com.bravafen.yatapp.widgets.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each test runs under Robolectric against the server that the Screens.Server rule provides, so
 * the list data comes from that server's tables.
 */
@RunWith(RobolectricTestRunner.class)
public class ListBillQryTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	@Test
	public void theClerksSalesOrdersAreListedAndOneOpens() throws Exception {
		// The main activity returned by the login is only used as the context of the Intent that
		// opens the list.
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		// 3005 销售订单
		ListBillQryActivity screen = (ListBillQryActivity) Screens.open(new Intent(main, ListBillQryActivity.class).putExtra("billtype", 2));
		// The toolbar title is chosen by the billtype extra, so it shows which kind of bill list
		// opened.
		assertEquals("销售订单列表", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
		XListView list = ListScreens.list(screen);
		// A first read of a list passes null as the adapter, while the reads made after a query
		// pass the list's current adapter.
		List<String> rows = ListScreens.rows(list, null);
		// The clerk has no data right on sales orders (202): only the ones the clerk made show,
		// not the administrator's XD-20250109-0001.
		assertEquals(rows.toString(), 1, rows.size());
		// A row's text joins its labelled fields, so each field is checked with contains rather
		// than by position.
		assertTrue(rows.get(0), rows.get(0).contains("XD-20250108-0001") && rows.get(0).contains("往来单位：便民超市")
				&& rows.get(0).contains("状态：待审核") && rows.get(0).contains("金额：40.00"));

		GoodsScreens.row(list, 0).performClick();
		// Taking the recorded start here consumes it, so it can be checked and then reopened as
		// the real launch.
		ShadowActivity.IntentForResult toBill = shadowOf(screen).getNextStartedActivityForResult();
		// Request 70 is the same code that SelClientTest.newSale uses when it opens a bill from
		// the main activity.
		assertEquals(70, toBill.requestCode);
		assertEquals(2, toBill.intent.getIntExtra("billtype", 0));
		// 801 is the server's id for order XD-20250108-0001, and the bill screen loads its content
		// by that id.
		assertEquals(801L, toBill.intent.getLongExtra("billid", 0));
		assertTrue(toBill.intent.getBooleanExtra("isOrder", false));
		// Opening the recorded Intent builds the bill screen with exactly the extras that the list
		// put on it.
		final BillItemActivity bill = (BillItemActivity) Screens.open(toBill.intent);
		// The body rows and the bill number fill in after the screen opens, so both must be
		// present before the title is read.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((LinearLayout) bill.findViewById(R.id.bill_body)).getChildCount() > 0
						&& "XD-20250108-0001".equals(((TextView) bill.findViewById(R.id.tv_BillNo)).getText().toString());
			}
		});
		assertEquals("销售订单", ((TextView) bill.findViewById(R.id.toolbar_title)).getText().toString());
	}
}
