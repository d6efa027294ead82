/*
 * Exercises the receivable side of two reports, each opened with aoptype 1: a summary by usage
 * type and a per-client statement with a running balance. Both set their range and read results
 * through ReportScreens helpers. The statement refuses to query until a client is picked and folds
 * everything before the begin date into its opening balance.
 */
package com.bravafen.yatapp.ui.stat;

import static com.bravafen.yatapp.ui.stat.ReportScreens.list;
import static com.bravafen.yatapp.ui.stat.ReportScreens.query;
import static com.bravafen.yatapp.ui.stat.ReportScreens.range;
import static com.bravafen.yatapp.ui.stat.ReportScreens.row;
import static com.bravafen.yatapp.ui.stat.ReportScreens.text;
import static com.bravafen.yatapp.ui.stat.ReportScreens.total;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatRecpayTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	// 使用类型汇总（收款）(4404) from December 2024 to January 2025: the opening receivable of
	// 便民超市 (500) and three sales receivables (80 + 260 + 120), the 80 settled by SJ-20241215-0001.
	@Test
	public void receivablesAreSummedByType() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		Intent intent = new Intent(main, StatRecpayActivity.class);
		// aoptype 1 selects receivables, as the asserted title shows.
		intent.putExtra("aoptype", 1);
		Activity report = Screens.open(intent);
		ReportScreens.shown(report);
		assertEquals("使用类型汇总（收款）", text(report, R.id.toolbar_title));
		range(report, "2024-12-01", "2025-01-31");
		ListView rows = query(report);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("应收期初（1笔） | 未收：500.00 | 应收：500.00  已收：0.00", row(rows, 0));
		// Receivable 80 + 260 + 120 = 460, collected 80, outstanding 460 − 80 = 380.
		assertEquals("销售应收（3笔） | 未收：380.00 | 应收：460.00  已收：80.00", row(rows, 1));
		// 500 + 460 = 960 receivable, and 960 − 80 = 880 outstanding.
		assertEquals("应收：960.00  已收：80.00  未收：880.00", total(report));
	}

	// 对账单（收款）(4412) asks for a client first; 便民超市 from December 2024 to January 2025:
	// 80 owed, settled, then 500 and 260.
	@Test
	public void aClientsStatementRunsItsBalance() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		Intent intent = new Intent(main, StatRecpayDetailActivity.class);
		intent.putExtra("aoptype", 1);
		Activity report = Screens.open(intent);
		assertEquals("对账单（收款）", text(report, R.id.toolbar_title));
		range(report, "2024-12-01", "2025-01-31");
		// Without a client the query is refused with a toast, and the list never gets an adapter.
		report.findViewById(R.id.btn_qry).performClick();
		assertEquals("请选择往来单位", ShadowToast.getTextOfLatestToast());
		assertNull(list(report).getAdapter());

		ReportScreens.pickClient(report, "便民超市");
		ListView rows = query(report);
		assertEquals(5, rows.getAdapter().getCount());
		assertEquals("期初余额 | 余额：0.00 | ", row(rows, 0));
		// The balance runs row by row: 0 + 80 = 80, then 80 − 80 = 0, then 0 + 500 = 500, then 500
		// + 260 = 760.
		assertTrue(row(rows, 1), row(rows, 1).endsWith("XS-20241201-0003 | 余额：80.00 | 销售应收  增加：80.00  减少：0.00"));
		assertTrue(row(rows, 2), row(rows, 2).endsWith("SJ-20241215-0001 | 余额：0.00 | 收款结销单  增加：0.00  减少：80.00"));
		assertTrue(row(rows, 3), row(rows, 3).endsWith("QC-20241231-0001 | 余额：500.00 | 应收期初  增加：500.00  减少：0.00"));
		assertTrue(row(rows, 4), row(rows, 4).endsWith("XS-20250110-0001 | 余额：760.00 | 销售应收  增加：260.00  减少：0.00"));
		// Increases 80 + 500 + 260 = 840, decreases 80, closing 0 + 840 − 80 = 760.
		assertEquals("增加：840.00  减少：80.00  期末余额：760.00", total(report));

		// From January the earlier items make the opening balance.
		range(report, "2025-01-01", "2025-01-31");
		// The December items now form the opening balance, 80 − 80 + 500 = 500, so only the
		// opening row and the January sale are listed.
		rows = query(report);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("期初余额 | 余额：500.00 | ", row(rows, 0));
		assertEquals("增加：260.00  减少：0.00  期末余额：760.00", total(report));
	}
}
