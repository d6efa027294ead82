/*
 * Robolectric test that goes from login through a new sale to the goods picker. It opens the
 * barcode screen from the picker's menu, feeds a code to the scanner view, and passes the camera
 * screen's result back to the picker. It checks the request and result codes, the extras carried
 * back, and that the picker then lists only the matching goods.
 */
package com.bravafen.yatapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.ui.bill.BillItemActivity;
import com.bravafen.yatapp.ui.sel.SelClientTest;
import com.bravafen.yatapp.ui.sel.SelGoodsActivity;
import com.bravafen.yatapp.widgets.XListView;
import com.google.zxing.BarcodeFormat;
import com.mylhyl.zxing.scanner.ScannerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	@Test
	public void aScannedCodeGoesBackToTheGoodsPicker() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		BillItemActivity bill = SelClientTest.newSale(main);
		bill.findViewById(R.id.tv_addgoods).performClick();
		final SelGoodsActivity picker = (SelGoodsActivity) Screens.open(shadowOf(bill).getNextStartedActivityForResult().intent);
		final XListView list = (XListView) picker.findViewById(R.id.listview);
		// Waits until the picker has loaded more than one row, so a later drop to one row can only
		// come from the scan.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GoodsScreens.rows(list) > 1;
			}
		});

		// 扫码 (request 120); the camera reads the code label of 方便面 (barcode style 1: goods codes).
		shadowOf(picker).clickMenuItem(R.id.itemBarCode);
		ShadowActivity.IntentForResult toCamera = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(120, toCamera.requestCode);
		BarcodeActivity camera = (BarcodeActivity) Screens.open(toCamera.intent);
		// The barcode option must be preselected when the screen is opened from the picker.
		assertTrue(((RadioButton) camera.findViewById(R.id.rb_barcode)).isChecked());
		// Feeds the code as if the camera had read it. Afterwards the camera screen must be
		// finishing, with result code 120 and the code in its extras.
		assertTrue(((ScannerView) camera.findViewById(R.id.scanner_view)).decode("SP003", BarcodeFormat.CODE_128));
		assertTrue(camera.isFinishing());
		assertEquals(120, shadowOf(camera).getResultCode());
		Intent result = shadowOf(camera).getResultIntent();
		assertEquals("SP003", result.getStringExtra("barcode"));
		assertTrue(result.getBooleanExtra("wbBarCode", false));

		// Robolectric does not pass results between activities on its own, so the result is
		// delivered to the picker by hand with the original request intent.
		shadowOf(picker).receiveResult(toCamera.intent, shadowOf(camera).getResultCode(), result);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GoodsScreens.rows(list) == 1;
			}
		});
		// The scanned code lands in the search box, and the list narrows to the one row that names
		// the goods.
		assertEquals("SP003", ((EditText) picker.findViewById(R.id.search_et)).getText().toString());
		assertTrue(GoodsScreens.rowText(list, 0).contains("方便面"));
	}
}
