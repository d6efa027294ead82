// A plain stand-in for the application server, which cannot be had.
package yatserver;

import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.sdk.Message;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

/**
 * The data services BDService, FDService and SDService, all on one database: GetData (fills),
 * UpdateData (applied changes) and ExecuteCommand.
 */
final class DataService {
	static final List<String> NAMES = Arrays.asList("BDService", "FDService", "SDService");

	// "B.ID" -> "ID": the app's where fields may carry an SQL alias.
	private static final Pattern ALIAS = Pattern.compile("\\b[A-Za-z_][A-Za-z0-9_]*\\.([A-Za-z_][A-Za-z0-9_]*)");
	// {name} in a data table's SQL: the app's raw fragment (awhere, awhererow) spliced in as given.
	private static final Pattern RAW = Pattern.compile("\\{([A-Za-z0-9_]+)\\}");
	// The app pages with " rows N to M" (rows N..M, from 1).
	private static final Pattern ROWS = Pattern.compile("(?i)\\s*rows\\s+(\\d+)\\s+to\\s+(\\d+)\\s*");

	private final DataSource db;

	DataService(DataSource db) {
		this.db = db;
	}

	void handle(Message request, Message answer) throws SQLException {
		String method = request.getMethodName();
		if ("GetData".equals(method)) {
			getData(request, answer);
		} else if ("UpdateData".equals(method)) {
			updateData(request, answer);
		} else if ("ExecuteCommand".equals(method)) {
			executeCommand(request, answer);
		} else {
			throw new IllegalArgumentException("Unknown method " + method);
		}
	}

	// TableCount, TableName{i}, Where{i}, WhereArgs{i}, Params{i} -> Table{i}.
	private void getData(Message request, Message answer) throws SQLException {
		int count = request.readInt32("TableCount");
		try (Connection c = db.getConnection()) {
			for (int i = 0; i < count; i++) {
				String name = request.readWideString("TableName" + i);
				Map<String, Object> params = Wire.decodeMap(request.readBinary("Params" + i));
				DataTable table = params != null
						? selectDataSql(c, name, params)
						: selectTable(c, name, request.readWideString("Where" + i), Wire.decodeList(request.readBinary("WhereArgs" + i)));
				answer.writeBinary("Table" + i, Wire.stream(table));
			}
		}
	}

	// SELECT * FROM name [WHERE where], in primary-key order.
	private static DataTable selectTable(Connection c, String name, String where, List<?> whereArgs) throws SQLException {
		TableInfo info = TableInfo.require(c, name);
		String sql = "SELECT * FROM " + TableInfo.quote(info.name);
		if (where != null && !where.trim().isEmpty()) {
			sql += " WHERE " + ALIAS.matcher(where).replaceAll("$1");
		}
		sql += info.orderBy();
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			Tables.bind(ps, whereArgs == null ? Collections.emptyList() : whereArgs);
			try (ResultSet rs = ps.executeQuery()) {
				return Tables.toTable(name, rs);
			}
		}
	}

	// A parameterised data table: its SQL is app_datasql's SQLTEXT, where :name marks a parameter.
	private static DataTable selectDataSql(Connection c, String name, Map<String, Object> params) throws SQLException {
		String sqlText;
		try (PreparedStatement ps = c.prepareStatement("SELECT SQLTEXT FROM app_datasql WHERE UPPER(NAME) = UPPER(?)")) {
			ps.setString(1, name);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					throw new IllegalArgumentException("Unknown data table " + name);
				}
				sqlText = rs.getString(1);
			}
		}
		Map<String, Object> byName = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
		byName.putAll(params);
		List<String> names = new ArrayList<String>();
		String sql = bindNames(spliceRaw(sqlText, byName), names);
		List<Object> values = new ArrayList<Object>();
		for (String n : names) {
			values.add(byName.get(n));
		}
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			Tables.bind(ps, values);
			try (ResultSet rs = ps.executeQuery()) {
				return Tables.toTable(name, rs);
			}
		}
	}

	// sqlText with each {name} replaced by that parameter's text; "rows N to M" becomes OFFSET/FETCH.
	private static String spliceRaw(String sqlText, Map<String, Object> byName) {
		Matcher m = RAW.matcher(sqlText);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			Object value = byName.get(m.group(1));
			String raw = value == null ? "" : value.toString();
			Matcher rows = ROWS.matcher(raw);
			if (rows.matches()) {
				long from = Long.parseLong(rows.group(1));
				long to = Long.parseLong(rows.group(2));
				raw = " OFFSET " + (from - 1) + " ROWS FETCH NEXT " + (to - from + 1) + " ROWS ONLY";
			}
			m.appendReplacement(out, Matcher.quoteReplacement(raw));
		}
		m.appendTail(out);
		return out.toString();
	}

	// sql with each :name outside quotes replaced by ?; the names are appended to names in order.
	private static String bindNames(String sql, List<String> names) {
		StringBuilder out = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < sql.length(); i++) {
			char ch = sql.charAt(i);
			if (ch == '\'') {
				quoted = !quoted;
			}
			int end = i + 1;
			if (!quoted && ch == ':' && (i == 0 || sql.charAt(i - 1) != ':')) {
				while (end < sql.length() && (Character.isLetterOrDigit(sql.charAt(end)) || sql.charAt(end) == '_')) {
					end++;
				}
			}
			if (end > i + 1 && !Character.isDigit(sql.charAt(i + 1))) {
				names.add(sql.substring(i + 1, end));
				out.append('?');
				i = end - 1;
			} else {
				out.append(ch);
			}
		}
		return out.toString();
	}

	// TableCount, Delta{i} -> Delta{i}; all tables in one transaction.
	private void updateData(Message request, Message answer) throws SQLException {
		int count = request.readInt32("TableCount");
		try (Connection c = db.getConnection()) {
			c.setAutoCommit(false);
			try {
				for (int i = 0; i < count; i++) {
					answer.writeBinary("Delta" + i, DeltaApplier.apply(c, request.readBinary("Delta" + i)));
				}
				c.commit();
			} catch (SQLException | RuntimeException e) {
				c.rollback();
				throw e;
			}
		}
	}

	// CommandName, Params -> OutParams. exec_sql: its asqlwhere is the app's own SQL, run as
	// given; EXEC_APPOPERATE3: a bill operation (appOperate3). Result "1" when it ran, "0" when it
	// failed.
	private void executeCommand(Message request, Message answer) throws SQLException {
		String command = request.readWideString("CommandName");
		boolean appOperate = "EXEC_APPOPERATE3".equalsIgnoreCase(command);
		if (!"exec_sql".equalsIgnoreCase(command) && !appOperate) {
			throw new IllegalArgumentException("Unknown command " + command);
		}
		Map<String, Object> params = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
		Map<String, Object> sent = Wire.decodeMap(request.readBinary("Params"));
		if (sent != null) {
			params.putAll(sent);
		}
		Object sql = params.get("asqlwhere");
		String result = "0";
		if (appOperate) {
			result = appOperate3(params);
		} else if (sql != null) {
			try (Connection c = db.getConnection(); Statement s = c.createStatement()) {
				s.execute(sql.toString());
				result = "1";
			} catch (SQLException e) {
				result = "0";
			}
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("Result", result);
		answer.writeBinary("OutParams", Wire.encode(out));
	}

	// The PACKFLAG of bill ?: 1 when every goods item on it has been scanned (packdetail) at least
	// as often as billed (the column {billed}: NUM for bill types 5-8, REFNUM2 otherwise; in base
	// units), 0 otherwise.
	private static final String UPDATE_PACKFLAG = "UPDATE billitem SET PACKFLAG = CASE WHEN EXISTS ("
			+ " SELECT d.GOODSID FROM billdetail d WHERE d.BILLID = ? GROUP BY d.GOODSID"
			+ " HAVING COALESCE(SUM(d.{billed} * COALESCE(d.RATIO, 1)), 0)"
			+ " > (SELECT COALESCE(SUM(k.NUM * COALESCE(k.RATIO, 1)), 0) FROM packdetail k WHERE k.BILLID = ? AND k.GOODSID = d.GOODSID)"
			+ ") THEN 0 ELSE 1 END WHERE ID = ?";

	// aparam, acode, aid, aid2: aparam 5 sets the PACKFLAG of bill aid after scanning. "1" when the
	// bill was there; other operations are not known here ("0").
	private String appOperate3(Map<String, Object> params) throws SQLException {
		Object op = params.get("aparam");
		Object id = params.get("aid");
		if (op == null || !"5".equals(op.toString()) || id == null || !id.toString().trim().matches("\\d+")) {
			return "0";
		}
		long billId = Long.parseLong(id.toString().trim());
		try (Connection c = db.getConnection()) {
			int billType;
			try (PreparedStatement ps = c.prepareStatement("SELECT BILLTYPE FROM billitem WHERE ID = ?")) {
				ps.setLong(1, billId);
				try (ResultSet rs = ps.executeQuery()) {
					if (!rs.next()) {
						return "0";
					}
					billType = rs.getInt(1);
				}
			}
			String billed = billType >= 5 && billType <= 8 ? "NUM" : "REFNUM2";
			try (PreparedStatement ps = c.prepareStatement(UPDATE_PACKFLAG.replace("{billed}", billed))) {
				ps.setLong(1, billId);
				ps.setLong(2, billId);
				ps.setLong(3, billId);
				ps.executeUpdate();
			}
		}
		return "1";
	}
}
