// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.dataabstract.data;

/**
 * Live list of a table's rows, deleted rows left out, in table order.
 */
public class DataRowCollection {
	private final DataTable table;

	DataRowCollection(DataTable table) {
		this.table = table;
	}

	public int getCount() {
		return table.visibleRows().size();
	}

	public DataRow getRow(int index) {
		return table.visibleRows().get(index);
	}
}
