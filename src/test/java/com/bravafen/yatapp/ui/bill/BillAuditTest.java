/*
 * Saves a bill with BillScreens and audits it. The tests check the bill's STATE in billitem and
 * which buttons and menu items stay enabled. Stock is read from the stock query screen before and
 * after the audit and after a red reversal. One test removes the clerk's AUDIT right on 3003
 * before login to check that no audit is offered.
 */
package com.bravafen.yatapp.ui.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.ui.ListScreens;
import com.bravafen.yatapp.ui.qry.QryStockActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BillAuditTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	@Test
	public void aSavedSaleIsAudited() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		final BillItemActivity bill = BillScreens.savedSale(main);
		// Before the audit, both the button and the menu item offer it.
		assertTrue(bill.findViewById(R.id.btn_audit).isEnabled());
		assertTrue(BillScreens.menuItem(bill, R.id.itemAudit).isEnabled());

		BillScreens.audit(bill);
		assertEquals("审核成功！", ShadowToast.getTextOfLatestToast());
		// STATE 2 is read back from the server by the bill number shown on screen.
		assertEquals(2, BillScreens.query(rule, "SELECT STATE FROM billitem WHERE BILLNO = ?",
				BillScreens.text(bill, R.id.tv_BillNo)).get(0).get("STATE"));
		// An audited bill is only viewed: no audit, save or goods picking; modify is offered.
		assertFalse(bill.findViewById(R.id.btn_audit).isEnabled());
		assertFalse(bill.findViewById(R.id.btn_save).isEnabled());
		assertFalse(bill.findViewById(R.id.tv_addgoods).isEnabled());
		assertFalse(BillScreens.menuItem(bill, R.id.itemAudit).isEnabled());
		assertTrue(BillScreens.menuItem(bill, R.id.itemModify).isEnabled());
	}

	// The administrator's purchase return: its 3 bottles of water leave 主仓库 when it is audited
	// (4001: 22 → 19) and come back when it is red-reversed.
	@Test
	public void anAuditedBillMovesTheStockUntilItIsReversed() throws Exception {
		Activity main = Screens.login(rule.server, "ADMIN", "admin123");
		final BillItemActivity bill = BillScreens.savedSale(main);
		// The row text is the message shown on failure. The stock falls from 22 to 19 by the
		// bill's 3 bottles.
		assertTrue(waterStock(main), waterStock(main).contains("库存：22"));
		BillScreens.audit(bill);
		assertTrue(waterStock(main), waterStock(main).contains("库存：19"));

		BillScreens.tapMenu(bill, R.id.itemRed);
		BillScreens.confirm();
		// The red reversal ends when STATE reads 3. Only then is the stock read again.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return BillScreens.query(rule, "SELECT STATE FROM billitem WHERE BILLNO = ?",
						BillScreens.text(bill, R.id.tv_BillNo)).get(0).get("STATE").equals(3);
			}
		});
		assertTrue(waterStock(main), waterStock(main).contains("库存：22"));
	}

	// The row of 矿泉水 in 库存查询 (4001).
	private static String waterStock(Activity main) throws Exception {
		// A new stock screen is opened on each call, so each reading is taken after the last
		// change.
		QryStockActivity stock = (QryStockActivity) Screens.open(new Intent(main, QryStockActivity.class));
		return ListScreens.rows(ListScreens.list(stock), null).get(0);
	}

	// The clerk's rights on 采购退货单 (3003) without AUDIT: the saved bill offers no audit.
	@Test
	public void aClerkWithoutTheAuditRightSeesNoAudit() throws Exception {
		// Rights are changed before login, so the login reads the clerk without AUDIT.
		BillScreens.execute(rule, "UPDATE userprifunc SET AUDIT = '0' WHERE USERID = 2 AND ITEMTAG = '3003'");
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		BillItemActivity bill = BillScreens.savedSale(main);
		assertFalse(bill.findViewById(R.id.btn_audit).isEnabled());
		assertFalse(BillScreens.menuItem(bill, R.id.itemAudit).isEnabled());
		// Copy is still offered without the audit right.
		assertTrue(BillScreens.menuItem(bill, R.id.itemCopy).isEnabled());
	}
}
