// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.dataabstract.data;

import java.util.List;

/**
 * A live, optionally filtered view of a table's rows (deleted rows left out). The filter is
 * applied to the table's current state on every call, so the view never needs refreshing.
 */
public class DataTableView {
	public interface Filter {
		boolean evaluate(DataRow row);
	}

	private final DataTable table;
	private Filter filter;

	public DataTableView(DataTable table) {
		if (table == null) {
			throw new IllegalArgumentException("A table is required");
		}
		this.table = table;
	}

	public int getCount() {
		List<DataRow> rows = table.visibleRows();
		Filter f = filter;
		if (f == null) {
			return rows.size();
		}
		int n = 0;
		for (DataRow r : rows) {
			if (f.evaluate(r)) {
				n++;
			}
		}
		return n;
	}

	public DataRow getRow(int index) {
		List<DataRow> rows = table.visibleRows();
		Filter f = filter;
		if (f == null) {
			return rows.get(index);
		}
		if (index >= 0) {
			int n = 0;
			for (DataRow r : rows) {
				if (f.evaluate(r) && n++ == index) {
					return r;
				}
			}
		}
		throw new IndexOutOfBoundsException("Index " + index + " is outside the view");
	}

	// Null removes the filter.
	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	public Filter getFilter() {
		return filter;
	}

	public DataTable getTable() {
		return table;
	}

	// Nothing to do: the view is live.
	public void refresh() {
	}
}
