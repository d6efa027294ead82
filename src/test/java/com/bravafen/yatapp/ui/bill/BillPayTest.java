/*
 * Pays a 赊欠销售 bill over two funds through the payment dialog of the PAYMONEY field. It checks the
 * total in the dialog and in the field, the PAYMONEY and PAYACCOUNT of the saved head, and one
 * billpay row per fund.
 */
package com.bravafen.yatapp.ui.bill;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BillPayTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	// 赊欠销售 (3006) of 5.50, paid 3 in cash and 2.50 by bank through the payment field.
	@Test
	public void aPaymentIsSplitOverTwoFunds() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		BillItemActivity bill = BillScreens.newBill(main, 6);
		BillScreens.pickClient(bill, "便民超市");
		BillScreens.addGoods(bill, "矿泉水", "绿茶饮料");
		assertEquals("合计金额：5.50", BillScreens.text(bill, R.id.tv_SumMoney));

		BillScreens.input(BillScreens.field(bill, "PAYMONEY")).performClick();
		ListView funds = BillScreens.dialogList(R.id.dlg_type_list);
		// Running the main looper for 100 ms lets the dialog's list lay out its rows.
		// getChildCount only counts row views already laid out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(2, funds.getChildCount());
		View cash = funds.getChildAt(0);
		View bank = funds.getChildAt(1);
		assertEquals("现金", ((TextView) cash.findViewById(R.id.tv_item)).getText().toString());
		assertEquals("银行存款", ((TextView) bank.findViewById(R.id.tv_item)).getText().toString());
		((EditText) cash.findViewById(R.id.edt_item)).setText("3");
		((EditText) bank.findViewById(R.id.edt_item)).setText("2.5");
		// The dialog's total reads 3 + 2.5 = 5.50.
		View dialog = funds.getRootView();
		assertEquals("合计金额：5.50", ((TextView) dialog.findViewById(R.id.total)).getText().toString());
		dialog.findViewById(R.id.dialog_sure).performClick();
		// Confirming puts the sum of both funds in the payment field.
		assertEquals("5.50", BillScreens.input(BillScreens.field(bill, "PAYMONEY")).getText().toString());

		BillScreens.save(bill);
		Map<String, Object> head = BillScreens.query(rule, "SELECT * FROM billitem WHERE BILLNO = ?",
				BillScreens.text(bill, R.id.tv_BillNo)).get(0);
		assertEquals(5.5, (Double) head.get("PAYMONEY"), 1e-9);
		// PAYACCOUNT joins each fund's name and amount, with each amount written as a double.
		assertEquals("现金 3.0;银行存款 2.5", head.get("PAYACCOUNT"));
		List<Map<String, Object>> pays = BillScreens.query(rule,
				"SELECT * FROM billpay WHERE BILLID = ? ORDER BY FUNDID", head.get("ID"));
		assertEquals(2, pays.size());
		// Ordered by FUNDID, cash is fund 1 and bank is fund 2.
		assertEquals(1L, pays.get(0).get("FUNDID"));
		assertEquals(3.0, (Double) pays.get(0).get("PAYMONEY"), 1e-9);
		assertEquals(2L, pays.get(1).get("FUNDID"));
		assertEquals(2.5, (Double) pays.get(1).get("PAYMONEY"), 1e-9);
		// Each pay row carries the bill's type.
		assertEquals(6, pays.get(0).get("BILLTYPE"));
	}
}
