/*
 * Tests PubDbFunc's lookups on DataTables built in memory by table(): parameter flags and values,
 * field-view rights, other and function rights, and barcode text splitting. The rights checks read
 * the role from the static PubVarDefine.psUserRoleCode, which the tests set and resetRole clears
 * after each test. The ADMIN role is asserted to pass checks that rows deny to CLERK.
 */
package com.bravafen.yatapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravafen.yatapp.PubVarDefine;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataTable;

import org.junit.After;
import org.junit.Test;

public class PubDbFuncTest {

	// A table as a fill leaves it: named columns, then one row for each values array.
	static DataTable table(String[] columns, Class<?>[] types, Object[]... rows) {
		DataTable t = new DataTable("t");
		for (int i = 0; i < columns.length; i++) {
			t.getColumns().add(columns[i], types[i]);
		}
		for (Object[] values : rows) {
			DataRow r = t.addNewRow();
			for (int i = 0; i < columns.length; i++) {
				r.setField(columns[i], values[i]);
			}
		}
		return t;
	}

	@After
	public void resetRole() {
		PubVarDefine.psUserRoleCode = null;
	}

	@Test
	public void paramLookupsReadTheFirstMatchingRowOrTheDefault() {
		// The enabled-flag parameter appears twice, with "1" and then "0".
		DataTable param = table(new String[]{"PARAMNAME", "PARAMISUSE", "PARAMVALUE"},
				new Class<?>[]{String.class, String.class, String.class},
				new Object[]{"是否已启用账套", "1", ""},
				new Object[]{"启用仓库权限", "0", ""},
				new Object[]{"商品条码分隔符", "1", "/"},
				new Object[]{"是否已启用账套", "0", ""});

		// The first matching row decides: its "1" gives true although the later row says "0".
		assertTrue(PubDbFunc.getParamBooolean(param, "是否已启用账套", false));
		assertFalse(PubDbFunc.getParamBooolean(param, "启用仓库权限", true));
		// A name with no row returns the default, whichever it is.
		assertTrue(PubDbFunc.getParamBooolean(param, "不存在的参数", true));
		assertFalse(PubDbFunc.getParamBooolean(param, "不存在的参数", false));
		assertEquals("/", PubDbFunc.getParamValue(param, "商品条码分隔符", "-"));
		assertEquals("-", PubDbFunc.getParamValue(param, "不存在的参数", "-"));
	}

	@Test
	public void fieldRightsHoldForAdminAndFollowTheRowsForOtherRoles() {
		DataTable fields = table(new String[]{"TABLENAME", "FIELDNAME", "ISVIEW"},
				new Class<?>[]{String.class, String.class, String.class},
				new Object[]{"TFMGOODSQUERY@G1", "COSTPRICE", "0"},
				new Object[]{"TFMGOODSQUERY@G1", "EXT3", "1"},
				new Object[]{"TFMCLIENTQUERY2@G1", "MOBILEPHONE", "0"},
				new Object[]{"TFMCLIENTQUERY2@G1", "CLIENTCODE", "0"},
				new Object[]{"TFMCLIENTQUERY2@G1", "EXT2", "0"});

		PubVarDefine.psUserRoleCode = "ADMIN";
		// ADMIN gets true even with default false, although the row's ISVIEW is "0".
		assertTrue(PubDbFunc.getUserPrifield(fields, "TFMGOODSQUERY@G1", "COSTPRICE", false));

		PubVarDefine.psUserRoleCode = "CLERK";
		// For other roles ISVIEW "0" gives false even when the default is true.
		assertFalse(PubDbFunc.getUserPrifield(fields, "TFMGOODSQUERY@G1", "COSTPRICE", true));
		assertTrue(PubDbFunc.getUserPrifield(fields, "TFMGOODSQUERY@G1", "EXT3", false));
		// A field with no row falls back to the default.
		assertTrue(PubDbFunc.getUserPrifield(fields, "TFMGOODSQUERY@G1", "GOODSNAME", true));
		// Statistics columns map onto the query form that owns their flag.
		assertTrue(PubDbFunc.getUserPrifieldStat(fields, "", "GEXT3", false));
		// A false result despite default true shows that a row with ISVIEW "0" was matched.
		assertFalse(PubDbFunc.getUserPrifieldStat(fields, "", "HANDPHONE", true));
		assertFalse(PubDbFunc.getUserPrifieldStat(fields, "", "CLIENTCODE", true));
		assertFalse(PubDbFunc.getUserPrifieldStat(fields, "", "CLIENTEXT2", true));
	}

	@Test
	public void otherAndFunctionRightsNeedAnAccreditedRow() {
		DataTable other = table(new String[]{"OTHERID", "ACCREDIT"}, new Class<?>[]{Integer.class, Integer.class},
				new Object[]{51, 1}, new Object[]{95, 0});
		DataTable func = table(new String[]{"ITEMTAG", "ACCREDIT", "NEWIN"}, new Class<?>[]{String.class, String.class, String.class},
				new Object[]{"3003", "1", "1"}, new Object[]{"3001", "0", "0"});

		PubVarDefine.psUserRoleCode = "CLERK";
		assertTrue(PubDbFunc.getOtherRightByUser(other, 51));
		assertFalse(PubDbFunc.getOtherRightByUser(other, 95));
		// An id with no row is refused; this lookup takes no default.
		assertFalse(PubDbFunc.getOtherRightByUser(other, 81));
		// The int overload returns "" when access is granted and a message when it is refused or
		// unsupported.
		assertEquals("", PubDbFunc.getFuncRightByUser(func, 7));
		assertEquals("您没有操作权限，请与管理员联系！", PubDbFunc.getFuncRightByUser(func, 1));
		assertEquals("当前单据暂不支持打开查看", PubDbFunc.getFuncRightByUser(func, 99));
		// This overload reads the named column, NEWIN, from the row whose tag matches; 3003 has
		// "1".
		assertTrue(PubDbFunc.getFuncRightByUser(func, "NEWIN", 3003));
		// No row has tag 1014, so the result is false.
		assertFalse(PubDbFunc.getFuncRightByUser(func, "NEWIN", 1014));

		PubVarDefine.psUserRoleCode = "ADMIN";
		// ADMIN passes even where the row's ACCREDIT is 0.
		assertTrue(PubDbFunc.getOtherRightByUser(other, 95));
		assertEquals("", PubDbFunc.getFuncRightByUser(func, 1));
	}

	@Test
	public void barcodeTextSplitsByStyle() {
		// Label text is split on the line break, and the apostrophe is doubled to '' in the SQL
		// fragment.
		assertEquals("g.goodscode = 'A01' and  g.goodsname= 'O''Pen' ",
				PubDbFunc.getBarCodeFormat3("商品编码：A01\r\n商品名称：O'Pen", "按商品编码+商品名称", "换行"));
		String[] parts = PubDbFunc.getBarCodeFormat("6901-3-B7", "6", "-");
		assertEquals("barcode", parts[0]);
		assertEquals("6901", parts[1]);
		assertEquals("B7", parts[2]);
		// The middle segment "3" comes back in position 4 as "3.0"; position 3 is not asserted.
		assertEquals("3.0", parts[4]);
	}
}
