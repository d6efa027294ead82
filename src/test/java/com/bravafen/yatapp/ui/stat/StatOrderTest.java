/*
 * Checks two order reports against the server's January 2025 orders: the execution report opened
 * with type 2, then the order summary grouped by goods and, after the option dialog, by client.
 * ReportScreens helpers set the date range, run the query and read rows and totals as text. A
 * client filter on the execution report shows that its totals follow the rows shown.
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
public class StatOrderTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	// 发货执行 (4204, type 2) of January 2025: the sales orders XD-20250105-0001 (矿泉水 10, 6
	// delivered; 绿茶饮料 6, all delivered), XD-20250108-0002 (方便面 5), XD-20250108-0001 (矿泉水 20)
	// and XD-20250109-0001 (绿茶饮料 10), none of these delivered; then 阳光小卖部's alone. 订货汇总
	// (4201) of the same orders by goods, then by client.
	@Test
	public void ordersShowWhatIsExecutedAndAreSummed() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		Intent intent = new Intent(main, StatOrderExeActivityMore.class);
		// Type 2 selects the delivery execution view, as the asserted title confirms.
		intent.putExtra("type", 2);
		Activity exe = Screens.open(intent);
		assertEquals("发货执行", text(exe, R.id.toolbar_title));
		range(exe, "2025-01-01", "2025-01-31");
		ListView rows = query(exe);
		assertEquals(5, rows.getAdapter().getCount());
		// Not executed is ordered less executed: 10 − 6 = 4.
		assertTrue(row(rows, 0), row(rows, 0).startsWith("矿泉水 | 未执行：4 | "));
		assertTrue(row(rows, 0), row(rows, 0).endsWith("XD-20250105-0001  便民超市\n订货：10瓶  已执行：6"));
		assertTrue(row(rows, 1), row(rows, 1).startsWith("绿茶饮料 | 未执行：0 | "));
		assertTrue(row(rows, 1), row(rows, 1).endsWith("订货：6瓶  已执行：6"));
		assertTrue(row(rows, 2), row(rows, 2).startsWith("方便面 | 未执行：5 | "));
		assertTrue(row(rows, 2), row(rows, 2).endsWith("XD-20250108-0002  阳光小卖部\n订货：5袋  已执行：0"));
		assertTrue(row(rows, 3), row(rows, 3).endsWith("XD-20250108-0001  便民超市\n订货：20瓶  已执行：0"));
		assertTrue(row(rows, 4), row(rows, 4).endsWith("XD-20250109-0001  阳光小卖部\n订货：10瓶  已执行：0"));
		// Ordered 10 + 6 + 5 + 20 + 10 = 51, executed 6 + 6 = 12, and 51 − 12 = 39 left.
		assertEquals("订货：51  已执行：12  未执行：39", total(exe));
		ReportScreens.pickClient(exe, "阳光小卖部");
		rows = query(exe);
		assertEquals(2, rows.getAdapter().getCount());
		// Only the second client's two orders remain: 5 + 10 = 15, none executed.
		assertEquals("订货：15  已执行：0  未执行：15", total(exe));

		Activity sum = Screens.open(new Intent(main, StatSelectOrderByActivity.class));
		ReportScreens.shown(sum);
		assertEquals("订货汇总（销售订单）", text(sum, R.id.toolbar_title));
		range(sum, "2025-01-01", "2025-01-31");
		rows = query(sum);
		assertEquals(3, rows.getAdapter().getCount());
		// By goods, the two water orders add up: 10 + 20 = 30.
		assertEquals("矿泉水 | 60.00 | 2张订单  数量：30", row(rows, 0));
		assertEquals("绿茶饮料 | 56.00 | 2张订单  数量：16", row(rows, 1));
		assertEquals("方便面 | 22.50 | 1张订单  数量：5", row(rows, 2));
		// Quantities 30 + 16 + 5 = 51; amounts 60.00 + 56.00 + 22.50 = 138.50.
		assertEquals("数量合计：51  金额合计：138.50", total(sum));
		ListAdapter old = rows.getAdapter();
		sum.findViewById(R.id.tv_option).performClick();
		// Item 1 of the option dialog groups by client, as the label asserted next shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		MoneyScreens.waitForNewAdapter(rows, old);
		assertEquals("汇总方式：按往来单位", text(sum, R.id.tv_option));
		assertEquals(2, rows.getAdapter().getCount());
		// Regrouping moves the same orders around: 36 + 15 = 51 and 81.00 + 57.50 = 138.50, so the
		// grand totals are unchanged.
		assertEquals("便民超市 | 81.00 | 2张订单  数量：36", row(rows, 0));
		assertEquals("阳光小卖部 | 57.50 | 2张订单  数量：15", row(rows, 1));
		assertEquals("数量合计：51  金额合计：138.50", total(sum));
	}
}
