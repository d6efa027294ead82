/*
 * Robolectric tests of the clerk's function grid on the main screen. Each test logs in, waits for
 * the grid adapter, and taps entries by function tag as a user would. It then checks either the
 * intent the tap starts or the dialog that refuses it. Two tests first change the server's tables
 * over SQL, so the following login sees an account set that is not enabled or an extra right
 * granted to user 2.
 */
package com.bravafen.yatapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.bean.FuncItem;
import com.bravafen.yatapp.ui.bill.BillItemActivity;
import com.bravafen.yatapp.ui.list.ListBillQryActivity;
import com.bravafen.yatapp.ui.list.ListClientQryActivity;
import com.bravafen.yatapp.ui.list.ListGoodsQryActivity;
import com.bravafen.yatapp.ui.list.ListMoneyQryActivity;
import com.bravafen.yatapp.ui.list.ListUserQryActivity;
import com.bravafen.yatapp.ui.qry.QryStockActivity;
import com.bravafen.yatapp.ui.stat.StatMoneyDayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.sql.Connection;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FuncMenuTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	private MainActivity main;
	private GridView grid;

	/**
	 * The grid adapter is set some time after login, so taps must wait for it.
	 */
	private void loginAsClerk() throws Exception {
		main = (MainActivity) Screens.login(rule.server, "CLERK", "clerk123");
		grid = (GridView) main.findViewById(R.id.gv_func);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null;
			}
		});
	}

	// Taps the menu entry of this function, as a person would; what it started before is let go.
	private void tap(int tag) {
		// Empties Robolectric's queue of started activities, since each call pops one entry.
		// Afterwards the next-started checks see only what this tap starts.
		while (shadowOf(main).getNextStartedActivityForResult() != null) {
		}
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((FuncItem) grid.getAdapter().getItem(i)).getFuncTag() == tag) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		}
		// A missing tag fails the test instead of silently tapping nothing.
		throw new AssertionError("no menu entry " + tag);
	}

	/**
	 * Runs one update on a fresh connection, which is closed even if the statement throws.
	 */
	private void sql(String statement) throws Exception {
		Connection c = rule.server.connect();
		try {
			c.createStatement().executeUpdate(statement);
		} finally {
			c.close();
		}
	}

	/**
	 * Compares class names, because the intent names its target only by component. The tag is the
	 * assertion message, so a failure shows which entry broke.
	 */
	private Intent opened(int tag, Class<?> screen) {
		tap(tag);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertNotNull("" + tag, intent);
		assertEquals("" + tag, screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void everyFunctionOfTheClerksMenuOpensItsScreen() throws Exception {
		loginAsClerk();
		// The first cell is a TextView whose top compound drawable must be set.
		assertNotNull(((TextView) grid.getAdapter().getView(0, null, grid)).getCompoundDrawables()[1]);
		opened(1002, ListUserQryActivity.class);
		assertEquals("3", opened(1004, ListClientQryActivity.class).getStringExtra("ctype"));
		opened(1014, ListGoodsQryActivity.class);
		assertEquals(1, opened(3001, ListBillQryActivity.class).getIntExtra("billtype", 0));
		assertEquals(5, opened(3002, BillItemActivity.class).getIntExtra("billtype", 0));
		assertEquals(2, opened(3005, ListBillQryActivity.class).getIntExtra("billtype", 0));
		opened(4001, QryStockActivity.class);
		assertEquals(1, opened(6101, ListMoneyQryActivity.class).getIntExtra("MoneyType", 0));
		opened(6303, StatMoneyDayActivity.class);

		// This entry starts its screen for a result, so it is read with
		// getNextStartedActivityForResult. That call exposes request code 70 as well as billtype
		// 7.
		tap(3003);
		ShadowActivity.IntentForResult sale = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(70, sale.requestCode);
		assertEquals(BillItemActivity.class.getName(), sale.intent.getComponent().getClassName());
		assertEquals(7, sale.intent.getIntExtra("billtype", 0));
	}

	@Test
	public void scanningIsAnExtensionTheLicenceDoesNotGrant() throws Exception {
		loginAsClerk();
		tap(1262);
		assertEquals("此功能为“扩展功能”，请联系示例软件服务商！", Screens.dialogMessage());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void billFormsRefuseWhileTheAccountSetIsNotEnabled() throws Exception {
		// Changed before login so that the login already sees the account set as not enabled.
		sql("UPDATE sysparam SET PARAMISUSE = '0' WHERE PARAMNAME = '是否已启用账套'");
		loginAsClerk();
		tap(3003);
		assertEquals("当前账套还未启用，请启用账套后再执行此功能！", Screens.dialogMessage());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void theCashJournalRefusesAClerkWithOtherRight95() throws Exception {
		// Grants other-right 95 to user 2. The test expects this grant to block the tap on 6303,
		// so it relies on that row applying to the clerk.
		sql("INSERT INTO userpriother (USERID, OTHERID, ACCREDIT) VALUES (2, 95, 1)");
		loginAsClerk();
		tap(6303);
		assertEquals("您没有\"查看出纳日记账资金账户余额\"权限！", Screens.dialogMessage());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
