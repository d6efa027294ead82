/*
 * Logs in as the clerk and opens the goods list the same way the function list does. It checks
 * paging through the footer text: one page of 100 rows, then a click on the footer loads the
 * remaining 29. It also checks the first row's fields and that cost prices are masked for the
 * clerk. Finally, a name typed on the more screen, after its result goes back, leaves only the
 * oolong tea rows.
 */
package com.bravafen.yatapp.ui.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.ui.GoodsScreens;
import com.bravafen.yatapp.widgets.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListGoodsQryTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	@Test
	public void theGoodsListPagesAndItsMoreQueryNarrowsIt() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		// The Intent FuncItem.ExecuteFunc builds for 1014 物品信息.
		ListGoodsQryActivity screen = (ListGoodsQryActivity) Screens.open(new Intent(main, ListGoodsQryActivity.class));
		// The goods list has its own view id, so it is looked up directly rather than through
		// ListScreens.
		XListView list = (XListView) screen.findViewById(R.id.goods_list);
		// The footer is a TextView whose text tells whether more pages remain, so the paging
		// checks read it.
		TextView footer = (TextView) list.getFooterView();

		// 129 goods are in use: a page of 100, then the rest.
		GoodsScreens.waitForRows(list, 100);
		// After the first 100 rows the footer still offers more, since 129 goods exist.
		assertEquals("加载更多", footer.getText().toString());
		footer.performClick();
		// The second page adds 29 rows, making 129 in all, and the footer then reports the end.
		GoodsScreens.waitForRows(list, 129);
		assertEquals("没有更多了", footer.getText().toString());
		String first = GoodsScreens.rowText(list, 0);
		assertTrue(first, first.contains("矿泉水") && first.contains("编码：SP001") && first.contains("类别：瓶装水"));
		// The clerk may not see cost prices.
		assertTrue(first, first.contains("成本价：*****"));

		// The query menu item starts the more screen, which GoodsScreens.next opens from the
		// recorded start.
		shadowOf(screen).clickMenuItem(R.id.itemQry);
		Intent[] started = new Intent[1];
		ListGoodsQryActivityMore more = (ListGoodsQryActivityMore) GoodsScreens.next(screen, started);
		((EditText) more.findViewById(R.id.edt_goodsname)).setText("乌龙茶");
		// The query button's handler is called directly with a null view.
		more.btnQry(null);
		GoodsScreens.back(screen, started[0], more);

		// All 32 matches fit on one page of 100, so the footer reports the end right away.
		GoodsScreens.waitForRows(list, 32);
		assertEquals("没有更多了", footer.getText().toString());
		// Every listed row must contain the typed name, so the query is checked to narrow rather
		// than only to reorder the list.
		for (int i = 0; i < 32; i++) {
			assertTrue(GoodsScreens.rowText(list, i).contains("乌龙茶"));
		}
	}
}
