package com.bravafen.yatapp.ui.sel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.device.ScanManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bravafen.yatapp.AppDataAccess;
import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.ui.BarcodeActivity;
import com.bravafen.yatapp.ui.GoodsScreens;
import com.bravafen.yatapp.widgets.XListView;
import com.google.zxing.BarcodeFormat;
import com.mitanex.dataabstract.data.DataRow;
import com.mylhyl.zxing.scanner.ScannerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.Connection;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SelGoodsTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	// The Intent BillItemActivity.addGoods builds for a credit sale to client 3 from warehouse 1.
	static Intent addGoods(Activity from) {
		return new Intent(from, SelGoodsActivity.class).putExtra("stoid", 1L).putExtra("billtype", 6)
				.putExtra("clientid", 3L).putExtra("barcodetext", "").putExtra("keytype", "")
				.putExtra("sel", true).putExtra("defnum", "1");
	}

	// The quantity the first row shows.
	private static String quantity(XListView list) {
		return ((TextView) GoodsScreens.row(list, 0).findViewById(R.id.sum)).getText().toString();
	}

	@Test
	public void twoGoodsArePickedOneOfThemByBarcode() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		final SelGoodsActivity sel = (SelGoodsActivity) Screens.open(addGoods(main));
		final XListView list = (XListView) sel.findViewById(R.id.listview);
		GoodsScreens.waitForRows(list, 100);
		assertTrue(GoodsScreens.rowText(list, 0).contains("矿泉水"));

		// Tapped in the list.
		GoodsScreens.row(list, 0).performClick();
		final TextView num = (TextView) sel.findViewById(R.id.num);
		assertEquals("已选择1个", num.getText().toString());

		// The handheld scanner reads the tea's barcode: one more goods item, quantity 1.
		ScanManager.decode(sel, "6901234567908");
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "已选择2个".equals(num.getText().toString()) && GoodsScreens.rows(list) == 1;
			}
		});
		assertTrue(GoodsScreens.rowText(list, 0).contains("绿茶饮料"));
		assertEquals("1.0", quantity(list));

		// The camera reads the tea's code label (barcode style 1: goods codes): its quantity grows.
		shadowOf(sel).clickMenuItem(R.id.itemBarCode);
		Intent[] started = new Intent[1];
		BarcodeActivity camera = (BarcodeActivity) GoodsScreens.next(sel, started);
		assertTrue(((ScannerView) camera.findViewById(R.id.scanner_view)).decode("SP002", BarcodeFormat.CODE_128));
		assertTrue(camera.isFinishing());
		GoodsScreens.back(sel, started[0], camera);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "2.0".equals(quantity(list));
			}
		});
		assertEquals("已选择2个", num.getText().toString());
		// Its quantity typed in the row: the tea stays one line and takes the typed quantity.
		EditText sum = (EditText) GoodsScreens.row(list, 0).findViewById(R.id.sum);
		sum.getOnFocusChangeListener().onFocusChange(sum, true);
		sum.setText("3");

		sel.findViewById(R.id.sure).performClick();
		assertEquals(30, shadowOf(sel).getResultCode());
		List<DataRow> picked = AppDataAccess.getInstance().getListRow();
		assertEquals(2, picked.size());
		assertEquals("矿泉水", picked.get(0).getField("GOODSNAME"));
		assertEquals(1.0, picked.get(0).getField("NUM"));
		assertEquals("绿茶饮料", picked.get(1).getField("GOODSNAME"));
		assertEquals(3.0, picked.get(1).getField("NUM"));
	}

	@Test
	public void aScanSearchesItsTextOnly() throws Exception {
		try (Connection c = rule.server.connect()) {
			c.createStatement().execute("INSERT INTO sysparam (PARAMNAME, PARAMISUSE, PARAMVALUE) VALUES ('在选择商品窗口可按扩展信息检索', '1', 'NOTE')");
			c.createStatement().execute("UPDATE goodsitem SET NOTE = '同箱 6901234567908' WHERE ID = 3");
		}
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		// The bill passes a code label as a barcode: no goods has it as its barcode.
		final SelGoodsActivity sel = (SelGoodsActivity) Screens.open(addGoods(main).putExtra("barcodetext", "SP002").putExtra("keytype", "barcode"));
		final XListView list = (XListView) sel.findViewById(R.id.listview);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String footer = ((TextView) list.getFooterView()).getText().toString();
				return footer.equals(sel.getString(R.string.footerview_null)) || footer.equals(sel.getString(R.string.footerview_over));
			}
		});
		assertEquals(0, GoodsScreens.rows(list));

		// The tea's barcode finds the tea and the noodles whose note names it; the water's finds the water only.
		ScanManager.decode(sel, "6901234567908");
		GoodsScreens.waitForRows(list, 2);
		ScanManager.decode(sel, "6901234567892");
		final TextView num = (TextView) sel.findViewById(R.id.num);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "已选择1个".equals(num.getText().toString());
			}
		});
		assertEquals(1, GoodsScreens.rows(list));
		assertTrue(GoodsScreens.rowText(list, 0).contains("矿泉水"));
	}
}
