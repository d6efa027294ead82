/*
 * Drives the category and department tree picker in Robolectric against the test server rule, and
 * checks what it hands back to the screen that opened it. openTree, row and pick are static
 * helpers that other tests reuse to open a tree, find a row by its name and make a pick. The first
 * test goes from a sale bill to the goods picker, then to its advanced query, then to the tree.
 * Each result is fed back by hand, one screen at a time, until the goods list narrows to drinks.
 * The second test edits the database before login, so the tree meets a self-parented root and a
 * department that has a child.
 */
package com.bravafen.yatapp.ui.sel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.ui.GoodsScreens;
import com.bravafen.yatapp.ui.bill.BillItemActivity;
import com.bravafen.yatapp.ui.list.ListGoodsQryActivityMore;
import com.bravafen.yatapp.widgets.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TreeTypeTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	/**
	 * Opens the tree screen for intent and returns it only once its list has an adapter, because
	 * the list fills after the answer to its request arrives; callers can then read rows at once.
	 */
	public static TreeTypeActivity openTree(Intent intent) throws Exception {
		TreeTypeActivity tree = (TreeTypeActivity) Screens.open(intent);
		final ListView list = (ListView) tree.findViewById(R.id.listview);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		return tree;
	}

	// The row of the shown level whose name is name.
	public static View row(TreeTypeActivity tree, String name) {
		ListView list = (ListView) tree.findViewById(R.id.listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null view to reuse makes the adapter build the row afresh for each index, giving a
			// view to read and click without scrolling the list.
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.tv_item)).getText().toString())) {
				return row;
			}
		}
		// No row of the shown level matched, so the error names the wanted row to show which pick
		// failed.
		throw new AssertionError("no row " + name);
	}

	// Taps field on from, then the row name in the tree it opens, and hands the pick back.
	public static void pick(Activity from, int field, String name) throws Exception {
		from.findViewById(field).performClick();
		// The tap must have started an activity for result; Robolectric only records that start,
		// so the recorded intent is opened here as a real screen.
		Intent toTree = shadowOf(from).getNextStartedActivityForResult().intent;
		TreeTypeActivity tree = openTree(toTree);
		// The tap on the row's name, not on its 下级 button, picks the row and finishes the tree.
		row(tree, name).findViewById(R.id.tv_item).performClick();
		GoodsScreens.back(from, toTree, tree);
	}

	@Test
	public void aCategoryIsPickedWithItsChildren() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		BillItemActivity bill = SelClientTest.newSale(main);
		bill.findViewById(R.id.tv_addgoods).performClick();
		// The add-goods tap starts the goods picker for result, and the picker is opened from the
		// recorded intent; the wait for more than three rows lets row 2 be read safely.
		final SelGoodsActivity picker = (SelGoodsActivity) Screens.open(shadowOf(bill).getNextStartedActivityForResult().intent);
		final XListView goods = (XListView) picker.findViewById(R.id.listview);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GoodsScreens.rows(goods) > 3;
			}
		});
		// Unfiltered, row 2 is 方便面; the wait after the query relies on this row changing to know
		// that the filtered answer has come.
		assertTrue(GoodsScreens.rowText(goods, 2).contains("方便面"));

		// 高级查询 (request 30), then its category (request 35)
		shadowOf(picker).clickMenuItem(R.id.itemQry);
		ShadowActivity.IntentForResult toMore = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(30, toMore.requestCode);
		ListGoodsQryActivityMore more = (ListGoodsQryActivityMore) Screens.open(toMore.intent);
		more.findViewById(R.id.tv_goodstype).performClick();
		ShadowActivity.IntentForResult toTree = shadowOf(more).getNextStartedActivityForResult();
		assertEquals(35, toTree.requestCode);
		TreeTypeActivity tree = openTree(toTree.intent);
		// At the top level the path bar holds only the root crumb and the list shows two rows.
		assertEquals("选择商品类别", ((TextView) tree.findViewById(R.id.toolbar_title)).getText().toString());
		LinearLayout path = (LinearLayout) tree.findViewById(R.id.type_linear);
		assertEquals(">全部商品", ((TextView) path.getChildAt(0)).getText().toString());
		assertEquals(2, ((ListView) tree.findViewById(R.id.listview)).getAdapter().getCount());

		// 饮料 with its children 瓶装水 and 茶饮料 (110)
		row(tree, "饮料").findViewById(R.id.tv_item).performClick();
		// Tapping a category that has children finishes the tree at once with result code 110.
		assertTrue(tree.isFinishing());
		assertEquals(110, shadowOf(tree).getResultCode());
		Intent picked = shadowOf(tree).getResultIntent();
		// The pick carries the category and all its descendants, 102 for 饮料 followed by its two
		// children, both as an array and as the bracketed list "(102,104,105)".
		assertArrayEquals(new Object[]{102L, 104L, 105L}, (Object[]) picked.getSerializableExtra("childid"));
		assertEquals("(102,104,105)", picked.getStringExtra("ids"));
		assertTrue(picked.getBooleanExtra("childtype", false));
		// Robolectric does not deliver results by itself, so the tree's result reaches the query
		// screen here, under the tree's intent and code 110.
		shadowOf(more).receiveResult(toTree.intent, 110, picked);
		assertEquals("饮料", ((TextView) more.findViewById(R.id.tv_goodstype)).getText().toString());

		// 查询 (80): the picker shows the drinks only
		more.findViewById(R.id.btn_qry).performClick();
		assertEquals(80, shadowOf(more).getResultCode());
		// Only the picked category's own id, 102, goes back to the picker as typeid.
		assertEquals(102L, shadowOf(more).getResultIntent().getLongExtra("typeid", -1));
		shadowOf(picker).receiveResult(toMore.intent, 80, shadowOf(more).getResultIntent());
		// Both conditions are needed: more than three rows alone would already hold for the old,
		// unfiltered list.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GoodsScreens.rows(goods) > 3 && !GoodsScreens.rowText(goods, 2).contains("方便面");
			}
		});
		assertTrue(GoodsScreens.rowText(goods, 0).contains("矿泉水"));
		assertTrue(GoodsScreens.rowText(goods, 1).contains("绿茶饮料"));
		assertTrue(GoodsScreens.rowText(goods, 2).contains("乌龙茶"));

		// Down to 饮料's level, then 确定 takes 饮料 itself (115)
		tree = openTree(toTree.intent);
		// tv_next moves into 饮料's level without finishing the tree, and the path bar gains a
		// second crumb.
		row(tree, "饮料").findViewById(R.id.tv_next).performClick();
		assertEquals(">饮料", ((TextView) ((LinearLayout) tree.findViewById(R.id.type_linear)).getChildAt(1)).getText().toString());
		// row throws when the name is absent, so this checks that the level now lists 饮料's
		// children.
		row(tree, "茶饮料");
		// 确定 returns the parent of the shown level itself, by name and id, with code 115 instead
		// of the 110 of a row pick.
		tree.findViewById(R.id.btn_ok).performClick();
		assertEquals(115, shadowOf(tree).getResultCode());
		assertEquals("饮料", shadowOf(tree).getResultIntent().getStringExtra("name"));
		assertEquals(102L, shadowOf(tree).getResultIntent().getLongExtra("id", -1));
		// 下级 on the leaf 茶饮料 leaves the level as it was.
		row(tree, "茶饮料").findViewById(R.id.tv_next).performClick();
		// The count stays at two, the same children as before.
		assertEquals(2, ((ListView) tree.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void aSelfParentedRootAndADepartmentWithChildren() throws Exception {
		// The data is changed before login so the screens opened after it read the changed rows;
		// try-with-resources closes the connection.
		try (Connection c = rule.server.connect()) {
			// With 101 as its own parent, the pick below still expects each of 101 to 107 exactly
			// once, so collecting descendants must stop on this self-link.
			c.createStatement().execute("UPDATE dataitem SET PARENTID = 101 WHERE ID = 101");
			// Adds 销售一组 to the 选择部门 list under parent 2, giving that department a child.
			c.createStatement().execute("INSERT INTO dataitem (ID, DATATYPE, PARENTID, DATA2, DATAKIND, GROUPID) VALUES (10, '选择部门', 2, '销售一组', 0, 1)");
			// This parameter turns on the rule that a department with sub-departments can only be
			// chosen through one of them.
			c.createStatement().execute("INSERT INTO sysparam (PARAMNAME, PARAMISUSE, PARAMVALUE) VALUES ('部门选择时存在下级部门只能选择下级部门', '1', '')");
		}
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		// The root 全部商品 is its own parent: picked, it brings every category once.
		TreeTypeActivity tree = openTree(new Intent(main, TreeTypeActivity.class).putExtra("dataname", "商品类别"));
		row(tree, "全部商品").findViewById(R.id.tv_item).performClick();
		assertEquals(110, shadowOf(tree).getResultCode());
		assertEquals("(101,102,103,104,105,106,107)", shadowOf(tree).getResultIntent().getStringExtra("ids"));

		// 销售部 has a child, so it cannot be picked; the level shown stays as it was.
		tree = openTree(new Intent(main, TreeTypeActivity.class).putExtra("dataname", "选择部门"));
		// The blocked pick shows a toast and neither finishes nor reloads the level, which still
		// has two rows.
		row(tree, "销售部").findViewById(R.id.tv_item).performClick();
		assertEquals("该部门包含下级部门，请选择下级部门", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ((ListView) tree.findViewById(R.id.listview)).getAdapter().getCount());
		row(tree, "管理部").findViewById(R.id.tv_item).performClick();
		assertEquals(110, shadowOf(tree).getResultCode());
		// 管理部 has no children, so its pick carries only its own id, 1.
		assertEquals("(1)", shadowOf(tree).getResultIntent().getStringExtra("ids"));
	}
}
