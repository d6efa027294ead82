// A plain stand-in for the application server, which cannot be had.
package yatserver;

import com.mitanex.dataabstract.data.DataRowState;
import com.mitanex.dataabstract.data.DataTable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Between JDBC and the client's tables: the Java type each column is sent as, result sets as
 * DataTables, and values for statement parameters.
 */
final class Tables {
	private Tables() {
	}

	// The Java class a column of this JDBC type is sent as.
	static Class<?> javaType(int sqlType) {
		switch (sqlType) {
			case Types.BIGINT:
				return Long.class;
			case Types.INTEGER:
				return Integer.class;
			case Types.SMALLINT:
			case Types.TINYINT:
				return Short.class;
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.REAL:
			case Types.DECIMAL:
			case Types.NUMERIC:
				return Double.class;
			case Types.DATE:
			case Types.TIMESTAMP:
			case Types.TIMESTAMP_WITH_TIMEZONE:
				return Date.class;
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
			case Types.BLOB:
				return byte[].class;
			case Types.BOOLEAN:
			case Types.BIT:
				return Boolean.class;
			default:
				return String.class;
		}
	}

	// Column col of the current row as type, one of javaType's classes; SQL NULL gives null.
	static Object read(ResultSet rs, int col, Class<?> type) throws SQLException {
		Object value;
		if (type == Long.class) {
			value = rs.getLong(col);
		} else if (type == Integer.class) {
			value = rs.getInt(col);
		} else if (type == Short.class) {
			value = rs.getShort(col);
		} else if (type == Double.class) {
			value = rs.getDouble(col);
		} else if (type == Boolean.class) {
			value = rs.getBoolean(col);
		} else if (type == byte[].class) {
			value = rs.getBytes(col);
		} else if (type == Date.class) {
			Timestamp t = rs.getTimestamp(col);
			value = t == null ? null : new Date(t.getTime());
		} else {
			value = rs.getString(col);
		}
		return rs.wasNull() ? null : value;
	}

	// A table called name with the columns (upper-cased) and all rows of rs; rows are unchanged.
	static DataTable toTable(String name, ResultSet rs) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		int n = md.getColumnCount();
		Class<?>[] types = new Class<?>[n];
		DataTable table = new DataTable(name);
		for (int i = 0; i < n; i++) {
			types[i] = javaType(md.getColumnType(i + 1));
			table.getColumns().add(md.getColumnLabel(i + 1).toUpperCase(Locale.ROOT), types[i]);
		}
		while (rs.next()) {
			Object[] values = new Object[n];
			for (int i = 0; i < n; i++) {
				values[i] = read(rs, i + 1, types[i]);
			}
			table.loadRow(values, DataRowState.Unchanged);
		}
		return table;
	}

	// Binds values to the statement's parameters 1..n.
	static void bind(PreparedStatement ps, List<?> values) throws SQLException {
		for (int i = 0; i < values.size(); i++) {
			Object v = values.get(i);
			if (v instanceof Date && !(v instanceof Timestamp)) {
				v = new Timestamp(((Date) v).getTime());
			}
			ps.setObject(i + 1, v);
		}
	}

	// A database value as the given column type of a client's table, where the two differ.
	static Object convert(Object value, Class<?> type) {
		if (value == null || type.isInstance(value) || type == Object.class) {
			return value;
		}
		if (type == String.class) {
			return value.toString();
		}
		Number n = null;
		if (value instanceof Number) {
			n = (Number) value;
		} else if (value instanceof String) {
			try {
				n = Double.valueOf(((String) value).trim());
			} catch (NumberFormatException e) {
				return value;
			}
		}
		if (n == null) {
			return value;
		}
		if (type == Long.class) return n.longValue();
		if (type == Integer.class) return n.intValue();
		if (type == Short.class) return n.shortValue();
		if (type == Double.class) return n.doubleValue();
		if (type == Float.class) return n.floatValue();
		return value;
	}
}
