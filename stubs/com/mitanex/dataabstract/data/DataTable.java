// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.dataabstract.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An in-memory table that records pending changes (added, modified and deleted rows) until
 * acceptChanges. Not thread-safe.
 */
public class DataTable {
	// Temporary keys of new rows: negative and unique in the process.
	private static final AtomicLong nextTempId = new AtomicLong(-1);

	private final String name;
	private final DataColumnCollection columns = new DataColumnCollection(this);
	// All rows in table order, deleted ones included.
	private final List<DataRow> rows = new ArrayList<DataRow>();
	private final DataRowCollection rowCollection = new DataRowCollection(this);
	// Rows without the deleted ones; rebuilt after a change of membership or state.
	private List<DataRow> visible;

	public DataTable() {
		this(null);
	}

	public DataTable(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public DataColumnCollection getColumns() {
		return columns;
	}

	public DataRowCollection getRows() {
		return rowCollection;
	}

	/**
	 * Appends an added row with null fields, except a temporary negative value in an "ID"
	 * column of type Long or Integer.
	 */
	public DataRow addNewRow() {
		Object[] values = new Object[columns.getCount()];
		int id = columns.indexOf("ID");
		if (id >= 0) {
			Class<?> type = columns.getColumn(id).getDataType();
			if (type == Long.class) {
				values[id] = Long.valueOf(nextTempId.getAndDecrement());
			} else if (type == Integer.class) {
				values[id] = Integer.valueOf((int) nextTempId.getAndDecrement());
			}
		}
		return append(values, DataRowState.Added);
	}

	/**
	 * Appends a row with the given values (one per column) and state, as read from a stream.
	 */
	public DataRow loadRow(Object[] values, DataRowState state) {
		if (values == null || values.length != columns.getCount()) {
			throw new IllegalArgumentException("Expected " + columns.getCount() + " values");
		}
		if (state == null || state == DataRowState.Detached) {
			throw new IllegalArgumentException("Invalid row state " + state);
		}
		return append(values.clone(), state);
	}

	// Drops deleted rows and marks the others unchanged.
	public void acceptChanges() {
		List<DataRow> kept = new ArrayList<DataRow>(rows.size());
		for (DataRow r : rows) {
			if (r.state == DataRowState.Deleted) {
				r.state = DataRowState.Detached;
			} else {
				r.state = DataRowState.Unchanged;
				kept.add(r);
			}
		}
		rows.clear();
		rows.addAll(kept);
		visible = null;
	}

	// Removes all rows without recording them as deleted; the columns stay.
	public void clear() {
		for (DataRow r : rows) {
			r.state = DataRowState.Detached;
		}
		rows.clear();
		visible = null;
	}

	// An independent table with the same name, columns, rows, values and row states.
	public DataTable copy() {
		return copyRows(false);
	}

	// The added, modified and deleted rows, in table order. Never null.
	public List<DataRow> getChangedRows() {
		List<DataRow> changed = new ArrayList<DataRow>();
		for (DataRow r : rows) {
			if (r.state != DataRowState.Unchanged) {
				changed.add(r);
			}
		}
		return changed;
	}

	// A copy holding only the changed rows, with their states. Never null.
	public DataTable getChanges() {
		return copyRows(true);
	}

	// Views are evaluated live, so there is nothing to register.
	public void addTableChangedListener(DataTableView view) {
	}

	List<DataRow> visibleRows() {
		if (visible == null) {
			List<DataRow> v = new ArrayList<DataRow>(rows.size());
			for (DataRow r : rows) {
				if (r.state != DataRowState.Deleted) {
					v.add(r);
				}
			}
			visible = Collections.unmodifiableList(v);
		}
		return visible;
	}

	boolean hasAnyRows() {
		return !rows.isEmpty();
	}

	void deleteRow(DataRow r) {
		switch (r.state) {
			case Added:
				rows.remove(r);
				r.state = DataRowState.Detached;
				break;
			case Unchanged:
			case Modified:
				r.state = DataRowState.Deleted;
				break;
			default:
				return;
		}
		visible = null;
	}

	private DataRow append(Object[] values, DataRowState state) {
		DataRow r = new DataRow(this, values, state);
		rows.add(r);
		visible = null;
		return r;
	}

	private DataTable copyRows(boolean changedOnly) {
		DataTable t = new DataTable(name);
		for (int i = 0; i < columns.getCount(); i++) {
			DataColumn c = columns.getColumn(i);
			t.columns.add(c.getColumnName(), c.getDataType());
		}
		for (DataRow r : rows) {
			if (!changedOnly || r.state != DataRowState.Unchanged) {
				t.append(r.copyValues(), r.state);
			}
		}
		return t;
	}
}
