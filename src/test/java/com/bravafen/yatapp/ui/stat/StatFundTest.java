/*
 * Checks the funds journal and the funds detail report for March 2025, where each row carries a
 * running balance. The journal opens on one account and queries at once; the test then sets a
 * range and queries. A second account is then chosen from an alert dialog, which reloads the list
 * without another 查询.
 */
package com.bravafen.yatapp.ui.stat;

import static com.bravafen.yatapp.ui.stat.ReportScreens.query;
import static com.bravafen.yatapp.ui.stat.ReportScreens.range;
import static com.bravafen.yatapp.ui.stat.ReportScreens.row;
import static com.bravafen.yatapp.ui.stat.ReportScreens.text;
import static com.bravafen.yatapp.ui.stat.ReportScreens.total;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StatFundTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	// 资金账户日记账 (4509) of March 2025: 现金 opens with 1000 + February's 200, takes 300 and 150,
	// pays 80 (the voided payment left out); 银行存款 opens with 5000, takes 500, pays 1200.
	// 资金明细 (4508) lists both, not 支付宝, which the clerk may not use.
	@Test
	public void aFundsJournalRunsItsBalance() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		Activity journal = Screens.open(new Intent(main, StatFundDetailActivity.class));
		ReportScreens.shown(journal);
		assertEquals("资金账户日记账", text(journal, R.id.toolbar_title));
		assertEquals("资金账户：现金", text(journal, R.id.tv_option));
		range(journal, "2025-03-01", "2025-03-31");
		ListView rows = query(journal);
		assertEquals(4, rows.getAdapter().getCount());
		// The opening is 1000 + 200 = 1200.00; each later row adds its receipt or takes off its
		// payment, giving 1500.00, then 1650.00, then 1570.00.
		assertEquals("现金  期初余额 | 1200.00 | ", row(rows, 0));
		assertTrue(row(rows, 1), row(rows, 1).endsWith("SK-20250305-0001 | 收入：300.00 | 现金  便民超市  三月货款  余额：1500.00"));
		assertTrue(row(rows, 2), row(rows, 2).endsWith("SK-20250312-0001 | 收入：150.00 | 现金  阳光小卖部  押金  余额：1650.00"));
		assertTrue(row(rows, 3), row(rows, 3).endsWith("FK-20250315-0001 | 支出：80.00 | 现金  华联食品批发部  电费  余额：1570.00"));
		assertEquals("期初：1200.00  收入：450.00  支出：80.00  期末：1570.00", total(journal));

		ListAdapter old = rows.getAdapter();
		journal.findViewById(R.id.tv_option).performClick();
		// Item 1 of the account choice is 银行存款, and choosing it reloads the list on its own.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		MoneyScreens.waitForNewAdapter(rows, old);
		assertEquals("资金账户：银行存款", text(journal, R.id.tv_option));
		// The three rows are the opening and two bank movements, and 5000 + 500 − 1200 = 4300.
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("期初：5000.00  收入：500.00  支出：1200.00  期末：4300.00", total(journal));

		Activity details = Screens.open(new Intent(main, StatFundActivity.class));
		ReportScreens.shown(details);
		assertEquals("资金明细", text(details, R.id.toolbar_title));
		range(details, "2025-03-01", "2025-03-31");
		rows = query(details);
		// The seven rows are 现金's four followed by 银行存款's three, so the bank's opening row is row
		// 4.
		assertEquals(7, rows.getAdapter().getCount());
		assertEquals("现金  期初余额 | 1200.00 | ", row(rows, 0));
		assertEquals("银行存款  期初余额 | 5000.00 | ", row(rows, 4));
		// 950.00 = 450 + 500 and 1280.00 = 80 + 1200, across both accounts.
		assertEquals("收入合计：950.00  支出合计：1280.00", total(details));
	}
}
