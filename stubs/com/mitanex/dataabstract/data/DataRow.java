// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.dataabstract.data;

import java.util.Arrays;

/**
 * One row of a DataTable. Rows are compared by identity.
 */
public class DataRow {
	private final DataTable table;
	private Object[] values;
	DataRowState state;

	DataRow(DataTable table, Object[] values, DataRowState state) {
		this.table = table;
		this.values = values;
		this.state = state;
	}

	// Unknown columns throw IllegalArgumentException; names are matched case-insensitively.
	public Object getField(String column) {
		int i = columnIndex(column);
		return i < values.length ? values[i] : null;
	}

	// Stores the value as given.
	public void setField(String column, Object value) {
		int i = columnIndex(column);
		if (i >= values.length) {
			values = Arrays.copyOf(values, table.getColumns().getCount());
		}
		values[i] = value;
		markModified();
	}

	// All values in column order; a copy.
	public Object[] getFieldArray() {
		return Arrays.copyOf(values, table.getColumns().getCount());
	}

	public void setFieldArray(Object[] newValues) {
		int n = table.getColumns().getCount();
		if (newValues == null || newValues.length != n) {
			throw new IllegalArgumentException("Expected " + n + " values, got "
					+ (newValues == null ? "null" : String.valueOf(newValues.length)));
		}
		values = Arrays.copyOf(newValues, n);
		markModified();
	}

	public DataTable getTable() {
		return table;
	}

	/**
	 * Marks the row deleted; it leaves getRows() and every view at once. An added row is removed
	 * from the table instead.
	 */
	public void delete() {
		table.deleteRow(this);
	}

	public DataRowState getState() {
		return state;
	}

	Object[] copyValues() {
		return Arrays.copyOf(values, table.getColumns().getCount());
	}

	private void markModified() {
		if (state == DataRowState.Unchanged) {
			state = DataRowState.Modified;
		}
	}

	private int columnIndex(String column) {
		int i = table.getColumns().indexOf(column);
		if (i < 0) {
			throw new IllegalArgumentException("Unknown column " + column);
		}
		return i;
	}
}
