/*
 * Saves a 赊欠销售 bill, deletes it from the menu after a confirm, waits for the screen's new empty
 * bill, and checks that the head and its lines are gone from the server.
 */
package com.bravafen.yatapp.ui.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BillDeleteTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	// 赊欠销售 (3006): a saved bill is deleted from the menu; the screen starts a new bill.
	@Test
	public void aSavedBillIsDeleted() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		final BillItemActivity bill = BillScreens.newBill(main, 6);
		BillScreens.pickClient(bill, "便民超市");
		BillScreens.addGoods(bill, "矿泉水");
		BillScreens.save(bill);
		String billNo = BillScreens.text(bill, R.id.tv_BillNo);
		// The ID is read while the head still exists, so the billdetail check can find the lines
		// by BILLID after the delete.
		Object id = BillScreens.query(rule, "SELECT ID FROM billitem WHERE BILLNO = ?", billNo).get(0).get("ID");

		BillScreens.tapMenu(bill, R.id.itemDel);
		BillScreens.confirm();
		// The success toast comes first. waitForBill and the next wait then cover the new bill the
		// screen loads.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "删除成功！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		BillScreens.waitForBill(bill);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The new bill's header arrives after its lines are cleared.
				return BillScreens.lines(bill).getAdapter().getCount() == 0 && BillScreens.text(bill, R.id.tv_BillNo).isEmpty();
			}
		});
		assertEquals("", BillScreens.input(BillScreens.field(bill, "CLIENTNAME")).getText().toString());
		assertEquals(0, BillScreens.query(rule, "SELECT * FROM billitem WHERE BILLNO = ?", billNo).size());
		// Lines for the old BILLID are gone as well as the head.
		assertEquals(0, BillScreens.query(rule, "SELECT * FROM billdetail WHERE BILLID = ?", id).size());
	}
}
