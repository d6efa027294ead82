/*
 * Audits a saved sale, opens it for change through itemModify, raises the tea line to 2 and adds
 * noodles, then saves again. It checks the head, the lines and that reclock is empty afterwards.
 */
package com.bravafen.yatapp.ui.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BillModifyTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	// An audited sale is opened for change (修改), two teas instead of one and a new line of
	// noodles, and saved again.
	@Test
	public void anAuditedSaleIsModifiedAndSaved() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		final BillItemActivity bill = BillScreens.savedSale(main);
		BillScreens.audit(bill);

		BillScreens.tapMenu(bill, R.id.itemModify);
		final Button audit = (Button) bill.findViewById(R.id.btn_audit);
		// The audit button reads 取消修改 while the bill is open for change. The wait ends when the
		// screen has switched.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "取消修改".equals(audit.getText().toString());
			}
		});
		assertTrue(bill.findViewById(R.id.tv_addgoods).isEnabled());

		BillScreens.setQuantity(bill, 1, "2");
		// 3 bottles at 1.00 plus 2 teas at 2.20 gives 3.00 + 4.40 = 7.40.
		assertEquals("合计金额：7.40", BillScreens.text(bill, R.id.tv_SumMoney));
		// A new line too.
		BillScreens.addGoods(bill, "方便面");
		BillScreens.save(bill);
		// After saving, the button reads 审核单据 again, and the bill stays audited with STATE 2.
		assertEquals("审核单据", audit.getText().toString());
		assertEquals(View.VISIBLE, bill.findViewById(R.id.iv_State).getVisibility());

		List<Map<String, Object>> heads = BillScreens.query(rule, "SELECT * FROM billitem WHERE BILLNO = ?",
				BillScreens.text(bill, R.id.tv_BillNo));
		assertEquals(2, heads.get(0).get("STATE"));
		// 10.50 − 7.40 means the noodles line adds 3.10.
		assertEquals(10.5, (Double) heads.get(0).get("SUMMONEY"), 1e-9);
		List<Map<String, Object>> lines = BillScreens.query(rule,
				"SELECT * FROM billdetail WHERE BILLID = ? ORDER BY DISPORDER", heads.get(0).get("ID"));
		assertEquals(3, lines.size());
		assertEquals(2.0, (Double) lines.get(1).get("NUM"), 1e-9);
		assertEquals(4.4, (Double) lines.get(1).get("SUMMONEY"), 1e-9);
		assertEquals("方便面", lines.get(2).get("GOODSNAME"));
		// The record is free again for the next change.
		assertEquals(0, BillScreens.query(rule, "SELECT * FROM reclock").size());
	}
}
