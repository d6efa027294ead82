/*
 * Logs in as the clerk and opens the stock query, which starts with all warehouses and shows
 * summed stock per goods item. A warehouse dialog opened from the header offers only the clerk's
 * warehouse, and choosing it reloads the rows. Then, after changing a layout setting in the
 * server's form table, tapping a row opens a dialog of that item's stock per warehouse, placed on
 * a white panel.
 */
package com.bravafen.yatapp.ui.qry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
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

import java.sql.Connection;
import java.util.List;

/**
 * The rule's server is queried both by the screens and directly through JDBC.
 */
@RunWith(RobolectricTestRunner.class)
public class QryStockTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	@Test
	public void theStockOfAWarehouseShowsAndAGoodsItemsWarehouses() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		// 4001 库存查询
		QryStockActivity screen = (QryStockActivity) Screens.open(new Intent(main, QryStockActivity.class));
		XListView list = ListScreens.list(screen);
		TextView head = (TextView) screen.findViewById(R.id.tv_head);
		// The query starts over all warehouses before any is picked.
		assertEquals("仓库：全部仓库", head.getText().toString());
		List<String> rows = ListScreens.rows(list, null);
		// Thirty rows are listed before any warehouse is picked.
		assertEquals(30, rows.size());
		// 矿泉水: 17 in 主仓库 and 5 in 门店仓.
		assertTrue(rows.get(0), rows.get(0).startsWith("矿泉水 ") && rows.get(0).contains("库存：22"));

		// The clerk may use 主仓库 only.
		head.performClick();
		// Tapping the header opened a dialog whose dia_list lists the warehouses that can be
		// picked.
		ListView stores = (ListView) ListScreens.dialogWith(R.id.dia_list).findViewById(R.id.dia_list);
		ListScreens.rows(stores, null);
		// Only one warehouse can be picked, so position 0 is 主仓库.
		assertEquals(1, stores.getAdapter().getCount());
		stores.performItemClick(stores.getAdapter().getView(0, null, stores), 0, 0);
		assertEquals("仓库：主仓库", head.getText().toString());
		rows = ListScreens.rows(list, list.getAdapter());
		// With 主仓库 alone, the water's stock drops from 22 to the 17 held there.
		assertTrue(rows.get(0), rows.get(0).startsWith("矿泉水 ") && rows.get(0).contains("库存：17"));

		// A goods item's stock per warehouse (those the clerk may use), laid out on one line.
		Connection c = rule.server.connect();
		try {
			// The layout setting is changed before the tap, so the dialog is built with it.
			c.createStatement().executeUpdate("UPDATE formprop_app SET ISNEXTROW2 = '1' WHERE FORMNAME = 'TFMGOODSSTOCK@G1'");
		} finally {
			// Closing the connection in finally releases it even if the update fails.
			c.close();
		}
		// Tapping the first row, the water, opens its stock dialog.
		GoodsScreens.row(list, 0).performClick();
		View dlg = ListScreens.dialogWith(R.id.listview);
		ListView stock = (ListView) dlg.findViewById(R.id.listview);
		// Its black rows lie on a white panel.
		assertEquals(Color.WHITE, ((ColorDrawable) ((View) stock.getParent()).getBackground()).getColor());
		List<String> lines = ListScreens.rows(stock, null);
		// The water is also held in 门店仓, but only the 主仓库 line is listed.
		assertEquals(1, lines.size());
		assertTrue(lines.get(0), lines.get(0).contains("主仓库") && lines.get(0).contains("库存：17"));
	}
}
