/*
 * Covers the ranking reports that share one activity, chosen by the "type" extra: 1 ranks clients
 * by sales, 0 lists clients whose sales fell, and 2 ranks goods. open builds the intent, opens the
 * activity and waits until it is shown, so each test only sets a range and queries. Figures come
 * from the server's January 2025 sales, and February is compared against it.
 */
package com.bravafen.yatapp.ui.stat;

import static com.bravafen.yatapp.ui.stat.ReportScreens.query;
import static com.bravafen.yatapp.ui.stat.ReportScreens.range;
import static com.bravafen.yatapp.ui.stat.ReportScreens.row;
import static com.bravafen.yatapp.ui.stat.ReportScreens.text;
import static com.bravafen.yatapp.ui.stat.ReportScreens.total;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatSaleTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	/**
	 * Every report here is opened this way, so a changed extra name or activity would break all
	 * tests at once.
	 */
	private static Activity open(Activity main, int type) throws Exception {
		Intent intent = new Intent(main, StatSaleDerateActivity.class);
		intent.putExtra("type", type);
		Activity report = Screens.open(intent);
		ReportScreens.shown(report);
		return report;
	}

	// 客户销售排行 (4221) of January 2025: 便民超市 37.50 + 13.00 less the 4.00 return, 阳光小卖部
	// 18.00 (方便面 4); 客户销量降低 (4219) of February 2025, where neither bought, against the 28
	// days before.
	@Test
	public void customersAreRankedAndFallingOnesFound() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		Activity ranked = open(main, 1);
		assertEquals("客户销售排行", text(ranked, R.id.toolbar_title));
		range(ranked, "2025-01-01", "2025-01-31");
		ListView rows = query(ranked);
		assertEquals(2, rows.getAdapter().getCount());
		// 37.50 + 13.00 − 4.00 returned = 46.50 for the first client.
		assertEquals("1. 便民超市 | 46.50 | 数量：18", row(rows, 0));
		assertEquals("2. 阳光小卖部 | 18.00 | 数量：4", row(rows, 1));
		// 46.50 + 18.00 = 64.50, and quantities 18 + 4 = 22.
		assertEquals("数量合计：22  金额合计：64.50", total(ranked));

		Activity falling = open(main, 0);
		assertEquals("客户销量降低", text(falling, R.id.toolbar_title));
		range(falling, "2025-02-01", "2025-02-28");
		rows = query(falling);
		assertEquals(2, rows.getAdapter().getCount());
		// Nothing was bought this period, so the drop equals the previous period: 46.50 − 0.00.
		assertEquals("1. 便民超市 | 0.00 | 上期：46.50  降低：46.50", row(rows, 0));
		assertEquals("2. 阳光小卖部 | 0.00 | 上期：18.00  降低：18.00", row(rows, 1));
		assertEquals("本期合计：0.00  上期合计：64.50", total(falling));
	}

	// 物品销售排行 (4222) of January 2025.
	@Test
	public void goodsAreRankedBySales() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		Activity ranked = open(main, 2);
		assertEquals("物品销售排行", text(ranked, R.id.toolbar_title));
		range(ranked, "2025-01-01", "2025-01-31");
		ListView rows = query(ranked);
		assertEquals(3, rows.getAdapter().getCount());
		// Rows run by amount from highest to lowest; 24.50 + 22.00 + 18.00 = 64.50, the same total
		// as the client ranking.
		assertEquals("1. 绿茶饮料 | 24.50 | 数量：7", row(rows, 0));
		assertEquals("2. 矿泉水 | 22.00 | 数量：11", row(rows, 1));
		assertEquals("3. 方便面 | 18.00 | 数量：4", row(rows, 2));
		assertEquals("数量合计：22  金额合计：64.50", total(ranked));
	}

	// A range without sales leaves the list empty and says so.
	@Test
	public void anEmptyRangeShowsTheEmptyText() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		Activity ranked = open(main, 2);
		range(ranked, "2020-01-01", "2020-01-31");
		ListView rows = query(ranked);
		assertEquals(0, rows.getAdapter().getCount());
		// An empty result shows tv_empty and hides the list rather than showing an empty list.
		assertEquals(View.VISIBLE, ranked.findViewById(R.id.tv_empty).getVisibility());
		assertEquals(View.GONE, rows.getVisibility());
		assertEquals("没有符合条件的数据", text(ranked, R.id.tv_empty));
		// The totals line still appears, with zero quantity and zero amount.
		assertEquals("数量合计：0  金额合计：0.00", total(ranked));
	}
}
