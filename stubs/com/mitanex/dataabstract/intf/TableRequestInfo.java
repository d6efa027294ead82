// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.dataabstract.intf;

/**
 * Options of a fill request. Only the parameters go on the wire.
 */
public class TableRequestInfo {
	private int maxRecords = -1;
	private boolean includeSchema = true;
	private DataParameterArray parameters;

	public TableRequestInfo() {
	}

	public void setMaxRecords(int maxRecords) {
		this.maxRecords = maxRecords;
	}

	public void setIncludeSchema(boolean includeSchema) {
		this.includeSchema = includeSchema;
	}

	public void setParameters(DataParameterArray parameters) {
		this.parameters = parameters;
	}

	public DataParameterArray getParameters() {
		return parameters;
	}
}
