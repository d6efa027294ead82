/*
 * Tests bill scanning. ScanBillItemActivity looks a bill up by number, typed or read through
 * ScanManager.decode. ScanBillDetailActivity counts barcode scans against the bill's lines and
 * saves them as packdetail rows. ScanBillResultActivity compares scanned with billed quantities,
 * and ScanParamActivity holds the two prompt switches. The screens are built with Robolectric
 * controllers kept in entry and scanning, so the tests pause, resume and destroy them by hand to
 * stand in for the back stack. Every test enters through start(), which sets the barcode-format
 * parameter before logging in. Waits for screens, toasts and database rows all go through
 * Screens.waitFor.
 */
package com.bravafen.yatapp.ui.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.device.ScanManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.ui.GoodsScreens;
import com.bravafen.yatapp.ui.ScanParamActivity;
import com.bravafen.yatapp.ui.bill.BillItemActivity;
import com.bravafen.yatapp.widgets.CustomSearchView;
import com.bravafen.yatapp.widgets.UISwitchButton;
import com.bravafen.yatapp.widgets.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ScanBillTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	// Seed bill 601: a sale of 3 water (6901234567892) and 2 tea (6901234567908), not packed yet.
	private static final String SALE = "XS-20250110-0001";
	private static final String WATER = "6901234567892";
	private static final String TEA = "6901234567908";
	/**
	 * NOODLES is a barcode that is not on the sale, which the prompt test relies on.
	 */
	private static final String NOODLES = "6901234567915";

	/**
	 * Set by start() and openScanning respectively; tests then pause, resume or destroy them so
	 * that only the screen in front is resumed.
	 */
	private ActivityController<ScanBillItemActivity> entry;
	private ActivityController<ScanBillDetailActivity> scanning;

	@Test
	public void aBillIsFoundByItsNumberAndOpened() throws Exception {
		ScanBillItemActivity scan = start();
		typeBillNo(scan, SALE);
		Intent started = next(scan);
		assertEquals(ScanBillDetailActivity.class.getName(), started.getComponent().getClassName());
		// billtype 6 and billid 601 identify the seed sale.
		assertEquals(6, started.getIntExtra("billtype", 0));
		assertEquals(601L, started.getLongExtra("billid", 0));
		ScanBillDetailActivity detail = openScanning(started);
		assertEquals("已扫码0个", text(detail, R.id.tv_count));

		// Back on the number screen, the handheld scanner reads a purchase whose goods were all
		// scanned: the bill itself opens.
		scanning.pause().stop().destroy();
		entry.resume();
		ScanManager.decode(scan, "CG-20250110-0001");
		started = next(scan);
		assertEquals(BillItemActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(602L, started.getLongExtra("billid", 0));
		// A bill whose goods were all scanned opens BillItemActivity with scanbill 2, together
		// with a toast saying scanning is already confirmed.
		assertEquals(2, started.getIntExtra("scanbill", 0));
		assertEquals("当前单据已扫码确认完成，不能进行扫码操作！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twoScansAreCountedAgainstTheLinesAndSaved() throws Exception {
		ScanBillDetailActivity detail = openSale();
		scanGoods(detail, WATER, "已扫码1个");
		scanGoods(detail, WATER, "已扫码2个");
		assertTrue(GoodsScreens.rowText(list(detail), 0).contains("矿泉水"));
		assertTrue(GoodsScreens.rowText(list(detail), 0).contains("1.0瓶"));
		// No prompt appears, because two scans stay within the bill's 3 water.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		tap(detail.findViewById(R.id.btn_save));
		Intent started = nextForResult(detail);
		assertEquals(ScanBillResultActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(601L, started.getLongExtra("billid", 0));
		// Two water scans must leave two packdetail rows for goods 1 on bill 601, summing to 2.0.
		// The join also requires the bill to carry PACKUSERID 2 and a non-null PACKDATE after the
		// save.
		try (Connection c = rule.server.connect();
				PreparedStatement ps = c.prepareStatement("SELECT COUNT(*), SUM(k.NUM), MAX(b.PACKUSERID), MAX(b.PACKDATE)"
						+ " FROM packdetail k JOIN billitem b ON b.ID = k.BILLID WHERE k.BILLID = 601 AND k.GOODSID = 1")) {
			ResultSet rs = ps.executeQuery();
			rs.next();
			assertEquals(2, rs.getInt(1));
			assertEquals(2.0, rs.getDouble(2), 0);
			assertEquals(2, rs.getLong(3));
			assertTrue(rs.getTimestamp(4) != null);
		}
	}

	@Test
	public void goodsNotInTheBillPromptOnlyWhileTheSwitchIsOn() throws Exception {
		ScanBillDetailActivity detail = openSale();
		// With the missing-goods prompt on, decoding NOODLES asks first. The negative button then
		// leaves the list with no rows.
		ScanManager.decode(detail, NOODLES);
		assertEquals("当前扫码的商品【方便面】在单据中不存在，确定添加此商品吗？", Screens.dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(0, GoodsScreens.rows(list(detail)));

		// Both prompts are switched off in the scan settings of the screen's menu.
		ActivityController<ScanParamActivity> param = openParam(scanning);
		UISwitchButton noExists = (UISwitchButton) param.get().findViewById(R.id.sb_msg1);
		UISwitchButton overNum = (UISwitchButton) param.get().findViewById(R.id.sb_msg2);
		assertTrue(noExists.isChecked());
		assertTrue(overNum.isChecked());
		noExists.performClick();
		overNum.performClick();
		// Destroying the settings screen and resuming the scan screen stands for returning from
		// it. The switches must already be stored by then, or the next scan would prompt again.
		param.pause().stop().destroy();
		scanning.resume();

		ScanManager.decode(detail, NOODLES);
		waitForText(detail, R.id.tv_count, "已扫码1个");
		// getLatestAlertDialog still returns the earlier, dismissed prompt, so the check is that
		// it is not showing rather than that it is null.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(GoodsScreens.rowText(list(detail), 0).contains("方便面"));

		// Read back when the settings open again.
		param = openParam(scanning);
		assertFalse(((UISwitchButton) param.get().findViewById(R.id.sb_msg1)).isChecked());
		assertFalse(((UISwitchButton) param.get().findViewById(R.id.sb_msg2)).isChecked());
	}

	@Test
	public void anUnknownBillNumberIsRefused() throws Exception {
		ScanBillItemActivity scan = start();
		typeBillNo(scan, "XS-19990101-9999");
		// An unknown number gives only the toast; nothing is started.
		waitForToast("您输入单据编号没有查询到，请重新扫描或输入！");
		assertNull(shadowOf(scan).getNextStartedActivity());

		// A red-reversed sale is refused too.
		ScanManager.decode(scan, "XS-20250110-0002");
		assertEquals("当前输入的单据已红冲，不能操作！", Screens.dialogMessage());
		assertNull(shadowOf(scan).getNextStartedActivity());

		// With the server gone, the lookup logs in again, which fails too.
		rule.server.stop();
		ScanManager.decode(scan, SALE);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "请重新登录2！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			}
		});
	}

	// Opened offline, the scan screen has no bill, and its search box takes text.
	@Test
	public void theSearchBoxTakesTextWhileOffline() throws Exception {
		ScanBillItemActivity scan = start();
		typeBillNo(scan, SALE);
		Intent started = next(scan);
		entry.pause();
		// The network is removed after the number screen pauses but before the scan screen is
		// built, so the scan screen starts offline. It shows the network toast, yet its search box
		// still keeps typed text.
		shadowOf((ConnectivityManager) scan.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		scanning = Robolectric.buildActivity(ScanBillDetailActivity.class, started).setup();
		CustomSearchView search = (CustomSearchView) scanning.get().findViewById(R.id.edtValue);
		search.setEtText("矿泉水");
		assertEquals("矿泉水", search.getEtText());
		assertEquals("网络连接异常，请检查后重试！", ShadowToast.getTextOfLatestToast());
	}

	// A goods item the server gives no ratio is packed in its base unit, and a billed 2.4 shows as
	// it is.
	@Test
	public void aScanWithoutARatioCountsInBaseUnits() throws Exception {
		try (Connection c = rule.server.connect(); Statement s = c.createStatement()) {
			// The stored get_goods_bybarcode query is rewritten so its RATIO column comes back
			// NULL, and detail row 601 is billed as 2.4. The result's first row must then read 2.4
			// billed against 1.0 scanned.
			s.executeUpdate("UPDATE app_datasql SET SQLTEXT = REPLACE(SQLTEXT, 'CAST(1 AS DOUBLE PRECISION) AS RATIO',"
					+ " 'CAST(NULL AS DOUBLE PRECISION) AS RATIO') WHERE NAME = 'get_goods_bybarcode'");
			s.executeUpdate("UPDATE billdetail SET NUM = 2.4 WHERE ID = 601");
		}
		ScanBillDetailActivity detail = openSale();
		scanGoods(detail, WATER, "已扫码1个");

		tap(detail.findViewById(R.id.btn_save));
		ScanBillResultActivity result = (ScanBillResultActivity) Screens.open(nextForResult(detail));
		XListView rows = (XListView) result.findViewById(R.id.listview);
		GoodsScreens.waitForRows(rows, 2);
		assertEquals("2.4", ((TextView) GoodsScreens.row(rows, 0).findViewById(R.id.ref_num)).getText().toString());
		assertEquals("1.0", ((TextView) GoodsScreens.row(rows, 0).findViewById(R.id.pack_num)).getText().toString());
	}

	@Test
	public void theResultShowsScannedAgainstBilled() throws Exception {
		ScanBillDetailActivity detail = openSale();
		scanGoods(detail, WATER, "已扫码1个");
		scanGoods(detail, WATER, "已扫码2个");
		scanGoods(detail, TEA, "已扫码3个");
		scanGoods(detail, TEA, "已扫码4个");
		// A third tea is more than the bill's 2.
		ScanManager.decode(detail, TEA);
		// 2 already scanned + 1 now is more than the 2 billed, so the over-quantity prompt
		// appears. Its positive button accepts the scan, and the count goes to 5.
		assertEquals("当前商品【绿茶饮料】已扫码累计数量[2]+本次扫码数量[1]大于开单数量[2]，确定添加此商品吗？", Screens.dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForText(detail, R.id.tv_count, "已扫码5个");

		tap(detail.findViewById(R.id.btn_save));
		Intent started = nextForResult(detail);
		ScanBillResultActivity result = (ScanBillResultActivity) Screens.open(started);
		XListView rows = (XListView) result.findViewById(R.id.listview);
		GoodsScreens.waitForRows(rows, 2);
		View water = GoodsScreens.row(rows, 0);
		assertEquals("矿泉水", ((TextView) water.findViewById(R.id.goods_name)).getText().toString());
		assertEquals("3.0", ((TextView) water.findViewById(R.id.ref_num)).getText().toString());
		assertEquals("2.0", ((TextView) water.findViewById(R.id.pack_num)).getText().toString());
		// Water scanned 2 of 3 billed shows red, and tea scanned 3 of 2 shows blue, so the colour
		// of pack_num tells short from over.
		assertEquals(Color.RED, ((TextView) water.findViewById(R.id.pack_num)).getCurrentTextColor());
		View tea = GoodsScreens.row(rows, 1);
		assertEquals("绿茶饮料", ((TextView) tea.findViewById(R.id.goods_name)).getText().toString());
		assertEquals("2.0", ((TextView) tea.findViewById(R.id.ref_num)).getText().toString());
		assertEquals("3.0", ((TextView) tea.findViewById(R.id.pack_num)).getText().toString());
		assertEquals(Color.BLUE, ((TextView) tea.findViewById(R.id.pack_num)).getCurrentTextColor());

		// 完成 closes the result and the scan screen behind it.
		result.findViewById(R.id.btn_close).performClick();
		// After the close button, the result is replayed into the scan screen, which must then
		// finish too.
		GoodsScreens.back(detail, started, result);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void aBillScannedInFullOpensAsTheBillNextTime() throws Exception {
		ScanBillDetailActivity detail = openSale();
		scanGoods(detail, WATER, "已扫码1个");
		scanGoods(detail, TEA, "已扫码2个");
		// 3 water and 2 tea match the sale's lines exactly.
		scanGoods(detail, WATER, "已扫码3个");
		scanGoods(detail, TEA, "已扫码4个");
		scanGoods(detail, WATER, "已扫码5个");
		tap(detail.findViewById(R.id.btn_save));
		assertEquals(ScanBillResultActivity.class.getName(), next(detail).getComponent().getClassName());
		// The database is polled until PACKFLAG of bill 601 turns 1 after the save.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return packFlag(601) == 1;
			}
		});

		// Looked up again from the number screen, the sale opens as a bill.
		scanning.pause().stop().destroy();
		entry.resume();
		// The decode goes to the number screen through its controller, since scan is not kept in
		// this test.
		ScanManager.decode(entry.get(), SALE);
		Intent started = next(entry.get());
		assertEquals(BillItemActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(601L, started.getLongExtra("billid", 0));
	}

	/**
	 * Reads PACKFLAG of one bill over its own connection, closed by try-with-resources on each
	 * call, so it can be polled.
	 */
	private int packFlag(long billId) throws Exception {
		try (Connection c = rule.server.connect();
				PreparedStatement ps = c.prepareStatement("SELECT PACKFLAG FROM billitem WHERE ID = ?")) {
			ps.setLong(1, billId);
			ResultSet rs = ps.executeQuery();
			rs.next();
			return rs.getInt(1);
		}
	}

	// Logs in as the clerk, with the account set reading goods by barcode (商品条码格式 4), and opens
	// 扫一扫 as the function list would.
	private ScanBillItemActivity start() throws Exception {
		// The parameter is written before the login, on every test that uses start().
		try (Connection c = rule.server.connect();
				PreparedStatement ps = c.prepareStatement("UPDATE sysparam SET PARAMVALUE = '4' WHERE PARAMNAME = '商品条码格式'")) {
			ps.executeUpdate();
		}
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		main.startActivity(new Intent(main, ScanBillItemActivity.class));
		// The intent that main started is built into a controller by hand, and entry keeps it, so
		// the test owns the number screen's lifecycle.
		entry = Robolectric.buildActivity(ScanBillItemActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		return entry.get();
	}

	// The scan screen of the sale, with the number screen behind it paused.
	private ScanBillDetailActivity openSale() throws Exception {
		ScanBillItemActivity scan = start();
		typeBillNo(scan, SALE);
		return openScanning(next(scan));
	}

	// The scan screen started, shown once its bill is, with the number screen behind it paused.
	private ScanBillDetailActivity openScanning(Intent started) throws Exception {
		// The number screen is paused first, so only the scan screen is resumed.
		entry.pause();
		scanning = Robolectric.buildActivity(ScanBillDetailActivity.class, started).setup();
		// The shown bill number is the sign that the bill has loaded. This wait always expects
		// SALE, so openScanning suits only the sale's bill.
		waitForText(scanning.get(), R.id.tv_BillNo, SALE);
		return scanning.get();
	}

	// The scan settings, opened from the screen's menu while that screen pauses.
	private static ActivityController<ScanParamActivity> openParam(ActivityController<? extends Activity> from) {
		shadowOf(from.get()).clickMenuItem(R.id.itemParam);
		// The calling screen is paused after the menu click and before the settings screen is
		// built from the intent it started.
		from.pause();
		return Robolectric.buildActivity(ScanParamActivity.class, shadowOf(from.get()).getNextStartedActivity()).setup();
	}

	private static void typeBillNo(ScanBillItemActivity scan, String billNo) throws Exception {
		((CustomSearchView) scan.findViewById(R.id.edtValue)).setEtText(billNo);
		tap(scan.findViewById(R.id.btn_qry));
	}

	// A person does not tap twice within half a second (PubFunc.isFastClick).
	private static void tap(View button) throws InterruptedException {
		// 600 ms is more than the half-second window, so consecutive taps are never dropped as
		// fast clicks.
		Thread.sleep(600);
		button.performClick();
	}

	// The handheld scanner reads barcode; waits until the count shows count.
	private static void scanGoods(ScanBillDetailActivity detail, String barcode, String count) throws Exception {
		ScanManager.decode(detail, barcode);
		waitForText(detail, R.id.tv_count, count);
	}

	private static Intent next(final Activity from) throws Exception {
		final Intent[] started = new Intent[1];
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity takes the recorded start off the queue; the wait ends at
				// the first start that is not null.
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	// The screen from starts for a result (starts without one are passed over).
	private static Intent nextForResult(final Activity from) throws Exception {
		final Intent[] started = new Intent[1];
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
				// Robolectric records a plain startActivity with a request code of -1, so negative
				// codes are skipped to reach a start that expects a result.
				while (next != null && next.requestCode < 0) {
					next = shadowOf(from).getNextStartedActivityForResult();
				}
				started[0] = next == null ? null : next.intent;
				return started[0] != null;
			}
		});
		return started[0];
	}

	private static XListView list(Activity detail) {
		return (XListView) detail.findViewById(R.id.listview);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Waits until the TextView with id shows exactly value.
	 */
	private static void waitForText(final Activity a, final int id, final String value) throws Exception {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return value.equals(text(a, id));
			}
		});
	}

	/**
	 * Waits until the latest toast text equals value; an earlier toast with other text does not
	 * end the wait.
	 */
	private static void waitForToast(final String value) throws Exception {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return value.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
