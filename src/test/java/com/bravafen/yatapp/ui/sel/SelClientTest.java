/*
 * Tests the client picker opened from the client field of a new credit sale. Shared static helpers
 * do the steps in order: newSale starts and loads the bill, openPicker taps its client field and
 * waits for the picker's first page, search replaces the list with the matches, and row gets a
 * client's view past the header. Picking a client finishes the picker with result code 20 and
 * leaves the picked row in AppDataAccess; delivering that result to the bill fills its client
 * field. Other tests check an empty search, a field right that masks a column, and a picker with
 * no layout rows.
 */
package com.bravafen.yatapp.ui.sel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravafen.yatapp.AppDataAccess;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.ui.GoodsScreens;
import com.bravafen.yatapp.ui.bill.BillItemActivity;
import com.bravafen.yatapp.widgets.RowItemView;
import com.bravafen.yatapp.widgets.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.Connection;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Every test logs in as the clerk on the rule's fresh server.
 */
@RunWith(RobolectricTestRunner.class)
public class SelClientTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	// A new credit sale (bill type 6), opened as the function list opens it (request 70).
	public static BillItemActivity newSale(Activity main) throws Exception {
		// Builds the same extras that the function list sets: bill type 6, billid 0 and isOrder
		// false.
		Intent intent = new Intent(main, BillItemActivity.class);
		intent.putExtra("billtype", 6);
		intent.putExtra("billid", 0);
		intent.putExtra("isOrder", false);
		// Starting the bill from main records a start with request 70, which is then consumed and
		// opened.
		main.startActivityForResult(intent, 70);
		final BillItemActivity bill = (BillItemActivity) Screens.open(shadowOf(main).getNextStartedActivityForResult().intent);
		// Runs the main looper for 100 ms so that tasks posted while the bill opens can run before
		// polling starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The bill is ready only once its body rows exist and its goods list has an adapter.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((LinearLayout) bill.findViewById(R.id.bill_body)).getChildCount() > 0
						&& ((ListView) bill.findViewById(R.id.list_goods)).getAdapter() != null;
			}
		});
		return bill;
	}

	// The bill's client field.
	public static EditText clientField(BillItemActivity bill) {
		LinearLayout body = (LinearLayout) bill.findViewById(R.id.bill_body);
		// Each child of the body is cast to RowItemView, and the row whose field name is
		// CLIENTNAME gives its value box.
		for (int i = 0; i < body.getChildCount(); i++) {
			RowItemView row = (RowItemView) body.getChildAt(i);
			if (row.getFieldName().equals("CLIENTNAME")) {
				return (EditText) row.findViewById(R.id.edt_value);
			}
		}
		// The field is missing when no row is named CLIENTNAME, and that fails the test.
		throw new AssertionError("No client field");
	}

	// Taps the bill's client field: the picker opens (request 20) and shows its first page.
	public static SelClientActivity openPicker(BillItemActivity bill) throws Exception {
		clientField(bill).performClick();
		// Peeking leaves the recorded start in place, so the next line can still take the same
		// start and open it.
		assertEquals(20, shadowOf(bill).peekNextStartedActivityForResult().requestCode);
		SelClientActivity picker = (SelClientActivity) Screens.open(shadowOf(bill).getNextStartedActivityForResult().intent);
		final XListView list = (XListView) picker.findViewById(R.id.clientif);
		// The picker's list gets its adapter once the first page arrives, so the picker is
		// returned only after that.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		return picker;
	}

	static String footer(XListView list) {
		// The footer's text reports the paging state, which tells whether more rows remain or none
		// were found.
		return ((TextView) list.getFooterView()).getText().toString();
	}

	// Types into the search box and presses 搜索; waits until the list is answered.
	static void search(final SelClientActivity picker, String text) throws Exception {
		final XListView list = (XListView) picker.findViewById(R.id.clientif);
		// The current adapter object is kept, because a search is taken as answered only once the
		// list holds a different adapter.
		final Object before = list.getAdapter();
		((EditText) picker.findViewById(R.id.search_et)).setText(text);
		picker.findViewById(R.id.btn_qry).performClick();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != before;
			}
		});
	}

	// The row as shown (position 0 is the first client).
	public static View row(SelClientActivity picker, int position) {
		XListView list = (XListView) picker.findViewById(R.id.clientif);
		// Header views come before the clients in the adapter, so their count is added; position 0
		// maps to the first client.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	@Test
	public void aClientPickedBySearchGoesBackToTheBill() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		BillItemActivity bill = newSale(main);
		SelClientActivity picker = openPicker(bill);
		assertEquals("请选择客户", ((TextView) picker.findViewById(R.id.toolbar_title)).getText().toString());
		final XListView list = (XListView) picker.findViewById(R.id.clientif);
		// The count includes the header and the footer, so the first page holds 30 clients.
		assertEquals(30 + 2, list.getCount());
		// 加载更多: the second page of customers
		list.getFooterView().performClick();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// 加载更多 brings in four more clients, making 34 plus the header and the footer.
				return list.getCount() == 34 + 2;
			}
		});
		assertEquals(picker.getString(R.string.footerview_over), footer(list));

		search(picker, "阳光");
		// The search leaves one client, plus the header and the footer.
		assertEquals(1 + 2, list.getCount());
		View row = row(picker, 0);
		assertEquals("阳光小卖部", ((TextView) row.findViewById(R.id.tv_Text)).getText().toString());
		// Clicking a client picks it and finishes the picker.
		row.performClick();

		assertTrue(picker.isFinishing());
		assertEquals(20, shadowOf(picker).getResultCode());
		// The picked client's row is left in AppDataAccess, and its ID 4 is 阳光小卖部.
		assertEquals(4L, AppDataAccess.getInstance().getTypeRow().getField("ID"));
		// Delivers the picker's result to the bill under the Intent that started the picker, as
		// the platform would when the picker closes.
		shadowOf(bill).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("阳光小卖部", clientField(bill).getText().toString());
	}

	@Test
	public void aSearchWithNoMatchShowsTheEmptyText() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		SelClientActivity picker = openPicker(newSale(main));
		search(picker, "没有这家");
		XListView list = (XListView) picker.findViewById(R.id.clientif);
		// Only the header and the footer remain, so no client matched.
		assertEquals(2, list.getCount());
		// The footer then shows the empty text rather than the end-of-list text.
		assertEquals(picker.getString(R.string.footerview_null), footer(list));
	}

	@Test
	public void fieldRightsMaskTheRowsAndAnEmptyLayoutStillLists() throws Exception {
		// The connection is closed at the end of the block, before the login.
		try (Connection c = rule.server.connect()) {
			// A right for user 2 with ISVIEW '0' on LINKMAN in the picker's query form should hide
			// the contact from the clerk.
			c.createStatement().execute("INSERT INTO userprifield (USERID, TABLENAME, FIELDNAME, ISVIEW) VALUES (2, 'TFMCLIENTQUERY2@G1', 'LINKMAN', '0')");
		}
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		BillItemActivity bill = newSale(main);
		SelClientActivity picker = openPicker(bill);
		search(picker, "阳光");
		String text = GoodsScreens.rowText((XListView) picker.findViewById(R.id.clientif), 0);
		// The hidden contact shows as stars while the phone, which has no such right, is still
		// shown.
		assertTrue(text, text.contains("联系人：*****") && text.contains("手机：13900000002"));

		// No layout rows for the picker: the clients are still listed and can be picked.
		try (Connection c = rule.server.connect()) {
			// Removes the picker's layout rows from the database before it is opened again.
			c.createStatement().execute("DELETE FROM formprop_app WHERE FORMNAME = 'TFMSELCLIENT@G1'");
		}
		// The same bill opens the picker again, so the new picker reads the layout after the rows
		// were removed.
		picker = openPicker(bill);
		row(picker, 0).performClick();
		// A client can still be picked, and the picker still finishes with result code 20.
		assertEquals(20, shadowOf(picker).getResultCode());
	}
}
