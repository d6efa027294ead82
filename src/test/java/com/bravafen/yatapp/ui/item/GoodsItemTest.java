/*
 * Drives the goods card and its auxiliary-unit screen through Robolectric against the rule's test
 * server. One test adds a goods item from the goods picker, then checks the stored goodsitem row,
 * the idlist handed back and the picker's refreshed list. The other opens an existing item from
 * the goods query list and adds a unit through GoodsItemDetailActivity. It checks the refusal and
 * the leave-without-saving path, then saves and reads goodsunit back. field and type locate a
 * unit-screen input by its field name and fill it. GoodsScreens.next and back carry each starting
 * intent and result between the screens.
 */
package com.bravafen.yatapp.ui.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.ui.GoodsScreens;
import com.bravafen.yatapp.ui.list.ListGoodsQryActivity;
import com.bravafen.yatapp.ui.sel.SelGoodsActivity;
import com.bravafen.yatapp.widgets.RowGoodsDetailItemView;
import com.bravafen.yatapp.widgets.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GoodsItemTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	// The input of the unit screen's field row for field.
	private static EditText field(GoodsItemDetailActivity screen, String field) {
		// Each child of R.id.layout is cast to RowGoodsDetailItemView, and the edt_value of the
		// first row whose getFieldName equals field is returned. With no match the test fails with
		// an AssertionError instead of returning null, so a renamed field shows up at once.
		LinearLayout rows = (LinearLayout) screen.findViewById(R.id.layout);
		for (int i = 0; i < rows.getChildCount(); i++) {
			RowGoodsDetailItemView row = (RowGoodsDetailItemView) rows.getChildAt(i);
			if (row.getFieldName().equals(field)) {
				return (EditText) row.findViewById(R.id.edt_value);
			}
		}
		throw new AssertionError("No field " + field);
	}

	// Typed as a person does: the field takes the focus, then the text.
	private static void type(EditText edt, String text) {
		edt.requestFocus();
		edt.setText(text);
	}

	@Test
	public void aNewGoodsItemSavedFromTheCardComesBackInIdlist() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		// The goods picker, as BillItemActivity.addGoods opens it.
		Intent pick = new Intent(main, SelGoodsActivity.class).putExtra("stoid", 1L).putExtra("billtype", 6)
				.putExtra("clientid", 3L).putExtra("barcodetext", "").putExtra("keytype", "")
				.putExtra("sel", true).putExtra("defnum", "1");
		// The extras mirror the bill's call: store 1, bill type 6 and client 3, with an empty
		// barcode and key type and a default quantity of "1".
		SelGoodsActivity sel = (SelGoodsActivity) Screens.open(pick);
		XListView list = (XListView) sel.findViewById(R.id.listview);
		GoodsScreens.waitForRows(list, 100);

		sel.findViewById(R.id.toolbar_add).performClick();
		// A one-slot array: GoodsScreens.next fills started[0] with the starting intent, which is
		// read on the next line and later handed to GoodsScreens.back so the card's result goes
		// back under it.
		Intent[] started = new Intent[1];
		final GoodsItemActivity card = (GoodsItemActivity) GoodsScreens.next(sel, started);
		// goodsid 0 goes with the new-goods title checked next.
		assertEquals(0L, started[0].getLongExtra("goodsid", -1));
		assertEquals("新增商品", ((TextView) card.findViewById(R.id.toolbar_title)).getText().toString());
		// The card's empty goods row is loaded before anything is typed.
		Screens.waitForLoad();
		((EditText) card.findViewById(R.id.edt_goodscode)).setText("SP900");
		((EditText) card.findViewById(R.id.edt_goodsname)).setText("柠檬茶");
		((EditText) card.findViewById(R.id.edt_goodsspec)).setText("500ml");
		((EditText) card.findViewById(R.id.edt_barcode)).setText("6920000900001");
		((EditText) card.findViewById(R.id.edt_unit)).setText("瓶");
		((EditText) card.findViewById(R.id.edt_priceretail)).setText("4.5");
		card.findViewById(R.id.btn_save).performClick();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return card.isFinishing();
			}
		});

		// 60 is the result code the card finishes with after this save. Its intent carries idlist,
		// the saved ids as strings.
		assertEquals(60, shadowOf(card).getResultCode());
		ArrayList<String> idlist = shadowOf(card).getResultIntent().getStringArrayListExtra("idlist");
		Connection c = rule.server.connect();
		try {
			// The ID is not known in advance, so the row is found by its unique name. The test
			// then requires idlist to be exactly that one ID, e.g. a row with ID 51 must come back
			// as ["51"].
			ResultSet rs = c.createStatement().executeQuery("SELECT ID, GOODSCODE, UNIT, PRICERETAIL FROM goodsitem WHERE GOODSNAME = '柠檬茶'");
			assertTrue(rs.next());
			assertEquals(Arrays.asList(String.valueOf(rs.getLong(1))), idlist);
			assertEquals("SP900", rs.getString(2));
			assertEquals("瓶", rs.getString(3));
			assertEquals(4.5, rs.getDouble(4), 0);
		} finally {
			c.close();
		}

		// The picker now shows just the new goods item.
		GoodsScreens.back(sel, started[0], card);
		GoodsScreens.waitForRows(list, 1);
		assertTrue(GoodsScreens.rowText(list, 0).contains("柠檬茶"));
	}

	@Test
	public void anAuxiliaryUnitIsAddedOnTheCard() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		ListGoodsQryActivity goods = (ListGoodsQryActivity) Screens.open(new Intent(main, ListGoodsQryActivity.class));
		XListView list = (XListView) goods.findViewById(R.id.goods_list);
		GoodsScreens.waitForRows(list, 100);
		// Row 1 of the query list must be the seed's tea item before it is clicked, so a change in
		// the seed's order fails here rather than later.
		assertTrue(GoodsScreens.rowText(list, 1).contains("绿茶饮料"));
		GoodsScreens.row(list, 1).performClick();
		Intent[] started = new Intent[1];
		final GoodsItemActivity card = (GoodsItemActivity) GoodsScreens.next(goods, started);
		final EditText name = (EditText) card.findViewById(R.id.edt_goodsname);
		// The name field reaching the item's name is used as the sign that the item's data has
		// been loaded onto the card.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return name.getText().toString().equals("绿茶饮料");
			}
		});
		final LinearLayout units = (LinearLayout) card.findViewById(R.id.lay_unit);
		// The item starts with no auxiliary unit, so lay_unit has no rows yet.
		assertEquals(0, units.getChildCount());

		card.findViewById(R.id.tv_addunit).performClick();
		Intent[] startedUnit = new Intent[1];
		// startedUnit is reused for the second opening below, so after each GoodsScreens.next it
		// holds the latest starting intent.
		final GoodsItemDetailActivity unit = (GoodsItemDetailActivity) GoodsScreens.next(card, startedUnit);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The unit screen is ready once it has built its 3 field rows, the UNIT, RATIO and
				// BARCODE rows that field() looks up.
				return ((LinearLayout) unit.findViewById(R.id.layout)).getChildCount() == 3;
			}
		});
		assertEquals("添加辅助单位", ((TextView) unit.findViewById(R.id.toolbar_title)).getText().toString());

		// The base unit is refused, another one is taken.
		type(field(unit, "UNIT"), "瓶");
		type(field(unit, "RATIO"), "12");
		// A scanned barcode keeps the typed ratio.
		((View) field(unit, "BARCODE").getParent()).findViewById(R.id.tv_scan).performClick();
		shadowOf(unit).receiveResult(shadowOf(unit).getNextStartedActivityForResult().intent, 120,
				new Intent().putExtra("name", "BARCODE").putExtra("barcode", "6920000000019"));
		// Receiving a barcode must leave RATIO at the typed 12.
		assertEquals("12", field(unit, "RATIO").getText().toString());
		unit.findViewById(R.id.btn_Ok).performClick();
		// With UNIT equal to the item's base unit, OK only shows the toast and the screen stays
		// open. After UNIT is changed, the same button finishes it.
		assertEquals("辅助单位不能与基本单位一致", ShadowToast.getTextOfLatestToast());
		assertTrue(!unit.isFinishing());
		type(field(unit, "UNIT"), "箱");
		unit.findViewById(R.id.btn_Ok).performClick();
		assertTrue(unit.isFinishing());
		GoodsScreens.back(card, startedUnit[0], unit);
		// The card shows the unit as one auxiliary unit equal to RATIO base units, built here from
		// UNIT 箱, RATIO 12 and the item's base unit 瓶.
		assertEquals("1箱 = 12瓶", ((TextView) units.getChildAt(0)).getText().toString());

		// Leaving the unit, opened again, without saving keeps it on the card.
		units.getChildAt(0).performClick();
		final GoodsItemDetailActivity again = (GoodsItemDetailActivity) GoodsScreens.next(card, startedUnit);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((LinearLayout) again.findViewById(R.id.layout)).getChildCount() == 3;
			}
		});
		// Home on the reopened unit screen brings up a confirmation dialog. Its positive button
		// leaves without saving, and the card's unit row must read exactly as before.
		shadowOf(again).clickMenuItem(android.R.id.home);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return again.isFinishing();
			}
		});
		GoodsScreens.back(card, startedUnit[0], again);
		assertEquals("1箱 = 12瓶", ((TextView) units.getChildAt(0)).getText().toString());

		card.findViewById(R.id.btn_save).performClick();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return card.isFinishing();
			}
		});
		// The existing item keeps its ID, so idlist is ["2"] and goodsunit is read with GOODSID =
		// 2; the saved unit must have UNIT 箱 and RATIO 12.
		assertEquals(Arrays.asList("2"), shadowOf(card).getResultIntent().getStringArrayListExtra("idlist"));
		Connection c = rule.server.connect();
		try {
			ResultSet rs = c.createStatement().executeQuery("SELECT UNIT, RATIO FROM goodsunit WHERE GOODSID = 2");
			assertTrue(rs.next());
			assertEquals("箱", rs.getString(1));
			assertEquals(12.0, rs.getDouble(2), 0);
		} finally {
			c.close();
		}

		// The goods list shows the saved goods item.
		GoodsScreens.back(goods, started[0], card);
		GoodsScreens.waitForRows(list, 1);
		assertTrue(GoodsScreens.rowText(list, 0).contains("绿茶饮料"));
	}
}
