package com.bravafen.yatapp.ui.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;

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
		assertTrue(bill.findViewById(R.id.btn_audit).isEnabled());
		assertTrue(BillScreens.menuItem(bill, R.id.itemAudit).isEnabled());

		bill.findViewById(R.id.btn_audit).performClick();
		BillScreens.confirm();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return bill.findViewById(R.id.iv_State).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("审核成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, BillScreens.query(rule, "SELECT STATE FROM billitem WHERE BILLNO = ?",
				BillScreens.text(bill, R.id.tv_BillNo)).get(0).get("STATE"));
		// An audited bill is only viewed: no audit, save or goods picking; modify is offered.
		assertFalse(bill.findViewById(R.id.btn_audit).isEnabled());
		assertFalse(bill.findViewById(R.id.btn_save).isEnabled());
		assertFalse(bill.findViewById(R.id.tv_addgoods).isEnabled());
		assertFalse(BillScreens.menuItem(bill, R.id.itemAudit).isEnabled());
		assertTrue(BillScreens.menuItem(bill, R.id.itemModify).isEnabled());
	}

	// The clerk's rights on 现款销售 (3003) without AUDIT: the saved bill offers no audit.
	@Test
	public void aClerkWithoutTheAuditRightSeesNoAudit() throws Exception {
		BillScreens.execute(rule, "UPDATE userprifunc SET AUDIT = '0' WHERE USERID = 2 AND ITEMTAG = '3003'");
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		BillItemActivity bill = BillScreens.savedSale(main);
		assertFalse(bill.findViewById(R.id.btn_audit).isEnabled());
		assertFalse(BillScreens.menuItem(bill, R.id.itemAudit).isEnabled());
		assertTrue(BillScreens.menuItem(bill, R.id.itemCopy).isEnabled());
	}
}
