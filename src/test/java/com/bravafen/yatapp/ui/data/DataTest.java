/*
 * Logs in as ADMIN and opens DataActivity with a dataName extra and SubjectTypeActivity with type
 * 3. It compares their toolbar titles and the row texts read through ListScreens with what the
 * seeded dictionary holds.
 */
package com.bravafen.yatapp.ui.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.ui.ListScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	@Test
	public void aDataListShowsTheItemsOfItsDataName() throws Exception {
		Activity main = Screens.login(rule.server, "ADMIN", "admin123");
		// 1009 结算方式
		Activity data = Screens.open(new Intent(main, DataActivity.class).putExtra("dataName", "结算方式"));
		assertEquals("结算方式", ((TextView) data.findViewById(R.id.toolbar_title)).getText().toString());
		List<String> rows = ListScreens.rows(ListScreens.list(data), null);
		// The rows must match exactly and in this order, each in the form of name, code and a
		// trailing space.
		assertEquals(Arrays.asList("现金 编码：01 ", "转账 编码：02 ", "支票 编码：03 ", "微信 编码：04 "), rows);

		// 1026 部门: the same dictionary, a tree, with each item's parent.
		Activity depts = Screens.open(new Intent(main, SubjectTypeActivity.class).putExtra("type", 3));
		assertEquals("部门", ((TextView) depts.findViewById(R.id.toolbar_title)).getText().toString());
		rows = ListScreens.rows(ListScreens.list(depts), null);
		// Uses contains, so other departments may be listed; a department with an empty code still
		// shows its parent.
		assertTrue(rows.toString(), rows.contains("销售部 编码： 上级：总部 "));
	}
}
