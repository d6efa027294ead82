/*
 * Robolectric tests that drive a new bill of type 6 into the barcode camera and feed codes to the
 * ScannerView by calling decode directly. After login, newBill and pickClient, tapping the scan
 * icon opens Barcode2Activity for result. The first test hands the camera's result back to the
 * bill with receiveResult and checks the lines and total. The second test checks that the scanner
 * still takes codes after an error dialog and after the server is stopped. Both tests wait through
 * scan and waitForText, which poll with Screens.waitFor.
 */
package com.bravafen.yatapp.ui.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.ui.Barcode2Activity;
import com.google.zxing.BarcodeFormat;
import com.mylhyl.zxing.scanner.ScannerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BillScanTest {
	/**
	 * The rule supplies the server used to log in, and the second test stops it partway through.
	 */
	@Rule
	public Screens.Server rule = new Screens.Server();

	// The scan icon opens the camera; water is scanned twice and tea once (barcode style 1: goods
	// codes), and going back puts them into the bill.
	@Test
	public void goodsScannedOneAfterAnotherGoIntoTheBill() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		BillItemActivity bill = BillScreens.newBill(main, 6);
		BillScreens.pickClient(bill, "便民超市");
		assertEquals(View.VISIBLE, bill.findViewById(R.id.img_scan).getVisibility());
		bill.findViewById(R.id.img_scan).performClick();
		// The intent is kept so that receiveResult below can match the camera's result to this
		// request.
		Intent started = shadowOf(bill).getNextStartedActivityForResult().intent;
		final Barcode2Activity camera = (Barcode2Activity) Screens.open(started);
		ScannerView scanner = (ScannerView) camera.findViewById(R.id.scanner_view);
		final TextView picked = (TextView) camera.findViewById(R.id.tv_goods);

		scan(scanner, "SP001");
		// The first code must be answered before the second is held up, or the count would not yet
		// show it.
		waitForText(picked, "已选择1个");
		scan(scanner, "SP001");
		scan(scanner, "SP002");
		waitForText(picked, "已选择2个");

		camera.finish();
		// Robolectric does not deliver an activity result by itself, so the camera's result code
		// and intent are handed to the bill by hand.
		shadowOf(bill).receiveResult(started, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		assertEquals(2, BillScreens.lines(bill).getAdapter().getCount());
		assertTrue(BillScreens.lineText(bill, 0).contains("矿泉水"));
		assertTrue(BillScreens.lineText(bill, 0).contains("数量:2 "));
		assertTrue(BillScreens.lineText(bill, 1).contains("绿茶饮料"));
		assertTrue(BillScreens.lineText(bill, 1).contains("数量:1 "));
		assertEquals("合计金额：7.50", BillScreens.text(bill, R.id.tv_SumMoney));
	}

	// The camera reads on after a QR code without the goods name it is read by, and after a query
	// the server did not answer.
	@Test
	public void scanningGoesOnAfterAnUnreadCodeOrAFailedQuery() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		BillItemActivity bill = BillScreens.newBill(main, 6);
		BillScreens.pickClient(bill, "便民超市");
		bill.findViewById(R.id.img_scan).performClick();
		Barcode2Activity camera = (Barcode2Activity) Screens.open(shadowOf(bill).getNextStartedActivityForResult().intent);
		ScannerView scanner = (ScannerView) camera.findViewById(R.id.scanner_view);

		// In QR mode the code text must hold a goods-name item; "编码：SP001" holds only a code item,
		// so the dialog below is expected.
		camera.findViewById(R.id.rb_barcode2).performClick();
		scan(scanner, "编码：SP001");
		assertEquals("二维码信息中未解析出【商品名称】数据项", Screens.dialogMessage());
		// Switching back to goods-code mode lets the plain code SP001 be read again.
		camera.findViewById(R.id.rb_barcode).performClick();
		scan(scanner, "SP001");
		waitForText((TextView) camera.findViewById(R.id.tv_goods), "已选择1个");

		// With the server stopped, the SP002 queries fail. The test passes only if each scan is
		// decoded, so a failed query must not stop the camera.
		rule.server.stop();
		scan(scanner, "SP002");
		scan(scanner, "SP002");
	}

	// Holds a code in front of the camera until it decodes (a second after the last code is answered).
	private static void scan(final ScannerView scanner, final String code) throws Exception {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll advances the main looper 100 ms so that posted work and the scanner's
				// pause between codes can run; decode reports whether the code was taken.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return scanner.decode(code, BarcodeFormat.CODE_128);
			}
		});
	}

	private static void waitForText(final TextView view, final String text) throws Exception {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Compares the whole text, so a partial match does not end the wait.
				return text.equals(view.getText().toString());
			}
		});
	}
}
