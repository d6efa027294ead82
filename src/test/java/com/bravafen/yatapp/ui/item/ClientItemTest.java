/*
 * Drives the customer card through Robolectric against the test server that Screens.Server
 * provides. One test adds a customer from a new sale's customer picker, picks its category on the
 * tree screen and saves it. It then checks the stored row over JDBC and hands the card's result
 * back to the picker and the picker's result to the bill. The other test checks that a user
 * without the add right gets a dialog and no card. Results move between screens by hand with
 * receiveResult, using each screen's own result code and intent, so the order of opening, clicking
 * and receiving matters.
 */
package com.bravafen.yatapp.ui.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.ui.bill.BillItemActivity;
import com.bravafen.yatapp.ui.sel.SelClientActivity;
import com.bravafen.yatapp.ui.sel.SelClientTest;
import com.bravafen.yatapp.ui.sel.TreeTypeActivity;
import com.bravafen.yatapp.widgets.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ClientItemTest {
	/**
	 * JUnit builds a new test class instance for each test method, so each test gets its own
	 * Screens.Server object; rule.server is used both for login and for direct JDBC checks.
	 */
	@Rule
	public Screens.Server rule = new Screens.Server();

	@Test
	public void aNewCustomerSavedFromTheCardReachesTheServerAndTheBill() throws Exception {
		// ADMIN may add customers (function 1003).
		Activity main = Screens.login(rule.server, "ADMIN", "admin123");
		BillItemActivity bill = SelClientTest.newSale(main);
		final SelClientActivity picker = SelClientTest.openPicker(bill);
		// The add item starts the card for a result rather than opening it in place, so the test
		// takes that recorded intent and builds the card from it itself.
		shadowOf(picker).clickMenuItem(R.id.itemAdd);
		ShadowActivity.IntentForResult toCard = shadowOf(picker).getNextStartedActivityForResult();
		// Request code 21 comes back later as the card's result code, which is asserted after the
		// save. clientid 0 goes with the new-customer title checked below.
		assertEquals(21, toCard.requestCode);
		assertEquals(0L, toCard.intent.getLongExtra("clientid", -1));
		assertEquals("2", toCard.intent.getStringExtra("ctype"));
		final ClientItemActivity card = (ClientItemActivity) Screens.open(toCard.intent);
		assertEquals("新增客户", ((TextView) card.findViewById(R.id.toolbar_title)).getText().toString());
		// The typed text is set only after the card's load is waited for, so nothing the load
		// fills in comes after the typing.
		Screens.waitForLoad();

		((EditText) card.findViewById(R.id.edt_clientname)).setText("新开杂货店");
		((EditText) card.findViewById(R.id.edt_linkman)).setText("孙涛");
		((EditText) card.findViewById(R.id.edt_mobilephone)).setText("13600000009");

		// The category, from the client categories
		card.findViewById(R.id.tv_clienttype).performClick();
		ShadowActivity.IntentForResult toTree = shadowOf(card).getNextStartedActivityForResult();
		assertEquals("往来单位类别", toTree.intent.getStringExtra("dataname"));
		final TreeTypeActivity tree = (TreeTypeActivity) Screens.open(toTree.intent);
		final ListView types = (ListView) tree.findViewById(R.id.listview);
		// Rows are read from the tree's adapter, so the test must first wait until an adapter is
		// set on the list.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return types.getAdapter() != null;
			}
		});
		// Row 1 is built through the adapter's getView rather than taken from the list's children,
		// and its tv_item is clicked directly.
		TextView retail = (TextView) types.getAdapter().getView(1, null, types).findViewById(R.id.tv_item);
		assertEquals("零售客户", retail.getText().toString());
		retail.performClick();
		// The tree's result code and intent are replayed into the card under the tree's own
		// starting intent, as Android would do on return; only then does tv_clienttype show the
		// picked category.
		shadowOf(card).receiveResult(toTree.intent, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
		assertEquals("零售客户", ((TextView) card.findViewById(R.id.tv_clienttype)).getText().toString());

		card.findViewById(R.id.btn_save).performClick();
		// The result code and the idlist are read only once the card is finishing.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return card.isFinishing();
			}
		});
		assertEquals(21, shadowOf(card).getResultCode());
		ArrayList<String> ids = shadowOf(card).getResultIntent().getStringArrayListExtra("idlist");
		assertEquals(1, ids.size());

		Connection c = rule.server.connect();
		try {
			PreparedStatement ps = c.prepareStatement("SELECT CLIENTNAME, LINKMAN, MOBILEPHONE, CTYPE, CLIENTTYPE, ISVALID FROM clientitem WHERE ID = ?");
			// The single entry of idlist is the new row's ID as text, so it is parsed back to a
			// long for the query.
			ps.setLong(1, Long.parseLong(ids.get(0)));
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals("新开杂货店", rs.getString(1));
			assertEquals("孙涛", rs.getString(2));
			assertEquals("13600000009", rs.getString(3));
			assertEquals(2, rs.getInt(4));
			assertEquals(203, rs.getLong(5));
			assertEquals(0, rs.getInt(6));
		} finally {
			c.close();
		}

		// Back in the picker only the new customer shows; picked, it goes into the bill.
		final XListView list = (XListView) picker.findViewById(R.id.clientif);
		// The picker's current adapter is kept, so the wait below can tell when the picker has set
		// a new one after receiving the card's result.
		final Object before = list.getAdapter();
		shadowOf(picker).receiveResult(toCard.intent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != before;
			}
		});
		// The count is written as 1 + 2: one customer row plus 2 entries that are not customer
		// rows.
		assertEquals(1 + 2, list.getCount());
		SelClientTest.row(picker, 0).performClick();
		// The picker's result is replayed into the bill under the picker's starting intent, and
		// the bill's client field must then show the new name.
		shadowOf(bill).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("新开杂货店", SelClientTest.clientField(bill).getText().toString());
	}

	@Test
	public void withoutTheNewRightTheCardDoesNotOpen() throws Exception {
		// The clerk has no NEWIN right on customers (function 1003).
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		SelClientActivity picker = SelClientTest.openPicker(SelClientTest.newSale(main));
		// Earlier starts are cleared, so the null check below sees only what the add click
		// started.
		shadowOf(picker).clearNextStartedActivities();
		shadowOf(picker).clickMenuItem(R.id.itemAdd);
		assertEquals("您没有新增权限，请与系统管理员联系！", Screens.dialogMessage());
		// The refusal dialog is the only outcome: no activity of any kind is started.
		assertNull(shadowOf(picker).getNextStartedActivity());
	}
}
