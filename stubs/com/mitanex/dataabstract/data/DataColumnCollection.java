// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.dataabstract.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The columns of a DataTable, in order. Names are matched case-insensitively.
 */
public class DataColumnCollection {
	private final DataTable table;
	private final List<DataColumn> columns = new ArrayList<DataColumn>();
	private final Map<String, Integer> indexByName = new HashMap<String, Integer>();

	DataColumnCollection(DataTable table) {
		this.table = table;
	}

	// Null when the table has no such column.
	public DataColumn getColumn(String name) {
		int i = indexOf(name);
		return i < 0 ? null : columns.get(i);
	}

	public DataColumn getColumn(int index) {
		return columns.get(index);
	}

	public int getCount() {
		return columns.size();
	}

	/**
	 * Appends a column. Rows already in the table read null in it.
	 */
	public DataColumn add(String name, Class<?> dataType) {
		if (name == null || dataType == null) {
			throw new IllegalArgumentException("A column needs a name and a data type");
		}
		String key = key(name);
		if (indexByName.containsKey(key)) {
			throw new IllegalArgumentException("Duplicate column " + name);
		}
		DataColumn c = new DataColumn(name, dataType);
		indexByName.put(key, columns.size());
		columns.add(c);
		return c;
	}

	/**
	 * Removes all columns. The table must have no rows (call DataTable.clear first).
	 */
	public void clear() {
		if (table.hasAnyRows()) {
			throw new IllegalStateException("Columns can only be cleared on a table without rows");
		}
		columns.clear();
		indexByName.clear();
	}

	int indexOf(String name) {
		if (name == null) {
			return -1;
		}
		Integer i = indexByName.get(key(name));
		return i == null ? -1 : i;
	}

	private static String key(String name) {
		return name.toUpperCase(Locale.ROOT);
	}
}
