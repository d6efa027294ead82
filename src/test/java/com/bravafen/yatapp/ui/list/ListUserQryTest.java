/*
 * Opens the employee list as the clerk and narrows it in two ways through its more screen. One
 * test types a name fragment and expects two employees. The other picks a department in the tree
 * picker, checks that the more screen shows it, and expects only that department's employees. In
 * both, the more screen's result must go back to the list before the list is reread.
 */
package com.bravafen.yatapp.ui.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.ui.GoodsScreens;
import com.bravafen.yatapp.ui.ListScreens;
import com.bravafen.yatapp.ui.sel.TreeTypeActivity;
import com.bravafen.yatapp.widgets.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each test logs in again through its own open call on the rule's fresh server.
 */
@RunWith(RobolectricTestRunner.class)
public class ListUserQryTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	// 1002 员工信息, as the function list opens it.
	private ListUserQryActivity open() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		return (ListUserQryActivity) Screens.open(new Intent(main, ListUserQryActivity.class));
	}

	@Test
	public void theEmployeesAreNarrowedByTheirMoreScreen() throws Exception {
		ListUserQryActivity screen = open();
		XListView list = ListScreens.list(screen);
		List<String> rows = ListScreens.rows(list, null);
		// Five employees are listed before any query, and the second of them is 张敏 of 销售部.
		assertEquals(5, rows.size());
		assertTrue(rows.get(1), rows.get(1).contains("张敏") && rows.get(1).contains("部门：销售部") && rows.get(1).contains("手机：13600000002"));

		shadowOf(screen).clickMenuItem(R.id.itemQry);
		Intent[] started = new Intent[1];
		// GoodsScreens.next opens the more screen from the start recorded when the query menu item
		// was clicked, and stores its Intent in the holder.
		ListUserQryActivityMore more = (ListUserQryActivityMore) GoodsScreens.next(screen, started);
		((EditText) more.findViewById(R.id.et_worker_name)).setText("王");
		// The query handler is called directly with a null view.
		more.qry(null);
		GoodsScreens.back(screen, started[0], more);

		rows = ListScreens.rows(list, list.getAdapter());
		// The name fragment 王 matches two employees, listed as 王芳 and then 王小明.
		assertEquals(2, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("王芳"));
		assertTrue(rows.get(1), rows.get(1).contains("王小明"));
	}

	@Test
	public void aDepartmentPickedThereShowsAndNarrowsTheList() throws Exception {
		ListUserQryActivity screen = open();
		XListView list = ListScreens.list(screen);
		// The initial list is read and waited for before the query menu is used, so the later
		// reread compares against a loaded list.
		ListScreens.rows(list, null);

		shadowOf(screen).clickMenuItem(R.id.itemQry);
		Intent[] started = new Intent[1];
		ListUserQryActivityMore more = (ListUserQryActivityMore) GoodsScreens.next(screen, started);
		TextView dept = (TextView) more.findViewById(R.id.tv_worker_dept);
		// Tapping the department field starts the tree picker for a result.
		dept.performClick();
		Intent[] toTree = new Intent[1];
		TreeTypeActivity tree = (TreeTypeActivity) GoodsScreens.next(more, toTree);
		// The dataname extra sets what the tree is choosing, here a department.
		assertEquals("选择部门", toTree[0].getStringExtra("dataname"));
		final ListView depts = (ListView) tree.findViewById(R.id.listview);
		// The tree's list gets its adapter only after its data loads, so it is polled until then.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return depts.getAdapter() != null;
			}
		});
		// Each row view is built through the adapter, and the name of every row matching 销售部 is
		// clicked; the loop does not stop at the first match.
		for (int i = 0; i < depts.getAdapter().getCount(); i++) {
			View row = depts.getAdapter().getView(i, null, depts);
			TextView name = (TextView) row.findViewById(R.id.tv_item);
			if ("销售部".equals(name.getText().toString())) {
				name.performClick();
			}
		}
		// Returns the tree's result to the more screen, which shows the picked department in its
		// field.
		GoodsScreens.back(more, toTree[0], tree);
		assertEquals("销售部", dept.getText().toString());
		more.qry(null);
		GoodsScreens.back(screen, started[0], more);

		List<String> rows = ListScreens.rows(list, list.getAdapter());
		// Three employees belong to 销售部, and every remaining row must name it.
		assertEquals(3, rows.size());
		for (String row : rows) {
			assertTrue(row, row.contains("部门：销售部"));
		}
	}
}
