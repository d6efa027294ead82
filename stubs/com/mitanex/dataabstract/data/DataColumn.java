// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.dataabstract.data;

public class DataColumn {
	private final String columnName;
	private final Class<?> dataType;

	DataColumn(String columnName, Class<?> dataType) {
		this.columnName = columnName;
		this.dataType = dataType;
	}

	public String getColumnName() {
		return columnName;
	}

	// The Java class of the column's values, e.g. Long.class or Double.class.
	public Class<?> getDataType() {
		return dataType;
	}
}
