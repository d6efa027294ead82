/*
 * Checks the business-figures report over a quarter and the per-employee yearly summaries, reading
 * the screens through ReportScreens and MoneyScreens. The yearly reports change their year through
 * a NumberPicker dialog instead of a date range. pickReportYear notes the list's current adapter
 * before the pick and then waits for a different one. The sales summary is also filtered through
 * its more-query screen, which gets its department from the tree picker helper in TreeTypeTest.
 * That screen's result is fed back to the report by hand.
 */
package com.bravafen.yatapp.ui.stat;

import static com.bravafen.yatapp.ui.stat.ReportScreens.query;
import static com.bravafen.yatapp.ui.stat.ReportScreens.range;
import static com.bravafen.yatapp.ui.stat.ReportScreens.row;
import static com.bravafen.yatapp.ui.stat.ReportScreens.text;
import static com.bravafen.yatapp.ui.stat.ReportScreens.total;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.ui.sel.TreeTypeTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatBusiDataTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	// 经营数据 (4501) of the first quarter of 2025: the sales not red-reversed (37.50 + 18 + 13), the
	// return (4), the purchase (12.40), the normal receipts (200 + 300 + 150 + 500 + 99) and payments
	// (80 + 1200).
	@Test
	public void theFiguresOfARangeAreSummed() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		Activity report = Screens.open(new Intent(main, StatBusiDataActivity.class));
		ReportScreens.shown(report);
		assertEquals("经营数据", text(report, R.id.toolbar_title));
		range(report, "2025-01-01", "2025-03-31");
		ListView rows = query(report);
		assertEquals(6, rows.getAdapter().getCount());
		assertEquals("销售 | 68.50 | 3张", row(rows, 0));
		assertEquals("销售退货 | 4.00 | 1张", row(rows, 1));
		assertEquals("采购 | 12.40 | 1张", row(rows, 2));
		assertEquals("采购退货 | 0.00 | 0张", row(rows, 3));
		// 收款 1249.00 = 200 + 300 + 150 + 500 + 99 over five receipts; 付款 1280.00 = 80 + 1200 over
		// two payments.
		assertEquals("收款 | 1249.00 | 5张", row(rows, 4));
		assertEquals("付款 | 1280.00 | 2张", row(rows, 5));
		// The nets are 68.50 − 4.00 = 64.50 for sales, 12.40 − 0 for purchases, and 1249.00 −
		// 1280.00 = −31.00 for receipts less payments.
		assertEquals("销售净额：64.50  采购净额：12.40  收付净额：-31.00", total(report));
	}

	// 员工销售量汇总 (3319) and 员工收款量汇总 (3321) of 2025, picked in the year dialog.
	@Test
	public void eachEmployeesYearIsSummedByMonth() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		Intent intent = new Intent(main, StatYearByuserActivity.class);
		// Type 2 gives 员工销售量汇总; type 3, below, gives 员工收款量汇总.
		intent.putExtra("type", 2);
		Activity sales = Screens.open(intent);
		ListView rows = ReportScreens.shown(sales);
		assertEquals("员工销售量汇总", text(sales, R.id.toolbar_title));
		pickReportYear(sales, 2025);
		assertEquals("2025年", text(sales, R.id.tv_year));
		assertEquals(1, rows.getAdapter().getCount());
		// All of the year falls in January: 64.50 is the sales of 68.50 less the 4.00 return.
		assertEquals("张敏 | 全年：64.50 | 1月:64.50", row(rows, 0));
		assertEquals("2025年合计：64.50", total(sales));

		// 更多查询 by department: Back from the tree changes nothing; then 销售部 with its
		// sub-departments, in 2025, saved bills included.
		shadowOf(sales).clickMenuItem(R.id.itemQry);
		Intent started = shadowOf(sales).getNextStartedActivityForResult().intent;
		StatYearActivityMore more = (StatYearActivityMore) Screens.open(started);
		more.findViewById(R.id.tv_type).performClick();
		// Cancelling the tree with no data must leave the department field unchanged; pick then
		// taps the same field again.
		shadowOf(more).receiveResult(shadowOf(more).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		TreeTypeTest.pick(more, R.id.tv_type, "销售部");
		assertEquals("销售部", text(more, R.id.tv_type));
		// The report's adapter is saved before the filter comes back, so the wait below only
		// passes on the reloaded answer.
		ListAdapter old = rows.getAdapter();
		pickYear(more, 2025);
		((CheckBox) more.findViewById(R.id.cb_bstat1)).setChecked(true);
		more.findViewById(R.id.btn_qry).performClick();
		// The more screen finishes with its filter, and feeding that result to the report under
		// the original intent makes the report reload.
		shadowOf(sales).receiveResult(started, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
		MoneyScreens.waitForNewAdapter(rows, old);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("张敏 | 全年：64.50 | 1月:64.50", row(rows, 0));

		intent = new Intent(main, StatYearByuserActivity.class);
		intent.putExtra("type", 3);
		Activity receipts = Screens.open(intent);
		rows = ReportScreens.shown(receipts);
		assertEquals("员工收款量汇总", text(receipts, R.id.toolbar_title));
		pickReportYear(receipts, 2025);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("系统管理员 | 全年：150.00 | 3月:150.00", row(rows, 0));
		// 1139.00 = 200.00 + 899.00 + 40.00 over three months; adding the 150.00 of 系统管理员 gives
		// the year's total of 1289.00.
		assertEquals("张敏 | 全年：1139.00 | 2月:200.00  3月:899.00  4月:40.00", row(rows, 1));
		assertEquals("2025年合计：1289.00", total(receipts));
	}

	// Picks the year in the year dialog, shown at its layout's width (280dp).
	private static void pickYear(Activity screen, int year) throws Exception {
		screen.findViewById(R.id.tv_year).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View dlg = MoneyScreens.dialogWith(R.id.np_year);
		// Density converts dp to pixels, so a 280dp title must be 280 × density pixels wide,
		// rounded.
		assertEquals(Math.round(280 * screen.getResources().getDisplayMetrics().density), dlg.findViewById(R.id.dlg_type_title).getWidth());
		((NumberPicker) dlg.findViewById(R.id.np_year)).setValue(year);
		dlg.findViewById(R.id.dialog_sure).performClick();
	}

	private static void pickReportYear(Activity report, int year) throws Exception {
		// The old adapter is saved before the pick, because the dialog's confirm button sends a
		// new request.
		ListAdapter old = ReportScreens.list(report).getAdapter();
		pickYear(report, year);
		MoneyScreens.waitForNewAdapter(ReportScreens.list(report), old);
	}
}
