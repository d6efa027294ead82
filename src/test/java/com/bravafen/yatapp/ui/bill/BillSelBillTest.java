/*
 * Robolectric test of filling a sales return from a sale through the select-bill menu. It first
 * seeds a two-level link row in app_rela, then opens a new bill of type 8 and taps the select-bill
 * item. It picks the one listed delivery and hands the picker's result back to the bill. It then
 * saves and checks the header and link rows in the server's database through BillScreens.query.
 * The seed must come before the copy, and the save must come before the queries.
 */
package com.bravafen.yatapp.ui.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.ui.GoodsScreens;
import com.bravafen.yatapp.ui.sel.SelBillActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BillSelBillTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	// A sales return (3007, billtype 8) is filled from the audited delivery XS-20250106-0002 through
	// 选单 → 销售出库单: its client and lines come over, linked to their source (RELBILL is the bare
	// number: getBillNameByBillType names no type 6). The delivery's line came from a line of sales
	// order 802, and that second-level link comes over too.
	@Test
	public void aReturnIsCopiedFromItsAuditedSale() throws Exception {
		BillScreens.execute(rule, "INSERT INTO app_rela (BILLID, BILLTYPE, DETAILID, DISPORDER, RELBILLTYPE, RELBILLID, RELDETAILID, "
				+ "RELBILLTYPE2, RELBILLID2, RELDETAILID2) VALUES (2, 6, 3, 1, 2, 802, 802, 2, 802, 802)");
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		final BillItemActivity bill = BillScreens.newBill(main, 8);
		// The select-bill item must be shown for billtype 8 before tapMenu can tap it.
		assertTrue(BillScreens.menuItem(bill, R.id.itemSelBill6).isVisible());
		BillScreens.tapMenu(bill, R.id.itemSelBill6);
		Intent started = shadowOf(bill).getNextStartedActivityForResult().intent;
		SelBillActivity sel = (SelBillActivity) Screens.open(started);
		final ListView list = (ListView) sel.findViewById(R.id.listview);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// Only the audited one of the two seeded deliveries.
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(GoodsScreens.rowText(list, 0).contains("XS-20250106-0002"));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// 130 is the result code the picker sets when a bill is picked.
		assertEquals(130, shadowOf(sel).getResultCode());
		shadowOf(bill).receiveResult(started, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());

		// The lines are filled after the result arrives, so the check waits for them.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BillScreens.lines(bill).getAdapter().getCount() == 1;
			}
		});
		assertEquals("阳光小卖部", BillScreens.input(BillScreens.field(bill, "CLIENTNAME")).getText().toString());
		assertTrue(BillScreens.lineText(bill, 0).contains("方便面"));
		assertTrue(BillScreens.lineText(bill, 0).contains("数量:4 "));
		assertEquals("合计金额：18.00", BillScreens.text(bill, R.id.tv_SumMoney));

		BillScreens.save(bill);
		// The new bill's ID is found by the number the bill shows after saving.
		Object id = BillScreens.query(rule, "SELECT ID FROM billitem WHERE BILLNO = ?",
				BillScreens.text(bill, R.id.tv_BillNo)).get(0).get("ID");
		assertEquals("XS-20250106-0002", BillScreens.billRow(rule, (Long) id).get("RELBILL"));
		// The join also checks that the link's DETAILID names a saved line of the return.
		assertEquals(1, BillScreens.query(rule,
				"SELECT * FROM app_rela r JOIN billdetail d ON d.ID = r.DETAILID WHERE r.BILLID = ? AND r.RELBILLID = 2 AND r.RELDETAILID = 3",
				id).size());
		assertEquals(1, BillScreens.query(rule,
				"SELECT * FROM app_rela WHERE BILLID = ? AND RELBILLTYPE2 = 2 AND RELBILLID2 = 802 AND RELDETAILID2 = 802", id).size());
	}
}
