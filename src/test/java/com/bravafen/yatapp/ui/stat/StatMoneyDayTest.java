/*
 * Checks the money day report: its date dialog, the March 2025 month view for each fund, and the
 * drill-down into a fund's bills and then a bill's audit steps. openMarch brings the screen to
 * that month in a fixed order. It waits for the day's answer, switches to the month view and waits
 * again, then sets year and month in the dialog and waits for a third adapter. Each wait is given
 * the adapter from the step before, so no list is read before its new answer arrives.
 */
package com.bravafen.yatapp.ui.stat;

import static com.bravafen.yatapp.ui.stat.MoneyScreens.row;
import static com.bravafen.yatapp.ui.stat.MoneyScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.ui.GoodsScreens;
import com.bravafen.yatapp.ui.qry.QryMoneyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StatMoneyDayTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	// 资金账户日记账 (6303) as the clerk, switched to the month report of March 2025.
	private StatMoneyDayActivity openMarch() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		StatMoneyDayActivity day = (StatMoneyDayActivity) Screens.open(new Intent(main, StatMoneyDayActivity.class));
		ListView list = (ListView) day.findViewById(R.id.lv_money);
		// Each of the next steps sends a fresh request, so each wait is keyed to the adapter from
		// the step before; reading too early would show today or the current month.
		ListAdapter today = MoneyScreens.waitForNewAdapter(list, null);
		day.findViewById(R.id.month).performClick();
		ListAdapter thisMonth = MoneyScreens.waitForNewAdapter(list, today);
		day.findViewById(R.id.date).performClick();
		// The month dialog holds both a year picker and a month picker.
		View dlg = MoneyScreens.dialogWith(R.id.np_year);
		((NumberPicker) dlg.findViewById(R.id.np_year)).setValue(2025);
		((NumberPicker) dlg.findViewById(R.id.np_month)).setValue(3);
		dlg.findViewById(R.id.dialog_sure).performClick();
		MoneyScreens.waitForNewAdapter(list, thisMonth);
		// In the month view the date field shows the date as yyyy-MM.
		assertEquals("2025-03", text(day.findViewById(android.R.id.content), R.id.date));
		return day;
	}

	// 清除 in the day report's date dialog keeps the date.
	@Test
	public void clearingTheDayKeepsIt() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		StatMoneyDayActivity day = (StatMoneyDayActivity) Screens.open(new Intent(main, StatMoneyDayActivity.class));
		MoneyScreens.waitForNewAdapter((ListView) day.findViewById(R.id.lv_money), null);
		// The date is read before the dialog opens so it can be compared after 清除.
		String date = text(day.findViewById(android.R.id.content), R.id.date);
		day.findViewById(R.id.date).performClick();
		MoneyScreens.dialogWith(R.id.dialog_clear).findViewById(R.id.dialog_clear).performClick();
		assertEquals(date, text(day.findViewById(android.R.id.content), R.id.date));
	}

	// Each account's opening, in, out and closing; 支付宝 (not one of the clerk's accounts) and the
	// closed 微信收款 are left out, and so is a voided payment.
	@Test
	public void theMonthShowsEachFundTheClerkMaySee() throws Exception {
		StatMoneyDayActivity day = openMarch();
		ListView list = (ListView) day.findViewById(R.id.lv_money);
		assertEquals(2, list.getAdapter().getCount());
		View cash = row(list, 0);
		assertEquals("现金", text(cash, R.id.fund_name));
		// In the month view the labels use month wording, 上月余额 and 本月余额.
		assertEquals("上月余额(借)", text(cash, R.id.yestarday));
		assertEquals("1200.00", text(cash, R.id.yes_money));
		assertEquals("450.00", text(cash, R.id.in_money));
		assertEquals("2", text(cash, R.id.in_num));
		assertEquals("80.00", text(cash, R.id.out_money));
		assertEquals("1", text(cash, R.id.out_num));
		assertEquals("本月余额(借)", text(cash, R.id.today));
		// 1200.00 + 450.00 − 80.00 = 1570.00, from two receipts and one payment.
		assertEquals("1570.00", text(cash, R.id.end_money));
		View bank = row(list, 1);
		assertEquals("银行存款", text(bank, R.id.fund_name));
		assertEquals("5000.00", text(bank, R.id.yes_money));
		assertEquals("500.00", text(bank, R.id.in_money));
		assertEquals("1200.00", text(bank, R.id.out_money));
		assertEquals("4300.00", text(bank, R.id.end_money));
		View screen = day.findViewById(android.R.id.content);
		// The screen totals add both funds: 450 + 500 = 950.00 from 3 receipts, and 80 + 1200 =
		// 1280.00 from 2 payments.
		assertEquals("950.00(3笔)", text(screen, R.id.in_money));
		assertEquals("1280.00(2笔)", text(screen, R.id.out_money));
		// The opening is 1200 + 5000 = 6200.00 and the closing is 1570 + 4300 = 5870.00.
		assertEquals("上期余额：6200.00", text(screen, R.id.yes_money));
		assertEquals("本期余额：5870.00", text(screen, R.id.to_money));
	}

	// 查看明细 of 现金 lists its money bills of the month; a bill's audit steps show from there.
	@Test
	public void aFundsDetailsOpen() throws Exception {
		StatMoneyDayActivity day = openMarch();
		ListView list = (ListView) day.findViewById(R.id.lv_money);
		row(list, 0).findViewById(R.id.tv_detail).performClick();
		// The detail screen is started as a plain activity and shows the chosen month as its
		// range, from 2025-03-01 to 2025-03-31.
		QryMoneyActivity qry = (QryMoneyActivity) Screens.open(shadowOf(day).getNextStartedActivity());
		ListView bills = (ListView) qry.findViewById(R.id.lv_money);
		MoneyScreens.waitForNewAdapter(bills, null);
		assertEquals("2025-03-01", text(qry.findViewById(android.R.id.content), R.id.tv_BeginDate));
		assertEquals("2025-03-31", text(qry.findViewById(android.R.id.content), R.id.tv_EndDate));
		assertEquals(3, bills.getAdapter().getCount());
		assertTrue(GoodsScreens.rowText(bills, 0).contains("SK-20250305-0001"));
		assertTrue(GoodsScreens.rowText(bills, 1).contains("SK-20250312-0001"));
		assertTrue(GoodsScreens.rowText(bills, 2).contains("FK-20250315-0001"));
		// The payment row labels its amount 付款, unlike the two receipts.
		assertTrue(GoodsScreens.rowText(bills, 2).contains("付款：80.00"));
		assertEquals("收款合计：450.00  付款合计：80.00（3笔）", text(qry.findViewById(android.R.id.content), R.id.tv_total));

		// Tapping a bill opens a choice dialog; item 0 leads to the audit steps, which load into a
		// dialog list that fills after its request.
		bills.performItemClick(row(bills, 0), 0, 0);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choice).clickOnItem(0);
		final ListView steps = (ListView) MoneyScreens.dialogWith(R.id.dia_list).findViewById(R.id.dia_list);
		MoneyScreens.waitForNewAdapter(steps, null);
		// There are two steps, and only part of each row's text is checked.
		assertEquals(2, steps.getAdapter().getCount());
		assertTrue(GoodsScreens.rowText(steps, 0).contains("办理环节：部门审核"));
		assertTrue(GoodsScreens.rowText(steps, 1).contains("办理人员：系统管理员"));
	}
}
