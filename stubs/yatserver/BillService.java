// A plain stand-in for the application server, which cannot be had.
package yatserver;

import com.mitanex.sdk.Message;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.sql.DataSource;

/**
 * The bill methods of BDService and EntryService that are not data-service calls: header keys
 * (GetKeyId), the bill operations (ApplyBill: save, audit, red reversal, delete, save a modified
 * audited bill), the checks before them (ChkBillState, ChkModifyBill, chkModifyDate), the IMS
 * delete (Del_bill2), record locks (LockRec), client formulas (CalcFormula) and the bill types of
 * a role (GetBillTypeList). Bills are headers in billitem or orderitem with their lines, links and
 * payments; there are no business rules beyond the bill states 1 saved, 2 audited, 3 red-reversed.
 * Field names and kinds are those of BDService_AsyncProxy and EntryService_AsyncProxy.
 */
final class BillService {
	static final List<String> METHODS = Arrays.asList("GetKeyId", "ApplyBill", "ChkBillState", "ChkModifyBill",
			"chkModifyDate", "Del_bill2", "LockRec", "CalcFormula", "GetBillTypeList");

	// The header tables, each with its line table.
	private static final String[][] TABLES = { { "billitem", "billdetail" }, { "orderitem", "orderdetail" } };
	// GetBillTypeList with this user ID asks for the goods types left out of formulas.
	private static final long NO_CALC_GOODS_TYPES = -1000L;
	// An assignment to $result in front of a formula.
	private static final Pattern RESULT = Pattern.compile("^\\s*\\$result\\s*:?=", Pattern.CASE_INSENSITIVE);

	private static final String NO_BILL = "单据不存在，可能已被删除！";
	private static final String AUDITED = "单据已审核，";
	private static final String REVERSED = "单据已红冲，";

	private final DataSource db;

	BillService(DataSource db) {
		this.db = db;
	}

	void handle(Message request, Message answer) throws SQLException {
		switch (request.getMethodName()) {
			case "GetKeyId":
				getKeyId(request, answer);
				break;
			case "ApplyBill":
				applyBill(request, answer);
				break;
			case "ChkBillState":
				chkBillState(request, answer);
				break;
			case "ChkModifyBill":
				chkModifyBill(request, answer);
				break;
			case "chkModifyDate":
				chkModifyDate(request, answer);
				break;
			case "Del_bill2":
				delBill2(request, answer);
				break;
			case "LockRec":
				lockRec(request, answer);
				break;
			case "CalcFormula":
				calcFormula(request, answer);
				break;
			case "GetBillTypeList":
				getBillTypeList(request, answer);
				break;
			default:
				throw new IllegalArgumentException("Unknown method " + request.getMethodName());
		}
	}

	// ATabName (billitem or orderitem) -> Result, AId: a new header ID.
	private void getKeyId(Message request, Message answer) throws SQLException {
		boolean known = lineTable(request.readWideString("ATabName")) != null;
		long id = 0;
		if (known) {
			try (Connection c = db.getConnection(); Statement s = c.createStatement();
					ResultSet rs = s.executeQuery("SELECT NEXT VALUE FOR bill_key")) {
				rs.next();
				id = rs.getLong(1);
			}
		}
		answer.writeBoolean("Result", known);
		answer.writeInt64("AId", id);
	}

	/**
	 * ABillId, ABillType, AUserId, AOpType, ..., ASessionId -> Result, AResult, AMessage, ABillNo,
	 * ABillState, APhaseNum, APhaseName, AClientId, ANewMsg. Op 1 saves (the bill gets its number
	 * if it has none, and state 1), 2 audits (state 2), 3 red-reverses (state 3), 4 deletes the bill
	 * with its lines, links and payments, 6 ends the modify session ASessionId of an audited bill
	 * (its changes were applied already): the bill takes the time as MODIFYDATE, given back in
	 * AMessage. On failure AMessage says why.
	 */
	private void applyBill(Message request, Message answer) throws SQLException {
		long billId = request.readInt64("ABillId");
		int op = request.readInt32("AOpType");
		String message = "";
		Bill bill;
		boolean done = false;
		try (Connection c = db.getConnection()) {
			c.setAutoCommit(false);
			try {
				bill = Bill.find(c, billId, null);
				String refusal = bill == null ? NO_BILL : applyRefusal(bill.state, op);
				if (refusal != null) {
					message = refusal;
				} else if (op == 1 || op == 2 || op == 3) {
					if (bill.billNo.isEmpty()) {
						bill.billNo = nextBillNo(c, bill.type, bill.billDate);
					}
					bill.state = op;
					try (PreparedStatement ps = c.prepareStatement("UPDATE " + bill.table + " SET BILLNO = ?, STATE = ? WHERE ID = ?")) {
						ps.setString(1, bill.billNo);
						ps.setInt(2, bill.state);
						ps.setLong(3, billId);
						ps.executeUpdate();
					}
					done = true;
				} else if (op == 4) {
					delete(c, bill);
					bill.state = 0;
					done = true;
				} else if (op == 6) {
					Timestamp now = new Timestamp(System.currentTimeMillis() / 1000 * 1000);
					try (PreparedStatement ps = c.prepareStatement("UPDATE " + bill.table + " SET MODIFYDATE = ? WHERE ID = ?")) {
						ps.setTimestamp(1, now);
						ps.setLong(2, billId);
						ps.executeUpdate();
					}
					dropModifySession(c, text(request.readWideString("ASessionId")));
					message = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(now);
					done = true;
				} else {
					message = "不支持的单据操作：" + op;
				}
				c.commit();
			} catch (SQLException | RuntimeException e) {
				c.rollback();
				throw e;
			}
		}
		answer.writeBoolean("Result", done);
		answer.writeInt32("AResult", done ? 1 : 0);
		answer.writeWideString("AMessage", message);
		answer.writeWideString("ABillNo", bill == null || op == 4 ? "" : bill.billNo);
		answer.writeInt32("ABillState", bill == null ? 0 : bill.state);
		answer.writeInt32("APhaseNum", bill == null ? 0 : (int) bill.phaseNum);
		answer.writeWideString("APhaseName", bill == null || op == 4 ? "" : bill.phaseName);
		answer.writeWideString("AClientId", "");
		answer.writeInt32("ANewMsg", 0);
	}

	// Why op cannot run on a bill in state, or null when it can.
	private static String applyRefusal(int state, int op) {
		switch (op) {
			case 1:
				return saveRefusal(state);
			case 2:
				return state == 2 ? AUDITED + "不能重复审核！" : state == 3 ? REVERSED + "不能审核！" : null;
			case 3:
				return state == 2 ? null : "只有已审核的单据才能红冲！";
			case 4:
				return state == 2 ? AUDITED + "不能删除！" : null;
			case 6:
				return modifyRefusal(state);
			default:
				return null;
		}
	}

	private static String saveRefusal(int state) {
		return state == 2 ? AUDITED + "不能保存！" : state == 3 ? REVERSED + "不能保存！" : null;
	}

	private static String modifyRefusal(int state) {
		return state == 3 ? REVERSED + "不能修改！" : state != 2 ? "单据未审核，可直接修改后保存！" : null;
	}

	// PREFIX-yyyyMMdd-nnnn: the bill type's prefix, the bill date (today when none) and the next
	// number of that prefix and day among bills and orders.
	private static String nextBillNo(Connection c, int billType, Date billDate) throws SQLException {
		String prefix = "DJ";
		try (PreparedStatement ps = c.prepareStatement("SELECT PREFIX FROM billtypeitem WHERE ID = ?")) {
			ps.setInt(1, billType);
			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next()) {
					prefix = rs.getString(1);
				}
			}
		}
		String head = prefix + "-" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(billDate == null ? new Date() : billDate) + "-";
		int last = 0;
		try (PreparedStatement ps = c.prepareStatement("SELECT MAX(BILLNO) FROM (SELECT BILLNO FROM billitem"
				+ " UNION ALL SELECT BILLNO FROM orderitem) WHERE BILLNO LIKE ? AND LENGTH(BILLNO) = ?")) {
			ps.setString(1, head + "%");
			ps.setInt(2, head.length() + 4);
			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next() && rs.getString(1) != null) {
					last = Integer.parseInt(rs.getString(1).substring(head.length()));
				}
			}
		}
		return head + String.format(Locale.ROOT, "%04d", last + 1);
	}

	// Deletes the bill, its lines, links and payments.
	private static void delete(Connection c, Bill bill) throws SQLException {
		String[] sql = { "DELETE FROM app_rela WHERE BILLID = ?", "DELETE FROM billpay WHERE BILLID = ?",
				"DELETE FROM " + lineTable(bill.table) + " WHERE BILLID = ?", "DELETE FROM " + bill.table + " WHERE ID = ?" };
		for (String s : sql) {
			try (PreparedStatement ps = c.prepareStatement(s)) {
				ps.setLong(1, bill.id);
				ps.executeUpdate();
			}
		}
	}

	private static void dropModifySession(Connection c, String sessionId) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement("DELETE FROM tmpbilldetail WHERE SESSIONID = ?")) {
			ps.setString(1, sessionId);
			ps.executeUpdate();
		}
	}

	/**
	 * ABillType, ABillId, AOpType (1 save, 3 red reversal, 4 delete), ATabName -> Result, IResult
	 * (1 when the bill's state allows the operation), SMessage (why not). Saving a bill that is not
	 * stored yet is allowed.
	 */
	private void chkBillState(Message request, Message answer) throws SQLException {
		int op = request.readInt32("AOpType");
		String refusal;
		try (Connection c = db.getConnection()) {
			Bill bill = Bill.find(c, request.readInt64("ABillId"), request.readWideString("ATabName"));
			refusal = bill == null ? (op == 1 ? null : NO_BILL) : applyRefusal(bill.state, op);
		}
		writeCheck(answer, refusal);
	}

	// ABillType, ABillId, AOpType (6), ASessionId, ATabName -> Result, IResult (1 when the audited
	// bill may be modified), SMessage.
	private void chkModifyBill(Message request, Message answer) throws SQLException {
		String refusal;
		try (Connection c = db.getConnection()) {
			Bill bill = Bill.find(c, request.readInt64("ABillId"), request.readWideString("ATabName"));
			refusal = bill == null ? NO_BILL : modifyRefusal(bill.state);
		}
		writeCheck(answer, refusal);
	}

	/**
	 * ABillId, ABillType, ATabName, AModifyDate -> Result, AMsg. Result is true when the bill's
	 * MODIFYDATE, as yyyy-MM-dd HH:mm:ss ("" when none), is AModifyDate: nobody changed it since the
	 * app read it. ABillType -100 cancels a modify session instead: AModifyDate is its ID, and its
	 * line changes are dropped.
	 */
	private void chkModifyDate(Message request, Message answer) throws SQLException {
		String modifyDate = text(request.readWideString("AModifyDate"));
		boolean same;
		try (Connection c = db.getConnection()) {
			if (request.readInt32("ABillType") == -100) {
				dropModifySession(c, modifyDate);
				same = true;
			} else {
				Bill bill = Bill.find(c, request.readInt64("ABillId"), request.readWideString("ATabName"));
				same = bill != null && modifyDate.equals(bill.modifyDate == null ? ""
						: new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(bill.modifyDate));
			}
		}
		answer.writeBoolean("Result", same);
		answer.writeWideString("AMsg", same ? "" : "单据已由其他人员修改！");
	}

	// ABillId, ABillType, AUserId, ATabName -> Result, IResult (1 when deleted), SMessage.
	private void delBill2(Message request, Message answer) throws SQLException {
		String refusal = null;
		try (Connection c = db.getConnection()) {
			c.setAutoCommit(false);
			try {
				Bill bill = Bill.find(c, request.readInt64("ABillId"), request.readWideString("ATabName"));
				if (bill == null) {
					refusal = NO_BILL;
				} else {
					delete(c, bill);
				}
				c.commit();
			} catch (SQLException | RuntimeException e) {
				c.rollback();
				throw e;
			}
		}
		writeCheck(answer, refusal);
	}

	private static void writeCheck(Message answer, String refusal) {
		answer.writeBoolean("Result", Boolean.TRUE);
		answer.writeInt32("IResult", refusal == null ? 1 : 0);
		answer.writeWideString("SMessage", refusal == null ? "" : refusal);
	}

	/**
	 * ASessionId, ATableName, AID, APreId, AUserId, AUserName, AOpType (1 lock, 2 unlock) ->
	 * Result, AMsg. A record is locked by one login session at a time; locking it again from that
	 * session is allowed, from another one refused. Unlocking drops the session's own lock.
	 */
	private void lockRec(Message request, Message answer) throws SQLException {
		String sessionId = text(request.readWideString("ASessionId"));
		String table = text(request.readWideString("ATableName")).toUpperCase(Locale.ROOT);
		long id = request.readInt64("AID");
		String message = "";
		try (Connection c = db.getConnection()) {
			if (request.readInt32("AOpType") == 1) {
				String holder = null;
				try (PreparedStatement ps = c.prepareStatement("SELECT SESSIONID, USERNAME FROM reclock WHERE TABLENAME = ? AND ID = ?")) {
					ps.setString(1, table);
					ps.setLong(2, id);
					try (ResultSet rs = ps.executeQuery()) {
						if (rs.next() && !sessionId.equals(rs.getString(1))) {
							holder = text(rs.getString(2));
						}
					}
				}
				if (holder != null) {
					message = "单据正在由【" + holder + "】修改，请稍后再试！";
				} else {
					try (PreparedStatement ps = c.prepareStatement("MERGE INTO reclock (TABLENAME, ID, SESSIONID, USERID, USERNAME, LOCKDATE)"
							+ " KEY (TABLENAME, ID) VALUES (?, ?, ?, ?, ?, ?)")) {
						ps.setString(1, table);
						ps.setLong(2, id);
						ps.setString(3, sessionId);
						ps.setObject(4, request.readInt64("AUserId"));
						ps.setString(5, request.readWideString("AUserName"));
						ps.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
						ps.executeUpdate();
					}
				}
			} else {
				try (PreparedStatement ps = c.prepareStatement("DELETE FROM reclock WHERE TABLENAME = ? AND ID = ? AND SESSIONID = ?")) {
					ps.setString(1, table);
					ps.setLong(2, id);
					ps.setString(3, sessionId);
					ps.executeUpdate();
				}
			}
		}
		answer.writeBoolean("Result", message.isEmpty());
		answer.writeWideString("AMsg", message);
	}

	/**
	 * ACalcMode, ACalcFormula, AParam -> Result, AValue, AMsg. The formula is arithmetic on numbers
	 * (+ - * / and brackets), the line values the app put in its place holders; an assignment to
	 * $result in front of it is left aside. A formula that cannot be worked out gives Result false
	 * and the reason in AMsg.
	 */
	private void calcFormula(Message request, Message answer) {
		String formula = text(request.readWideString("ACalcFormula")).trim();
		if (formula.endsWith(";")) {
			formula = formula.substring(0, formula.length() - 1);
		}
		double value = 0;
		String message = "";
		try {
			value = new Arithmetic(RESULT.matcher(formula).replaceFirst("")).evaluate();
		} catch (IllegalArgumentException e) {
			message = e.getMessage();
		}
		answer.writeBoolean("Result", message.isEmpty());
		answer.writeDouble("AValue", message.isEmpty() ? value : 0.0);
		answer.writeWideString("AMsg", message);
	}

	/**
	 * aUserId (the role ID), aRoleCode -> Result, sMessage: the IDs of the bill types the role may
	 * use, as a comma list ("" none). aUserId -1000 asks for the goods types left out of formulas:
	 * none.
	 */
	private void getBillTypeList(Message request, Message answer) throws SQLException {
		Long roleId = request.readInt64("aUserId");
		StringBuilder list = new StringBuilder();
		if (roleId != null && roleId != NO_CALC_GOODS_TYPES) {
			try (Connection c = db.getConnection();
					PreparedStatement ps = c.prepareStatement("SELECT BILLTYPE FROM rolebilltype WHERE ROLEID = ? ORDER BY BILLTYPE")) {
				ps.setLong(1, roleId);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						list.append(list.length() == 0 ? "" : ",").append(rs.getInt(1));
					}
				}
			}
		}
		answer.writeBoolean("Result", Boolean.TRUE);
		answer.writeWideString("sMessage", list.toString());
	}

	// The line table of a header table name (any case), or null when it names no header table.
	static String lineTable(String headerTable) {
		for (String[] t : TABLES) {
			if (t[0].equalsIgnoreCase(headerTable)) {
				return t[1];
			}
		}
		return null;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	/**
	 * A bill or order header as these methods use it.
	 */
	static final class Bill {
		final String table;
		final long id;
		final int type;
		int state;
		String billNo;
		final Date billDate;
		final Date modifyDate;
		final long phaseNum;
		final String phaseName;

		private Bill(String table, ResultSet rs) throws SQLException {
			this.table = table;
			id = rs.getLong("ID");
			type = rs.getInt("BILLTYPE");
			state = rs.getInt("STATE");
			billNo = text(rs.getString("BILLNO"));
			billDate = rs.getTimestamp("BILLDATE");
			modifyDate = rs.getTimestamp("MODIFYDATE");
			phaseNum = rs.getLong("PHASENUM");
			phaseName = text(rs.getString("PHASENAME"));
		}

		/**
		 * The header with that ID in table (billitem or orderitem, any case), or in either of them
		 * when table names neither; null when there is none.
		 */
		static Bill find(Connection c, long id, String table) throws SQLException {
			for (String[] t : TABLES) {
				if (lineTable(table) == null || t[0].equalsIgnoreCase(table)) {
					try (PreparedStatement ps = c.prepareStatement("SELECT * FROM " + t[0] + " WHERE ID = ?")) {
						ps.setLong(1, id);
						try (ResultSet rs = ps.executeQuery()) {
							if (rs.next()) {
								return new Bill(t[0], rs);
							}
						}
					}
				}
			}
			return null;
		}
	}

	/**
	 * Works out an arithmetic expression: numbers, + - * /, unary signs and brackets.
	 */
	private static final class Arithmetic {
		private final String text;
		private int pos;

		Arithmetic(String text) {
			this.text = text;
		}

		double evaluate() {
			double value = sum();
			skipSpaces();
			if (pos < text.length()) {
				throw new IllegalArgumentException("公式无法解析：" + text);
			}
			if (Double.isNaN(value) || Double.isInfinite(value)) {
				throw new IllegalArgumentException("公式计算结果无效：" + text);
			}
			return value;
		}

		private double sum() {
			double value = product();
			while (true) {
				if (take('+')) {
					value += product();
				} else if (take('-')) {
					value -= product();
				} else {
					return value;
				}
			}
		}

		private double product() {
			double value = factor();
			while (true) {
				if (take('*')) {
					value *= factor();
				} else if (take('/')) {
					value /= factor();
				} else {
					return value;
				}
			}
		}

		private double factor() {
			if (take('+')) {
				return factor();
			}
			if (take('-')) {
				return -factor();
			}
			if (take('(')) {
				double value = sum();
				if (!take(')')) {
					throw new IllegalArgumentException("公式括号不匹配：" + text);
				}
				return value;
			}
			skipSpaces();
			int start = pos;
			while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
				pos++;
			}
			try {
				return Double.parseDouble(text.substring(start, pos));
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("公式无法解析：" + text);
			}
		}

		private boolean take(char ch) {
			skipSpaces();
			if (pos < text.length() && text.charAt(pos) == ch) {
				pos++;
				return true;
			}
			return false;
		}

		private void skipSpaces() {
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
		}
	}
}
