package com.bravafen.yatapp.ui.bill;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.ui.GoodsScreens;
import com.bravafen.yatapp.ui.sel.SelClientActivity;
import com.bravafen.yatapp.ui.sel.SelGoodsActivity;
import com.bravafen.yatapp.widgets.RowItemView;
import com.bravafen.yatapp.widgets.XListView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.time.Duration;
import java.util.concurrent.Callable;

// What the bill tests do often: open a bill as the function list does, fill its header, add goods.
final class BillScreens {
	private BillScreens() {
	}

	// The function list opens a new bill of billtype for result 70 (FuncItem.ExecuteFunc).
	static BillItemActivity newBill(Activity main, int billType) throws Exception {
		Intent intent = new Intent(main, BillItemActivity.class);
		intent.putExtra("billtype", billType);
		intent.putExtra("billid", 0);
		intent.putExtra("isOrder", false);
		main.startActivityForResult(intent, 70);
		return waitForBill((BillItemActivity) Screens.open(shadowOf(main).getNextStartedActivityForResult().intent));
	}

	// An existing bill, opened as a bill list opens it.
	static BillItemActivity openBill(Activity main, int billType, long billId) throws Exception {
		Intent intent = new Intent(main, BillItemActivity.class);
		intent.putExtra("billtype", billType);
		intent.putExtra("billid", billId);
		intent.putExtra("isOrder", false);
		main.startActivityForResult(intent, 70);
		return waitForBill((BillItemActivity) Screens.open(shadowOf(main).getNextStartedActivityForResult().intent));
	}

	// Waits until the header fields and the goods list are shown; frames pass meanwhile, so the
	// toolbar's menu is there as on a device.
	static BillItemActivity waitForBill(final BillItemActivity bill) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((LinearLayout) bill.findViewById(R.id.bill_body)).getChildCount() > 0
						&& ((ListView) bill.findViewById(R.id.list_goods)).getAdapter() != null;
			}
		});
		return bill;
	}

	// The toolbar menu's item, as the overflow shows it.
	static MenuItem menuItem(BillItemActivity bill, int id) {
		return ((Toolbar) bill.findViewById(R.id.toolbar)).getMenu().findItem(id);
	}

	// Taps the menu item, which must be enabled.
	static void tapMenu(BillItemActivity bill, int id) {
		assertTrue(menuItem(bill, id).isEnabled());
		((Toolbar) bill.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
	}

	// The header field bound to field.
	static RowItemView field(BillItemActivity bill, String field) {
		LinearLayout body = (LinearLayout) bill.findViewById(R.id.bill_body);
		for (int i = 0; i < body.getChildCount(); i++) {
			RowItemView row = (RowItemView) body.getChildAt(i);
			if (row.getFieldName().equals(field)) {
				return row;
			}
		}
		throw new AssertionError("No header field " + field);
	}

	static EditText input(RowItemView row) {
		return (EditText) row.findViewById(R.id.edt_value);
	}

	static String text(BillItemActivity bill, int id) {
		return ((TextView) bill.findViewById(id)).getText().toString();
	}

	// Taps the client field and picks the client named name in the picker.
	static void pickClient(BillItemActivity bill, String name) throws Exception {
		input(field(bill, "CLIENTNAME")).performClick();
		Intent started = shadowOf(bill).getNextStartedActivityForResult().intent;
		SelClientActivity sel = (SelClientActivity) Screens.open(started);
		final XListView list = (XListView) sel.findViewById(R.id.clientif);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && GoodsScreens.rows(list) > 0;
			}
		});
		for (int i = 0; i < GoodsScreens.rows(list); i++) {
			View row = GoodsScreens.row(list, i);
			if (GoodsScreens.rowText(list, i).contains(name)) {
				row.performClick();
				shadowOf(bill).receiveResult(started, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
				return;
			}
		}
		throw new AssertionError("No client " + name);
	}

	// Taps 商品选择, ticks the goods named names in the picker and confirms.
	static void addGoods(BillItemActivity bill, String... names) throws Exception {
		bill.findViewById(R.id.tv_addgoods).performClick();
		Intent started = shadowOf(bill).getNextStartedActivityForResult().intent;
		SelGoodsActivity sel = (SelGoodsActivity) Screens.open(started);
		final XListView list = (XListView) sel.findViewById(R.id.listview);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && GoodsScreens.rows(list) > 0;
			}
		});
		for (String name : names) {
			boolean found = false;
			for (int i = 0; i < GoodsScreens.rows(list) && !found; i++) {
				if (GoodsScreens.rowText(list, i).contains(name)) {
					GoodsScreens.row(list, i).performClick();
					found = true;
				}
			}
			if (!found) {
				throw new AssertionError("No goods " + name);
			}
		}
		sel.findViewById(R.id.sure).performClick();
		shadowOf(bill).receiveResult(started, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
	}

	// The goods lines as the bill shows them.
	static ListView lines(BillItemActivity bill) {
		return (ListView) bill.findViewById(R.id.list_goods);
	}

	static String lineText(BillItemActivity bill, int i) {
		return GoodsScreens.rowText(lines(bill), i);
	}

	// Taps line i, types quantity into its 数量 field and confirms: the line screen returns 60.
	static void setQuantity(BillItemActivity bill, int i, String quantity) throws Exception {
		setLineField(bill, i, "数量", quantity);
	}

	// Taps line i, types value into its field captioned name and confirms.
	static void setLineField(BillItemActivity bill, int i, String name, String value) throws Exception {
		ListView list = lines(bill);
		list.getAdapter().getView(i, null, list).performClick();
		Intent started = shadowOf(bill).getNextStartedActivityForResult().intent;
		final BillItemDetailActivity detail = (BillItemDetailActivity) Screens.open(started);
		final LinearLayout layout = (LinearLayout) detail.findViewById(R.id.layout);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return layout.getChildCount() > 0;
			}
		});
		EditText num = null;
		for (int j = 0; j < layout.getChildCount(); j++) {
			View row = layout.getChildAt(j);
			if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
				num = (EditText) row.findViewById(R.id.edt_value);
			}
		}
		num.requestFocus();
		num.setText(value);
		detail.findViewById(R.id.btn_Ok).performClick();
		shadowOf(bill).receiveResult(started, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
	}

	// Presses 保存单据 and waits until the bill number shows.
	static void save(final BillItemActivity bill) throws Exception {
		bill.findViewById(R.id.btn_save).performClick();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !text(bill, R.id.tv_BillNo).equals("") && !bill.findViewById(R.id.btn_save).isEnabled();
			}
		});
	}

	// A cash sale (billtype 7) of 3 bottles of water and a tea to 华联食品批发部, saved.
	static BillItemActivity savedSale(Activity main) throws Exception {
		BillItemActivity bill = newBill(main, 7);
		pickClient(bill, "华联食品批发部");
		addGoods(bill, "矿泉水", "绿茶饮料");
		setQuantity(bill, 0, "3");
		save(bill);
		return bill;
	}

	// Presses 审核单据, confirms and waits until the bill shows as audited.
	static void audit(final BillItemActivity bill) throws Exception {
		bill.findViewById(R.id.btn_audit).performClick();
		confirm();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return bill.findViewById(R.id.iv_State).getVisibility() == View.VISIBLE;
			}
		});
	}

	// Presses 确定 in the confirmation shown last.
	static void confirm() throws Exception {
		Screens.dialogMessage();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	// The bill's header and lines as the server holds them.
	static Map<String, Object> billRow(Screens.Server rule, long id) throws Exception {
		List<Map<String, Object>> rows = query(rule, "SELECT * FROM billitem WHERE ID = ?", id);
		return rows.isEmpty() ? null : rows.get(0);
	}

	static List<Map<String, Object>> query(Screens.Server rule, String sql, Object... args) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		try (Connection c = rule.server.connect(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					Map<String, Object> row = new HashMap<String, Object>();
					for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
						row.put(rs.getMetaData().getColumnLabel(i).toUpperCase(), rs.getObject(i));
					}
					rows.add(row);
				}
			}
		}
		return rows;
	}

	static void execute(Screens.Server rule, String sql) throws Exception {
		try (Connection c = rule.server.connect(); PreparedStatement ps = c.prepareStatement(sql)) {
			ps.executeUpdate();
		}
	}

	// The list listId of the showing dialog that has one, once it has rows (a wait dialog may be
	// shown over it).
	static ListView dialogList(final int listId) throws Exception {
		final ListView[] found = new ListView[1];
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<Dialog> dialogs = ShadowDialog.getShownDialogs();
				for (int i = dialogs.size() - 1; i >= 0; i--) {
					Dialog d = dialogs.get(i);
					ListView list = d.isShowing() ? (ListView) d.findViewById(listId) : null;
					if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0) {
						found[0] = list;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}
}
