/*
 * Checks the goods summaries and the bill-type summary against the seeded January 2025 data, each
 * on a Robolectric screen opened from an intent built in the test. ReportScreens does the shared
 * steps: it sets the range through the date pickers, presses 查询 and waits for a new adapter, then
 * reads rows as name | value | detail along with the total line. Extras on the intent choose which
 * report a single activity shows. The second test also follows a query screen that starts a
 * separate result screen instead of filling its own list.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.ui.GoodsScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StatBillTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	// 销货汇总表 (4212) and 退货汇总表 (4214) of January 2025: the sales XS-20250106-0001 (矿泉水
	// 10 × 2, 绿茶饮料 5 × 3.50), XS-20250106-0002 (方便面 4 × 4.50) and XS-20250110-0001 (矿泉水
	// 3 × 2, 绿茶饮料 2 × 3.50) less the return XT-20250120-0001 (矿泉水 2 × 2), the red-reversed
	// XS-20250110-0002 left out; 发货汇总表 (4211) of 便民超市 alone: its two sales.
	@Test
	public void salesAreSummedByGoodsForEachKindOfSummary() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		Intent intent = new Intent(main, StatBillQryByActivityMore.class);
		// The type extra chooses the summary: 1 gives 销货汇总表, 3 gives 退货汇总表 and 2 gives 发货汇总表, each
		// with billtype 6.
		intent.putExtra("type", 1);
		intent.putExtra("billtype", 6);
		Activity sales = Screens.open(intent);
		assertEquals("销货汇总表", text(sales, R.id.toolbar_title));
		// No request goes out before the range is queried, so the list has no adapter yet.
		assertNull(list(sales).getAdapter()); // 先选条件
		range(sales, "2025-01-01", "2025-01-31");
		ListView rows = query(sales);
		assertEquals(3, rows.getAdapter().getCount());
		// 矿泉水 nets out the return: 10 × 2 + 3 × 2 = 26.00 for 13, less 2 × 2 = 4.00, leaves 22.00
		// for 11 bottles.
		assertEquals("矿泉水 | 22.00 | 编码：SP001  数量：11瓶", row(rows, 0));
		assertEquals("绿茶饮料 | 24.50 | 编码：SP002  数量：7瓶", row(rows, 1));
		assertEquals("方便面 | 18.00 | 编码：SP003  数量：4袋", row(rows, 2));
		// The totals are the row sums: 11 + 7 + 4 = 22, and 22.00 + 24.50 + 18.00 = 64.50.
		assertEquals("数量合计：22  金额合计：64.50", total(sales));

		intent = new Intent(main, StatBillQryByActivityMore.class);
		intent.putExtra("type", 3);
		intent.putExtra("billtype", 6);
		Activity returns = Screens.open(intent);
		assertEquals("退货汇总表", text(returns, R.id.toolbar_title));
		range(returns, "2025-01-01", "2025-01-31");
		rows = query(returns);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("矿泉水 | 4.00 | 编码：SP001  数量：2瓶", row(rows, 0));
		assertEquals("数量合计：2  金额合计：4.00", total(returns));

		intent = new Intent(main, StatBillQryByActivityMore.class);
		intent.putExtra("type", 2);
		intent.putExtra("billtype", 6);
		Activity delivered = Screens.open(intent);
		assertEquals("发货汇总表", text(delivered, R.id.toolbar_title));
		range(delivered, "2025-01-01", "2025-01-31");
		// The client is chosen through the client picker, so the query then counts only 便民超市's
		// bills.
		ReportScreens.pickClient(delivered, "便民超市");
		assertEquals("往来单位：便民超市", text(delivered, R.id.tv_client));
		rows = query(delivered);
		assertEquals(2, rows.getAdapter().getCount());
		// This summary does not take off the return, so 矿泉水 stays at 26.00 for 13; 13 + 7 = 20 and
		// 26.00 + 24.50 = 50.50.
		assertEquals("矿泉水 | 26.00 | 编码：SP001  数量：13瓶", row(rows, 0));
		assertEquals("绿茶饮料 | 24.50 | 编码：SP002  数量：7瓶", row(rows, 1));
		assertEquals("数量合计：20  金额合计：50.50", total(delivered));
	}

	// 出入库单据汇总 (3317) of January 2025 by bill type; 挂账单明细 (3316, type 4) shows its filter,
	// then the bills not paid in full: of 销售出库单 the two to 便民超市 (XS-20250106-0002 is paid).
	@Test
	public void billsAreSummedByTypeAndUnpaidOnesListed() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		Activity byType = Screens.open(new Intent(main, StatBillByExtActivity.class));
		// This report queries as soon as it opens; that first answer is awaited so the later
		// query's wait can tell the new adapter apart.
		ReportScreens.shown(byType);
		assertEquals("出入库单据汇总", text(byType, R.id.toolbar_title));
		range(byType, "2025-01-01", "2025-01-31");
		ListView rows = query(byType);
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("采购入库单 | 12.40 | 1张  数量：4", row(rows, 0));
		// 68.50 = 37.50 + 18.00 + 13.00 and 24 = 15 + 4 + 5, over the three sales that were not
		// reversed.
		assertEquals("销售出库单 | 68.50 | 3张  数量：24", row(rows, 1));
		assertEquals("销售退货单 | 4.00 | 1张  数量：2", row(rows, 2));
		assertEquals("单据合计：5张", total(byType));

		Intent intent = new Intent(main, StatBillByExtActivityMore.class);
		intent.putExtra("type", 4);
		Activity more = Screens.open(intent);
		assertEquals("挂账单明细", text(more, R.id.toolbar_title));
		range(more, "2025-01-01", "2025-01-31");
		more.findViewById(R.id.tv_billtype).performClick();
		// The bill types come in a dialog list that fills after a request, so the test waits for
		// its adapter before reading.
		final ListView types = (ListView) MoneyScreens.dialogWith(R.id.dia_list).findViewById(R.id.dia_list);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return types.getAdapter() != null;
			}
		});
		for (int i = 0; i < types.getAdapter().getCount(); i++) {
			if (GoodsScreens.rowText(types, i).contains("销售出库单")) {
				// Every row that contains 销售出库单 is clicked; the field text checked below shows
				// whether the choice took effect.
				types.performItemClick(types.getAdapter().getView(i, null, types), i, i);
			}
		}
		assertEquals("单据类型：销售出库单", text(more, R.id.tv_billtype));
		more.findViewById(R.id.btn_qry).performClick();
		// With type 4, 查询 starts StatBillByExtActivity as a plain activity rather than for result,
		// and the chosen filter goes with it.
		Intent started = shadowOf(more).getNextStartedActivity();
		assertEquals(StatBillByExtActivity.class.getName(), started.getComponent().getClassName());
		Activity unpaid = Screens.open(started);
		rows = ReportScreens.shown(unpaid);
		assertEquals("挂账单明细", text(unpaid, R.id.toolbar_title));
		assertEquals("单据类型：销售出库单  往来单位：全部", text(unpaid, R.id.tv_option));
		assertEquals(2, rows.getAdapter().getCount());
		// Each row starts with the bill number and client and ends with the type, the amount due
		// and the amount paid.
		assertTrue(row(rows, 0), row(rows, 0).startsWith("XS-20250106-0001  便民超市 | 37.50 | "));
		assertTrue(row(rows, 0), row(rows, 0).endsWith("销售出库单  应结：37.50  已结：0.00"));
		assertTrue(row(rows, 1), row(rows, 1).startsWith("XS-20250110-0001  便民超市 | 13.00 | "));
		// 37.50 + 13.00 = 50.50 over the two unpaid bills.
		assertEquals("挂账合计：50.50（2张）", total(unpaid));
	}
}
