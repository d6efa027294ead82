// A plain stand-in for the application server, which cannot be had.
package yatserver;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * What the database knows about one table or view: its name, columns and key. Names are upper
 * case, as H2 stores unquoted names; they come from the database, and SQL text takes them quoted
 * (quote), so that a column named like a keyword works too.
 */
final class TableInfo {
	private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_]+");
	private static final String SCHEMA = "PUBLIC";

	final String name;
	// In table order.
	final Set<String> columns;
	// The primary key columns; for a table or view without one, ID when it has an ID column;
	// may be empty.
	final List<String> key;
	private final List<String> primaryKey;

	private TableInfo(String name, Set<String> columns, List<String> primaryKey) {
		this.name = name;
		this.columns = columns;
		this.primaryKey = primaryKey;
		this.key = primaryKey.isEmpty() && columns.contains("ID") ? Collections.singletonList("ID") : primaryKey;
	}

	/**
	 * The table or view called name (case-insensitive), or the table a synonym of that name
	 * stands for. Fails when the name is not made of letters, digits and underscores, or the
	 * database has no such table or view.
	 */
	static TableInfo require(Connection c, String name) throws SQLException {
		if (name == null || !NAME.matcher(name).matches()) {
			throw new IllegalArgumentException("Invalid table name " + name);
		}
		String upper = synonymFor(c, name.toUpperCase(Locale.ROOT));
		Set<String> columns = new LinkedHashSet<String>();
		try (PreparedStatement ps = c.prepareStatement("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS"
				+ " WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION")) {
			ps.setString(1, SCHEMA);
			ps.setString(2, upper);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					columns.add(rs.getString(1));
				}
			}
		}
		if (columns.isEmpty()) {
			throw new IllegalArgumentException("Unknown table " + name);
		}
		return new TableInfo(upper, columns, primaryKey(c.getMetaData(), upper));
	}

	// The name as an SQL identifier.
	static String quote(String name) {
		return "\"" + name + "\"";
	}

	boolean hasColumn(String column) {
		return column != null && columns.contains(column.toUpperCase(Locale.ROOT));
	}

	// " ORDER BY <primary key>", or "" for a table or view without one.
	String orderBy() {
		if (primaryKey.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder(" ORDER BY ");
		for (int i = 0; i < primaryKey.size(); i++) {
			sb.append(i == 0 ? "" : ", ").append(quote(primaryKey.get(i)));
		}
		return sb.toString();
	}

	// " WHERE k1 = ? AND k2 = ?" over the key; fails when the table has no key.
	String whereKey() {
		if (key.isEmpty()) {
			throw new IllegalArgumentException("Table " + name + " has neither an ID column nor a primary key");
		}
		StringBuilder sb = new StringBuilder(" WHERE ");
		for (int i = 0; i < key.size(); i++) {
			sb.append(i == 0 ? "" : " AND ").append(quote(key.get(i))).append(" = ?");
		}
		return sb.toString();
	}

	// The table that the synonym called name stands for, or name when it is no synonym.
	private static String synonymFor(Connection c, String name) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement("SELECT SYNONYM_FOR FROM INFORMATION_SCHEMA.SYNONYMS"
				+ " WHERE SYNONYM_SCHEMA = ? AND SYNONYM_NAME = ?")) {
			ps.setString(1, SCHEMA);
			ps.setString(2, name);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : name;
			}
		}
	}

	private static List<String> primaryKey(DatabaseMetaData md, String table) throws SQLException {
		TreeMap<Integer, String> bySeq = new TreeMap<Integer, String>();
		try (ResultSet rs = md.getPrimaryKeys(null, SCHEMA, table)) {
			while (rs.next()) {
				bySeq.put(rs.getInt("KEY_SEQ"), rs.getString("COLUMN_NAME"));
			}
		}
		return Collections.unmodifiableList(new ArrayList<String>(bySeq.values()));
	}
}
