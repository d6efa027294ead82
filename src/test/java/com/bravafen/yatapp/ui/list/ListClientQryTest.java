/*
 * Opens the client list twice from the same login, with ctype "1" and then "2". It checks that
 * suppliers and customers each get their own title and their own rows. On the customer list, the
 * more screen is reached from the query menu item and is expected to receive the same ctype. A
 * name typed there, and later a category chosen in the tree picker, each narrow the list once the
 * more screen's result goes back. Tapping a row starts the client card with the client's id and
 * ctype.
 */
package com.bravafen.yatapp.ui.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.ui.GoodsScreens;
import com.bravafen.yatapp.ui.ListScreens;
import com.bravafen.yatapp.ui.item.ClientItemActivity;
import com.bravafen.yatapp.ui.sel.TreeTypeActivity;
import com.bravafen.yatapp.ui.sel.TreeTypeTest;
import com.bravafen.yatapp.widgets.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * The rule supplies a fresh server for the test, and the login and every list read go through it.
 */
@RunWith(RobolectricTestRunner.class)
public class ListClientQryTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	/**
	 * Turns the rows into one string, used both as the assertion message and as the text searched,
	 * so a failed check prints the whole list.
	 */
	private static String all(List<String> rows) {
		return rows.toString();
	}

	@Test
	public void customersAndSuppliersAreToldApartAndNarrowed() throws Exception {
		Activity main = Screens.login(rule.server, "ADMIN", "admin123");

		// 1025 opens the suppliers ("ctype" 1).
		Activity suppliers = Screens.open(new Intent(main, ListClientQryActivity.class).putExtra("ctype", "1"));
		assertEquals("供应商信息", ((TextView) suppliers.findViewById(R.id.toolbar_title)).getText().toString());
		List<String> rows = ListScreens.rows(ListScreens.list(suppliers), null);
		// Both suppliers must be there, and the customer must not, which shows that ctype "1"
		// filters by unit type.
		assertTrue(all(rows), all(rows).contains("华联食品批发部") && all(rows).contains("顺达饮料公司"));
		assertFalse(all(rows), all(rows).contains("便民超市"));

		// 1003 opens the customers ("ctype" 2).
		ListClientQryActivity customers = (ListClientQryActivity) Screens.open(
				new Intent(main, ListClientQryActivity.class).putExtra("ctype", "2"));
		assertEquals("客户信息", ((TextView) customers.findViewById(R.id.toolbar_title)).getText().toString());
		XListView list = ListScreens.list(customers);
		rows = ListScreens.rows(list, null);
		// The first customer row carries its category, and that category is the one the tree
		// narrows by further down.
		assertTrue(rows.get(0), rows.get(0).contains("便民超市") && rows.get(0).contains("类别：批发客户"));
		assertFalse(all(rows), all(rows).contains("华联食品批发部"));

		// Their more query, which knows the unit type.
		shadowOf(customers).clickMenuItem(R.id.itemQry);
		// A one-element holder that GoodsScreens.next fills with the Intent it opened; the same
		// Intent is needed later to send the more screen's result back.
		Intent[] started = new Intent[1];
		ListClientQryActivityMore more = (ListClientQryActivityMore) GoodsScreens.next(customers, started);
		// The more screen is expected to get ctype from the list, which is why its query knows the
		// unit type.
		assertEquals("2", started[0].getStringExtra("ctype"));
		((EditText) more.findViewById(R.id.edt_que_name)).setText("阳光");
		// The query handler is called directly with a null view, as if its button had been
		// pressed.
		more.selectWhere(null);
		// Delivers the more screen's result to the customer list under the Intent that started it,
		// so the list runs the narrowed query.
		GoodsScreens.back(customers, started[0], more);
		// The list is reread after the narrowed query, with its current adapter passed in.
		rows = ListScreens.rows(list, list.getAdapter());
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("阳光小卖部"));

		// A row opens its card.
		GoodsScreens.row(list, 0).performClick();
		ShadowActivity.IntentForResult toCard = shadowOf(customers).getNextStartedActivityForResult();
		assertEquals(ClientItemActivity.class.getName(), toCard.intent.getComponent().getClassName());
		// Client id 4 is 阳光小卖部, the only row left after the name search.
		assertEquals(4L, toCard.intent.getLongExtra("clientid", 0));
		assertEquals("2", toCard.intent.getStringExtra("ctype"));

		// A category taken with the tree's 确定, after 下级 on it, narrows the list to its clients.
		shadowOf(customers).clickMenuItem(R.id.itemQry);
		// The holder is reused, so started[0] now refers to the second more screen.
		more = (ListClientQryActivityMore) GoodsScreens.next(customers, started);
		// Opens the category tree for a result; the Intent that starts it is then taken from the
		// more screen's shadow.
		more.clienttype(null);
		Intent toTree = shadowOf(more).getNextStartedActivityForResult().intent;
		TreeTypeActivity tree = TreeTypeTest.openTree(toTree);
		// 下级 on the 批发客户 row goes into that category before 确定 confirms it.
		TreeTypeTest.row(tree, "批发客户").findViewById(R.id.tv_next).performClick();
		tree.findViewById(R.id.btn_ok).performClick();
		// The tree's result must reach the more screen before its query runs, or the query would
		// have no category.
		GoodsScreens.back(more, toTree, tree);
		more.selectWhere(null);
		GoodsScreens.back(customers, started[0], more);
		rows = ListScreens.rows(list, list.getAdapter());
		// Only 便民超市 is in 批发客户, as its row showed earlier, so the category alone leaves one
		// client.
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("便民超市"));
	}
}
