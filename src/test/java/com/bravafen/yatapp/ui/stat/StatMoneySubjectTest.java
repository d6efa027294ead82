/*
 * Drives the income-and-expense summary by subject through Robolectric against the rule's server:
 * log in as the clerk, open the report, wait for its first list, then open its query screen from
 * the menu. Choices made on the query screen reach the report only when the test passes that
 * screen's result back with receiveResult, and the report then reloads its list. openMore fills
 * the fields stat, shown and started, which the tests read afterwards, so it must run first.
 */
package com.bravafen.yatapp.ui.stat;

import static com.bravafen.yatapp.ui.stat.MoneyScreens.row;
import static com.bravafen.yatapp.ui.stat.MoneyScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.ui.GoodsScreens;
import com.bravafen.yatapp.ui.sel.TreeTypeTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StatMoneySubjectTest {
	/**
	 * Supplies rule.server, which login and every opened screen use for data.
	 */
	@Rule
	public Screens.Server rule = new Screens.Server();

	private StatMoneySubjectActivity stat;
	/**
	 * The report's first adapter; waitForNewAdapter compares against it to tell when a filtered
	 * result has replaced it.
	 */
	private ListAdapter shown;
	/**
	 * The intent the report started for result; receiveResult needs this same intent to route the
	 * query screen's answer back.
	 */
	private Intent started;

	// 收支汇总（收支项目）(6307) as the clerk, and its 更多查询 screen.
	private StatMSubjectActivityMore openMore() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		stat = (StatMoneySubjectActivity) Screens.open(new Intent(main, StatMoneySubjectActivity.class));
		// Passing null waits for any adapter, so the initial load is finished before the menu is
		// used.
		shown = MoneyScreens.waitForNewAdapter((ListView) stat.findViewById(R.id.lv_stat), null);
		shadowOf(stat).clickMenuItem(R.id.itemQry);
		// Robolectric only records the started activity, so the recorded intent is opened by hand.
		started = shadowOf(stat).getNextStartedActivityForResult().intent;
		return (StatMSubjectActivityMore) Screens.open(started);
	}

	// Taps the date field and picks year, month (1-12) and day in the date dialog.
	private static void pickDate(StatMSubjectActivityMore more, int field, int year, int month, int day) {
		more.findViewById(field).performClick();
		DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from zero, so March (3) is passed as 2.
		dlg.updateDate(year, month - 1, day);
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs work posted to the main looper so the date text is set before the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// March 2025, handled by 张敏, normal bills only: his receipts by subject type; his voided
	// payment (工资) is left out.
	@Test
	public void theSummaryFollowsTheMoreScreen() throws Exception {
		final StatMSubjectActivityMore more = openMore();
		pickDate(more, R.id.tv_BeginDate, 2025, 3, 1);
		pickDate(more, R.id.tv_EndDate, 2025, 3, 31);
		assertEquals("2025-03-01", text(more.findViewById(android.R.id.content), R.id.tv_BeginDate));
		assertEquals("2025-03-31", text(more.findViewById(android.R.id.content), R.id.tv_EndDate));
		more.findViewById(R.id.tv_busiuser).performClick();
		final ListView users = (ListView) MoneyScreens.dialogWith(R.id.lv_data).findViewById(R.id.lv_data);
		// The handler list fills asynchronously; reading it before at least one row arrives would
		// find nothing to click.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return users.getAdapter() != null && users.getAdapter().getCount() > 0;
			}
		});
		// Clicks every row whose text contains the name, not just the first match.
		for (int i = 0; i < users.getAdapter().getCount(); i++) {
			if (GoodsScreens.rowText(users, i).contains("张敏")) {
				users.performItemClick(row(users, i), i, i);
			}
		}
		assertEquals("张敏", text(more.findViewById(android.R.id.content), R.id.tv_busiuser));
		// 销售部, with its sub-departments (the tree's default).
		TreeTypeTest.pick(more, R.id.tv_dept, "销售部");
		assertEquals("销售部", text(more.findViewById(android.R.id.content), R.id.tv_dept));
		((CheckBox) more.findViewById(R.id.ckisstop)).setChecked(true);
		more.findViewById(R.id.btn_qry).performClick();
		// The query screen must finish with result code 80; that code and its intent are then
		// handed to the report unchanged.
		assertEquals(80, shadowOf(more).getResultCode());
		shadowOf(stat).receiveResult(started, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());

		ListView list = (ListView) stat.findViewById(R.id.lv_stat);
		// Returns only once the adapter differs from shown, so the rows checked below are the
		// filtered ones.
		MoneyScreens.waitForNewAdapter(list, shown);
		View screen = stat.findViewById(android.R.id.content);
		assertEquals("2025-03-01 至 2025-03-31", text(screen, R.id.tv_daterange));
		// One subject row: three receipts totalling 899.00 and no payments, so the totals below
		// equal that single row.
		assertEquals(1, list.getAdapter().getCount());
		View sales = row(list, 0);
		assertEquals("销售收入", text(sales, R.id.tv_name));
		assertEquals("收入：899.00（3笔）", text(sales, R.id.tv_in));
		assertEquals("支出：0.00（0笔）", text(sales, R.id.tv_out));
		assertEquals("收入合计：899.00  支出合计：0.00", text(screen, R.id.tv_total));

		// 收支类别 → 收入 → 其他收入 limits the summary to that type: none of his bills.
		stat.findViewById(R.id.tv_subjecttype).performClick();
		final ListView types = (ListView) MoneyScreens.dialogWith(R.id.dia_list).findViewById(R.id.dia_list);
		MoneyScreens.waitForNewAdapter(types, null);
		assertEquals(2, types.getAdapter().getCount());
		assertEquals("收入", text(row(types, 0), R.id.tv_item));
		// Clicking a top-level type replaces the dialog's rows with its children in the same list,
		// which is why the count is 2 both before and after.
		types.performItemClick(row(types, 0), 0, 0);
		assertEquals(2, types.getAdapter().getCount());
		assertEquals("其他收入", text(row(types, 1), R.id.tv_item));
		// Kept so the reload caused by the next click can be detected.
		ListAdapter before = list.getAdapter();
		types.performItemClick(row(types, 1), 1, 1);
		MoneyScreens.waitForNewAdapter(list, before);
		assertEquals("收支类别：其他收入", text(screen, R.id.tv_subjecttype));
		// With the subject-type filter applied, the handler has no bills of that type, so the list
		// is empty.
		assertEquals(0, list.getAdapter().getCount());
	}

	// A range that ends before it begins is refused with the date_error message.
	@Test
	public void aRangeEndingBeforeItBeginsIsRefused() throws Exception {
		StatMSubjectActivityMore more = openMore();
		pickDate(more, R.id.tv_BeginDate, 2025, 3, 10);
		pickDate(more, R.id.tv_EndDate, 2025, 3, 5);
		more.findViewById(R.id.btn_qry).performClick();
		assertEquals(more.getString(R.string.date_error), ShadowToast.getTextOfLatestToast());
		// A refused range keeps the query screen open, so no result goes back to the report.
		assertFalse(more.isFinishing());
	}
}
