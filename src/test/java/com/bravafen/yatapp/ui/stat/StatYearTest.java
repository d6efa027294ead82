/*
 * Checks the monthly goods comparison for 2024 with saved bills included. The test first writes
 * one sale's bill date straight into the database as midnight on 1 January, so that the year's
 * first instant must fall inside the year. It then picks the year on the query screen, passes that
 * screen's result back to the report and reads each goods row's monthly cells and yearly sum.
 */
package com.bravafen.yatapp.ui.stat;

import static com.bravafen.yatapp.ui.stat.MoneyScreens.row;
import static com.bravafen.yatapp.ui.stat.MoneyScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.Connection;
import java.sql.Statement;

@RunWith(RobolectricTestRunner.class)
public class StatYearTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	// 物品月销量对比 (3318) for 2024, saved bills included: each goods item's sales per month, the
	// March return counted against them; the January sale, dated midnight of New Year's Day, counts.
	@Test
	public void theMonthsOfAYearAreCompared() throws Exception {
		try (Connection c = rule.server.connect(); Statement s = c.createStatement()) {
			// The try-with-resources closes the statement and connection before the app logs in
			// and reads the changed date.
			s.executeUpdate("UPDATE billitem SET BILLDATE = TIMESTAMP '2024-01-01 00:00:00' WHERE BILLNO = 'XS-20240115-0001'");
		}
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		StatYearActivity stat = (StatYearActivity) Screens.open(new Intent(main, StatYearActivity.class));
		ListView list = (ListView) stat.findViewById(R.id.lv_year);
		ListAdapter shown = MoneyScreens.waitForNewAdapter(list, null);
		shadowOf(stat).clickMenuItem(R.id.itemQry);
		Intent started = shadowOf(stat).getNextStartedActivityForResult().intent;
		// The report starts its query screen with type 3; the test stops here if that changes.
		assertEquals(3, started.getIntExtra("type", 0));
		StatYearActivityMore more = (StatYearActivityMore) Screens.open(started);
		more.findViewById(R.id.tv_year).performClick();
		View dlg = MoneyScreens.dialogWith(R.id.np_year);
		((NumberPicker) dlg.findViewById(R.id.np_year)).setValue(2024);
		// The year reaches tv_year only once dialog_sure is pressed.
		dlg.findViewById(R.id.dialog_sure).performClick();
		assertEquals("2024", text(more.findViewById(android.R.id.content), R.id.tv_year));
		((CheckBox) more.findViewById(R.id.cb_bstat1)).setChecked(true);
		more.findViewById(R.id.btn_qry).performClick();
		assertEquals(80, shadowOf(more).getResultCode());
		shadowOf(stat).receiveResult(started, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());

		MoneyScreens.waitForNewAdapter(list, shown);
		assertEquals("2024年", text(stat.findViewById(android.R.id.content), R.id.tv_year));
		assertEquals(2, list.getAdapter().getCount());
		View water = row(list, 0);
		assertEquals("矿泉水（瓶）", text(water, R.id.tv_goods));
		// 30 in January, 0 in February and 20 in March give the year's 50.
		assertEquals("全年：50", text(water, R.id.tv_sum));
		assertEquals("1月:30", text(water, R.id.tv_m1));
		assertEquals("2月:0", text(water, R.id.tv_m2));
		assertEquals("3月:20", text(water, R.id.tv_m3));
		View noodles = row(list, 1);
		assertEquals("方便面（袋）", text(noodles, R.id.tv_goods));
		assertEquals("3月:15", text(noodles, R.id.tv_m3));
		// Only the March cell and the year sum are checked for the second goods item: 15 each.
		assertEquals("全年：15", text(noodles, R.id.tv_sum));
	}
}
