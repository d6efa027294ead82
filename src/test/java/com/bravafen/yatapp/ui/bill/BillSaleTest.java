/*
 * Builds 采购退货单 and 采购入库单 bills on screen with BillScreens: picking a client, adding goods, setting
 * quantities and dates, then saving. It reads the saved billitem and billdetail rows back from the
 * server. Other tests change server tables or parameters before login, such as a null goods ratio
 * or the money format. Two more check a handler's department and the shared bill picture.
 */
package com.bravafen.yatapp.ui.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.ui.GoodsScreens;
import com.bravafen.yatapp.ui.PreBillItemActivity;
import com.bravafen.yatapp.ui.stat.MoneyScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BillSaleTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	// 采购退货单 (3003): client, two goods (purchase price 1.00 and 2.20), 3 bottles of water; saved,
	// numbered by the server, and opened again from it.
	@Test
	public void aSaleIsSavedAndReadBack() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		BillItemActivity bill = BillScreens.newBill(main, 7);
		// A new bill of type 7 starts with 主仓库 as its store.
		assertEquals("主仓库", BillScreens.input(BillScreens.field(bill, "DESTSTONAME")).getText().toString());
		BillScreens.pickClient(bill, "华联食品批发部");
		assertEquals("华联食品批发部", BillScreens.input(BillScreens.field(bill, "CLIENTNAME")).getText().toString());
		BillScreens.addGoods(bill, "矿泉水", "绿茶饮料");
		assertEquals(2, BillScreens.lines(bill).getAdapter().getCount());
		// One of each, 1.00 + 2.20 = 3.20.
		assertEquals("合计金额：3.20", BillScreens.text(bill, R.id.tv_SumMoney));
		// 清除 in the bill date's dialog keeps the date.
		String date = BillScreens.text(bill, R.id.tv_BillDate);
		bill.findViewById(R.id.tv_BillDate).performClick();
		MoneyScreens.dialogWith(R.id.dialog_clear).findViewById(R.id.dialog_clear).performClick();
		assertEquals(date, BillScreens.text(bill, R.id.tv_BillDate));

		// With 3 bottles the total is 3 × 1.00 + 2.20 = 5.20. The trailing space in "数量:3 " keeps
		// 30 from matching.
		BillScreens.setQuantity(bill, 0, "3");
		assertTrue(BillScreens.lineText(bill, 0).contains("数量:3 "));
		assertTrue(BillScreens.lineText(bill, 0).contains("金额:3.00"));
		assertEquals("合计金额：5.20", BillScreens.text(bill, R.id.tv_SumMoney));
		assertEquals("（共2个）", BillScreens.text(bill, R.id.tv_GoodsCount));

		BillScreens.save(bill);
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		String billNo = BillScreens.text(bill, R.id.tv_BillNo);
		assertTrue(billNo, billNo.startsWith("CT-"));

		List<Map<String, Object>> heads = BillScreens.query(rule, "SELECT * FROM billitem WHERE BILLNO = ?", billNo);
		assertEquals(1, heads.size());
		Map<String, Object> head = heads.get(0);
		assertEquals(7, head.get("BILLTYPE"));
		// A saved bill not yet audited has STATE 1.
		assertEquals(1, head.get("STATE"));
		assertEquals(1L, head.get("CLIENTID"));
		assertEquals(1L, head.get("DESTSTOID"));
		assertEquals(5.2, (Double) head.get("SUMMONEY"), 1e-9);
		assertEquals(5.2, (Double) head.get("OUGHTMONEY"), 1e-9);
		// The sum of quantities is 3 + 1 = 4.
		assertEquals(4.0, (Double) head.get("SUMNUM"), 1e-9);
		List<Map<String, Object>> lines = BillScreens.query(rule,
				"SELECT * FROM billdetail WHERE BILLID = ? ORDER BY DISPORDER", head.get("ID"));
		assertEquals(2, lines.size());
		assertEquals("矿泉水", lines.get(0).get("GOODSNAME"));
		assertEquals(3.0, (Double) lines.get(0).get("NUM"), 1e-9);
		assertEquals(3.0, (Double) lines.get(0).get("SUMMONEY"), 1e-9);
		// BASENUM is the negative of NUM here: −3 for 3 bottles.
		assertEquals(-3.0, (Double) lines.get(0).get("BASENUM"), 1e-9);
		assertEquals("绿茶饮料", lines.get(1).get("GOODSNAME"));
		assertEquals(2.2, (Double) lines.get(1).get("SUMMONEY"), 1e-9);

		// The bill list would open it again by its ID: the same lines and totals come back.
		BillItemActivity again = BillScreens.openBill(main, 7, (Long) head.get("ID"));
		assertEquals(billNo, BillScreens.text(again, R.id.tv_BillNo));
		assertEquals("华联食品批发部", BillScreens.input(BillScreens.field(again, "CLIENTNAME")).getText().toString());
		assertEquals(2, BillScreens.lines(again).getAdapter().getCount());
		assertTrue(BillScreens.lineText(again, 0).contains("矿泉水"));
		assertTrue(BillScreens.lineText(again, 0).contains("数量:3 "));
		assertTrue(BillScreens.lineText(again, 1).contains("绿茶饮料"));
		assertEquals("合计金额：5.20", BillScreens.text(again, R.id.tv_SumMoney));
		assertEquals("应退金额：5.20", BillScreens.text(again, R.id.tv_OughtMoney));
	}

	// Goods listed without a unit ratio go on the line in their base unit, ratio 1.
	@Test
	public void goodsWithoutARatioTakeTheBaseUnit() throws Exception {
		// The stored goods query is changed before login so that it gives a NULL ratio. The saved
		// line then holds ratio 1.0 and BASENUM −1.0 for the one bottle.
		BillScreens.execute(rule, "UPDATE app_datasql SET SQLTEXT = REPLACE(SQLTEXT, 'CAST(1 AS DOUBLE PRECISION) AS RATIO',"
				+ " 'CAST(NULL AS DOUBLE PRECISION) AS RATIO') WHERE NAME = 'get_goods_pageqry'");
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		BillItemActivity bill = BillScreens.newBill(main, 7);
		BillScreens.pickClient(bill, "华联食品批发部");
		BillScreens.addGoods(bill, "矿泉水");
		BillScreens.save(bill);
		Map<String, Object> line = BillScreens.query(rule, "SELECT d.* FROM billdetail d JOIN billitem b ON b.ID = d.BILLID"
				+ " WHERE b.BILLNO = ?", BillScreens.text(bill, R.id.tv_BillNo)).get(0);
		assertEquals(1.0, (Double) line.get("RATIO"), 1e-9);
		assertEquals(-1.0, (Double) line.get("BASENUM"), 1e-9);
	}

	// Money shown as ".00": a saved purchase return with a derate of 0.50 is copied (复制) with it.
	@Test
	public void aCopyKeepsTheDerateCents() throws Exception {
		BillScreens.execute(rule, "UPDATE sysparam SET PARAMVALUE = '.00' WHERE PARAMNAME = '金额格式'");
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		final BillItemActivity bill = BillScreens.newBill(main, 7);
		BillScreens.pickClient(bill, "华联食品批发部");
		BillScreens.addGoods(bill, "矿泉水", "绿茶饮料");
		((EditText) bill.findViewById(R.id.edt_DerateMoney)).setText("0.5");
		BillScreens.save(bill);
		BillScreens.tapMenu(bill, R.id.itemCopy);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "复制成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("0.5", BillScreens.text(bill, R.id.edt_DerateMoney));
		assertEquals("应退金额：2.70", BillScreens.text(bill, R.id.tv_OughtMoney));
	}

	// 经手人 王芳 on the administrator's purchase (3002) brings her department, 销售部, into the
	// saved bill in place of his 管理部.
	@Test
	public void theHandlersDepartmentIsTaken() throws Exception {
		Activity main = Screens.login(rule.server, "ADMIN", "admin123");
		BillItemActivity bill = BillScreens.newBill(main, 5);
		BillScreens.pickClient(bill, "华联食品批发部");
		BillScreens.addGoods(bill, "矿泉水");
		BillScreens.input(BillScreens.field(bill, "BUSIUSERNAME")).performClick();
		// Every row whose text holds 王芳 is clicked, with the view the adapter builds for it.
		ListView users = BillScreens.dialogList(R.id.lv_data);
		for (int i = 0; i < users.getAdapter().getCount(); i++) {
			if (GoodsScreens.rowText(users, i).contains("王芳")) {
				users.performItemClick(GoodsScreens.row(users, i), i, i);
			}
		}
		assertEquals("王芳", BillScreens.input(BillScreens.field(bill, "BUSIUSERNAME")).getText().toString());
		BillScreens.save(bill);
		Map<String, Object> head = BillScreens.query(rule, "SELECT * FROM billitem WHERE BILLNO = ?",
				BillScreens.text(bill, R.id.tv_BillNo)).get(0);
		// User 11 and department 2, 销售部, come from the picked handler.
		assertEquals(11L, head.get("BUSIUSERID"));
		assertEquals(2L, head.get("DEPTID"));
		assertEquals("销售部", head.get("DEPTNAME"));
	}

	// 分享 makes a picture of the saved bill and shows it (external storage mounted, with room).
	@Test
	public void aSavedBillIsSharedAsAPicture() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The storage's stats give 100 blocks, all free and available, so the screen sees room to
		// write.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100);
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		final BillItemActivity bill = BillScreens.savedSale(main);
		BillScreens.tapMenu(bill, R.id.itemShare);
		final Intent[] started = new Intent[1];
		// Each check takes the next recorded start. Starts before the preview's are passed over
		// until the PreBillItemActivity Intent comes.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(bill).getNextStartedActivity();
				return started[0] != null && started[0].getComponent().getClassName().equals(PreBillItemActivity.class.getName());
			}
		});
		Activity preview = Screens.open(started[0]);
		Drawable picture = ((ImageView) preview.findViewById(R.id.iv_bill)).getDrawable();
		// The shown picture has a width and a height above zero.
		assertTrue(picture.getIntrinsicWidth() > 0 && picture.getIntrinsicHeight() > 0);
	}
}
