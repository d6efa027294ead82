/*
 * Robolectric tests of the settlement screen BalanceItemActivity. openForClient logs in, opens a
 * new settlement for result 151, waits for the total to show and picks a client. pickItem adds an
 * open item through ListBanlanceSelActivity, and editLine changes a line's amount in a dialog. sum
 * reads one number from the server database. Each picker's result is handed back with
 * receiveResult. The tests check totals, toasts, number prefixes and the rows written on save.
 */
package com.bravafen.yatapp.ui.item;

import static com.bravafen.yatapp.ui.stat.MoneyScreens.row;
import static com.bravafen.yatapp.ui.stat.MoneyScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.ui.GoodsScreens;
import com.bravafen.yatapp.ui.list.ListBanlanceSelActivity;
import com.bravafen.yatapp.ui.sel.SelClientActivity;
import com.bravafen.yatapp.ui.stat.MoneyScreens;
import com.bravafen.yatapp.widgets.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BalanceItemTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	// A new settlement of billType for client, opened as the balance list opens it.
	private BalanceItemActivity openForClient(int billType, String client) throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		Intent intent = new Intent(main, BalanceItemActivity.class);
		intent.putExtra("billtype", billType);
		// A billid of 0 opens an empty, new settlement.
		intent.putExtra("billid", 0L);
		main.startActivityForResult(intent, 151);
		final BalanceItemActivity bal = (BalanceItemActivity) Screens.open(shadowOf(main).getNextStartedActivityForResult().intent);
		// A non-empty total shows that the screen has loaded, which must happen before the client
		// field is tapped.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(bal.findViewById(android.R.id.content), R.id.tv_SumMoney).length() > 0;
			}
		});
		bal.findViewById(R.id.tv_client).performClick();
		Intent started = shadowOf(bal).getNextStartedActivityForResult().intent;
		SelClientActivity sel = (SelClientActivity) Screens.open(started);
		final XListView clients = (XListView) sel.findViewById(R.id.clientif);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return clients.getAdapter() != null && GoodsScreens.rows(clients) > 0;
			}
		});
		// If no row matches, nothing is picked, and the client assertion below fails.
		for (int i = 0; i < GoodsScreens.rows(clients); i++) {
			if (GoodsScreens.rowText(clients, i).contains(client)) {
				GoodsScreens.row(clients, i).performClick();
				break;
			}
		}
		shadowOf(bal).receiveResult(started, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
		assertEquals(client, text(bal.findViewById(android.R.id.content), R.id.tv_client));
		return bal;
	}

	// Taps 选择单据 and picks the open item of that bill number; returns how many items showed.
	private int pickItem(BalanceItemActivity bal, String billNo) throws Exception {
		bal.findViewById(R.id.tv_additem).performClick();
		Intent started = shadowOf(bal).getNextStartedActivityForResult().intent;
		ListBanlanceSelActivity sel = (ListBanlanceSelActivity) Screens.open(started);
		final XListView items = (XListView) sel.findViewById(R.id.lv_ListView);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return items.getAdapter() != null && GoodsScreens.rows(items) > 0;
			}
		});
		for (int i = 0; i < GoodsScreens.rows(items); i++) {
			if (GoodsScreens.rowText(items, i).contains(billNo)) {
				GoodsScreens.row(items, i).performClick();
				break;
			}
		}
		// 151 is set only once a row has been picked and returned, so this also checks that billNo
		// was listed.
		assertEquals(151, shadowOf(sel).getResultCode());
		shadowOf(bal).receiveResult(started, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
		// Counted from the picker's list after the pick, so this is how many items the picker
		// showed.
		return GoodsScreens.rows(items);
	}

	// Taps line i and types amount as this settlement's amount, then 确定.
	private void editLine(BalanceItemActivity bal, int i, String amount) {
		ListView lines = (ListView) bal.findViewById(R.id.lv_detail);
		// The row view is passed with position i and id i, as a tap on the row would give.
		lines.performItemClick(row(lines, i), i, i);
		View dlg = MoneyScreens.dialogWith(R.id.edt_PayMoney);
		((EditText) dlg.findViewById(R.id.edt_PayMoney)).setText(amount);
		dlg.findViewById(R.id.dialog_sure).performClick();
	}

	private double sum(String sql) throws Exception {
		try (Connection c = rule.server.connect(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
			// Reads the first column of the first row only, so callers pass queries that yield one
			// value.
			rs.next();
			return rs.getDouble(1);
		}
	}

	// Both open items of 便民超市 picked, the second cut to 100, 600 paid in cash: the settlement
	// is saved with its number, its lines and its payment, and the items are settled that far.
	@Test
	public void aSettlementIsSaved() throws Exception {
		final BalanceItemActivity bal = openForClient(54, "便民超市");
		// Item XS-20241201-0003 is settled in full, and 阳光小卖部's is another client's.
		assertEquals(2, pickItem(bal, "QC-20241231-0001"));
		pickItem(bal, "XS-20250110-0001");
		ListView lines = (ListView) bal.findViewById(R.id.lv_detail);
		assertEquals(2, lines.getAdapter().getCount());
		assertEquals("结销合计：760.00", text(bal.findViewById(android.R.id.content), R.id.tv_SumMoney));
		editLine(bal, 1, "100");
		assertEquals("本次结销：100.00", text(row(lines, 1), R.id.tv_pay));
		assertEquals("结销合计：600.00", text(bal.findViewById(android.R.id.content), R.id.tv_SumMoney));

		bal.findViewById(R.id.tv_PayMoney).performClick();
		final ListView funds = (ListView) MoneyScreens.dialogWith(R.id.dlg_type_list).findViewById(R.id.dlg_type_list);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return funds.getAdapter() != null;
			}
		});
		// Idling lets the list lay out its rows, so getChildCount counts the two fund accounts
		// drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(2, funds.getChildCount());
		((EditText) funds.getChildAt(0).findViewById(R.id.edt_item)).setText("600");
		funds.getRootView().findViewById(R.id.dialog_sure).performClick();
		assertEquals("资金账户金额：600.00", text(bal.findViewById(android.R.id.content), R.id.tv_PayMoney));

		bal.findViewById(R.id.btn_save).performClick();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(bal.findViewById(android.R.id.content), R.id.tv_BillNo).startsWith("SJ-");
			}
		});
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(bal.findViewById(R.id.btn_save).isEnabled());
		// 151 is the result code the settlement returns to its list after saving.
		assertEquals(151, shadowOf(bal).getResultCode());
		String where = " WHERE BILLID = (SELECT ID FROM billitem WHERE BILLNO = '"
				+ text(bal.findViewById(android.R.id.content), R.id.tv_BillNo) + "')";
		// The saved settlement is read as the type-54 row with ID 1000 or more; after saving, its
		// STATE is 1.
		assertEquals(600, sum("SELECT SUMMONEY FROM billitem WHERE BILLTYPE = 54 AND ID >= 1000"), 1e-9);
		assertEquals(1, sum("SELECT STATE FROM billitem WHERE BILLTYPE = 54 AND ID >= 1000"), 1e-9);
		assertEquals(2, sum("SELECT COUNT(*) FROM balancedetail" + where), 1e-9);
		// The cut line is item 2, which was paid 100 of its 260.
		assertEquals(100, sum("SELECT PAYMONEY FROM balancedetail" + where + " AND RECPAYID = 2"), 1e-9);
		assertEquals(600, sum("SELECT PAYMONEY FROM billpay" + where + " AND FUNDID = 1"), 1e-9);
		// Item 1 is settled in full, 500 − 500 = 0; item 2 keeps 260 − 100 = 160.
		assertEquals(0, sum("SELECT REMAINMONEY FROM recpayitem_client WHERE ID = 1"), 1e-9);
		assertEquals(160, sum("SELECT REMAINMONEY FROM recpayitem_client WHERE ID = 2"), 1e-9);
	}

	// A picker form whose first field continues its line still lists the items.
	@Test
	public void aPickerFormStartingWithAContinuedFieldLists() throws Exception {
		try (Connection c = rule.server.connect(); Statement s = c.createStatement()) {
			// Marks the picker form's RELBILLNO field to continue its line; that field is taken
			// here as the form's first.
			s.executeUpdate("UPDATE formprop_app SET ISNEXTROW2 = '1' WHERE FORMNAME = 'TFMSELCLIENTRECPAY_54@G1' AND PROPFIELD = 'RELBILLNO'");
		}
		BalanceItemActivity bal = openForClient(54, "便民超市");
		assertEquals(2, pickItem(bal, "QC-20241231-0001"));
		// Only the picked item becomes a line.
		assertEquals(1, ((ListView) bal.findViewById(R.id.lv_detail)).getAdapter().getCount());
	}

	// A fee balance (3105, billtype 72) is numbered with its own prefix.
	@Test
	public void aFeeBalanceIsNumberedWithItsPrefix() throws Exception {
		final BalanceItemActivity bal = openForClient(72, "华联食品批发部");
		pickItem(bal, "CG-20250108-0001");
		bal.findViewById(R.id.btn_save).performClick();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !text(bal.findViewById(android.R.id.content), R.id.tv_BillNo).isEmpty();
			}
		});
		String billNo = text(bal.findViewById(android.R.id.content), R.id.tv_BillNo);
		// Type 72 is numbered FY-, whereas type 54 in the first test is numbered SJ-.
		assertTrue(billNo, billNo.startsWith("FY-"));
	}

	// More than is left to settle on an item is refused, and the line keeps its amount.
	@Test
	public void anAmountOverWhatMayBeSettledIsRefused() throws Exception {
		BalanceItemActivity bal = openForClient(54, "便民超市");
		pickItem(bal, "XS-20250110-0001");
		// 300 is more than the 260 left on this item.
		editLine(bal, 0, "300");
		assertEquals("本次结销金额不能大于可结销金额！", ShadowToast.getTextOfLatestToast());
		// The dialog stays open after the refusal so the amount can be typed again.
		assertTrue(MoneyScreens.dialogWith(R.id.edt_PayMoney).isShown());
		ListView lines = (ListView) bal.findViewById(R.id.lv_detail);
		// The refused 300 is not taken: the line and the total keep the full 260.
		assertEquals("本次结销：260.00", text(row(lines, 0), R.id.tv_pay));
		assertEquals("结销合计：260.00", text(bal.findViewById(android.R.id.content), R.id.tv_SumMoney));
	}
}
