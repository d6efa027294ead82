/*
 * Opens the money list with MoneyType 1 and then 2 from one admin login. Each time it checks the
 * title, that every row carries the matching bill-number prefix, and that one known bill appears
 * with its exact row text.
 */
package com.bravafen.yatapp.ui.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.ui.ListScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The rule's server holds the receipt and payment bills that the rows are built from.
 */
@RunWith(RobolectricTestRunner.class)
public class ListMoneyQryTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	@Test
	public void receiptsAndPaymentsAreToldApart() throws Exception {
		// The admin login is used here, so the rows are not limited by the clerk's rights.
		Activity main = Screens.login(rule.server, "ADMIN", "admin123");
		// 6101 收款
		Activity receipts = Screens.open(new Intent(main, ListMoneyQryActivity.class).putExtra("MoneyType", 1));
		assertEquals("收款单", ((TextView) receipts.findViewById(R.id.toolbar_title)).getText().toString());
		List<String> rows = ListScreens.rows(ListScreens.list(receipts), null);
		// Every row must start with SK-, so no payment can slip into the receipt list.
		for (String row : rows) {
			assertTrue(row, row.startsWith("SK-"));
		}
		// The exact text of the row is compared, and each labelled field, the last one included,
		// ends with a space.
		assertTrue(rows.toString(), rows.contains("SK-20250318-0001 日期：2025-03-18 状态：已审核 往来单位：阳光小卖部 金额：500.00 账户：银行存款 收支项目：销售收入 "));

		// 6102 付款, the voided one too.
		Activity payments = Screens.open(new Intent(main, ListMoneyQryActivity.class).putExtra("MoneyType", 2));
		assertEquals("付款单", ((TextView) payments.findViewById(R.id.toolbar_title)).getText().toString());
		rows = ListScreens.rows(ListScreens.list(payments), null);
		// The SK- check is repeated with FK-, so no receipt can show among the payments.
		for (String row : rows) {
			assertTrue(row, row.startsWith("FK-"));
		}
		// A voided payment is still listed, with the state 已作废 shown in its row.
		assertTrue(rows.toString(), rows.contains("FK-20250328-0001 日期：2025-03-28 状态：已作废 往来单位：便民超市 金额：60.00 账户：现金 收支项目：工资 "));
	}
}
