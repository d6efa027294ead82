/*
 * Logs in as the admin and opens the bill-line query for the lines of 销售出库单, found by the billtype
 * and type extras. The header shows the bill type; tapping it opens a dialog of the bill types the
 * role has, and choosing 采购入库单 switches the header and the rows. Tapping a line starts that line's
 * own bill, and the Intent carries that bill's billtype and id.
 */
package com.bravafen.yatapp.ui.qry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.ui.GoodsScreens;
import com.bravafen.yatapp.ui.ListScreens;
import com.bravafen.yatapp.widgets.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * The rule's server provides the bill lines and the role's bill types.
 */
@RunWith(RobolectricTestRunner.class)
public class QryBillDetailTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	@Test
	public void theLinesOfABillTypeAreQueried() throws Exception {
		Activity main = Screens.login(rule.server, "ADMIN", "admin123");
		// 4206: the lines of the 销售出库单 (billtype 6, type 1).
		QryBillDetailActivity screen = (QryBillDetailActivity) Screens.open(new Intent(main, QryBillDetailActivity.class)
				.putExtra("billtype", 6).putExtra("type", 1));
		XListView list = ListScreens.list(screen);
		// The header shows the current bill type, and tapping it opens the type dialog.
		TextView head = (TextView) screen.findViewById(R.id.tv_head);
		assertEquals("单据类别：销售出库单", head.getText().toString());
		List<String> rows = ListScreens.rows(list, null);
		for (String row : rows) {
			// Every line must belong to a sale, identified by the XS- bill prefix.
			assertTrue(row, row.startsWith("XS-"));
		}
		assertTrue(rows.toString(), rows.contains("XS-20250106-0001 日期：2025-01-06 往来单位：便民超市 商品：绿茶饮料 数量：5 单价：3.50 金额：17.50 "));

		// Another bill type, picked from the role's bill types.
		head.performClick();
		// The dialog's view is found as the one holding the dia_list list, which holds the bill
		// types.
		ListView types = (ListView) ListScreens.dialogWith(R.id.dia_list).findViewById(R.id.dia_list);
		// Reads the dialog's list once so that its rows are loaded before the search below.
		ListScreens.rows(types, null);
		// The first type whose row text contains 采购入库单 is chosen, with its position used as the
		// id, and the loop stops there.
		for (int i = 0; i < types.getAdapter().getCount(); i++) {
			if (GoodsScreens.rowText(types, i).contains("采购入库单")) {
				types.performItemClick(types.getAdapter().getView(i, null, types), i, i);
				break;
			}
		}
		// Choosing a type rewrites the header and reloads the lines for that type.
		assertEquals("单据类别：采购入库单", head.getText().toString());
		rows = ListScreens.rows(list, list.getAdapter());
		for (String row : rows) {
			assertTrue(row, row.startsWith("CG-"));
		}
		assertTrue(rows.toString(), rows.contains("CG-20250110-0001 日期：2025-01-10 往来单位：华联食品批发部 商品：方便面 数量：4 单价：3.10 金额：12.40 "));

		// A line opens its bill.
		GoodsScreens.row(list, rows.indexOf("CG-20250110-0001 日期：2025-01-10 往来单位：华联食品批发部 商品：方便面 数量：4 单价：3.10 金额：12.40 ")).performClick();
		ShadowActivity.IntentForResult toBill = shadowOf(screen).getNextStartedActivityForResult();
		// The started bill takes type 5, the bill type of the purchase line that was tapped.
		assertEquals(5, toBill.intent.getIntExtra("billtype", 0));
		// 602 is the id of bill CG-20250110-0001, the bill that the tapped line belongs to.
		assertEquals(602L, toBill.intent.getLongExtra("billid", 0));
	}
}
