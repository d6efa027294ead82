/*
 * Tries saves that the bill screen must refuse: no client, or a quantity of 0. It checks the
 * dialog message, that no bill number is shown and that no billitem rows exist. Two 盘点单 tests
 * (type 18) check that a cleared 盈亏数量 still saves, and that a new date recounts the difference
 * from the book stock.
 */
package com.bravafen.yatapp.ui.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.ui.stat.MoneyScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BillCheckTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	// 赊欠销售 (3006) with goods but no client.
	@Test
	public void aSaveWithoutClientIsRefused() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		BillItemActivity bill = BillScreens.newBill(main, 6);
		BillScreens.addGoods(bill, "矿泉水");
		bill.findViewById(R.id.btn_save).performClick();
		assertEquals("客户不能为空！", Screens.dialogMessage());
		// No bill number is shown, so the bill was never numbered, and save stays enabled for
		// another try.
		assertEquals("", BillScreens.text(bill, R.id.tv_BillNo));
		assertTrue(bill.findViewById(R.id.btn_save).isEnabled());
		assertEquals(0, BillScreens.query(rule, "SELECT * FROM billitem WHERE BILLTYPE = 6 AND ID >= 1000").size());
	}

	@Test
	public void aLineWithQuantityZeroIsRefused() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		BillItemActivity bill = BillScreens.newBill(main, 7);
		BillScreens.pickClient(bill, "华联食品批发部");
		BillScreens.addGoods(bill, "矿泉水");
		// Sets the first line's quantity to "0" after the goods were added with their own
		// quantity.
		BillScreens.setQuantity(bill, 0, "0");
		bill.findViewById(R.id.btn_save).performClick();
		assertEquals("【矿泉水】数量不能为0！", Screens.dialogMessage());
		assertEquals("", BillScreens.text(bill, R.id.tv_BillNo));
		assertEquals(0, BillScreens.query(rule, "SELECT * FROM billitem WHERE BILLTYPE = 7").size());
	}

	// 盘点单 (3015): a counted line whose 盈亏数量 was cleared still saves.
	@Test
	public void aCountedLineWithoutDifferenceIsSaved() throws Exception {
		Activity main = Screens.login(rule.server, "ADMIN", "admin123");
		BillItemActivity bill = BillScreens.newBill(main, 18);
		BillScreens.addGoods(bill, "矿泉水");
		BillScreens.setLineField(bill, 0, "实盘数量", "20");
		BillScreens.setLineField(bill, 0, "盈亏数量", "");
		BillScreens.save(bill);
		// The counted 20 is kept in the saved line's NUM3.
		assertEquals(20.0, (Double) BillScreens.query(rule, "SELECT d.NUM3 FROM billdetail d JOIN billitem b ON b.ID = d.BILLID WHERE b.BILLNO = ?",
				BillScreens.text(bill, R.id.tv_BillNo)).get(0).get("NUM3"), 1e-9);
	}

	// 盘点单 (3015): water counted 15 of a book stock of 17; 3 more bottles are booked meanwhile, and a
	// new bill date takes the book stock of 20, so the difference becomes -5.
	@Test
	public void aNewDateRecountsTheDifference() throws Exception {
		Activity main = Screens.login(rule.server, "ADMIN", "admin123");
		final BillItemActivity bill = BillScreens.newBill(main, 18);
		BillScreens.addGoods(bill, "矿泉水");
		BillScreens.setLineField(bill, 0, "实盘数量", "15");
		// The server's stock changes from 17 to 20 after the line was counted, but the screen
		// shows 17 until the date is set again.
		BillScreens.execute(rule, "UPDATE goodsstock_open SET STONUM = STONUM + 3 WHERE GOODSID = 1 AND STOID = 1");
		bill.findViewById(R.id.tv_BillDate).performClick();
		// Confirming the date dialog sets the bill date, and the screen reads the book stock
		// again.
		MoneyScreens.dialogWith(R.id.dialog_sure).findViewById(R.id.dialog_sure).performClick();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The trailing space keeps a value such as 200 from matching. The difference is
				// then 15 − 20 = −5.
				return BillScreens.lineText(bill, 0).contains("账面数量:20 ");
			}
		});
		assertTrue(BillScreens.lineText(bill, 0), BillScreens.lineText(bill, 0).contains("盈亏数量:-5"));
	}
}
