// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.dataabstract;

import com.mitanex.dataabstract.data.DataColumn;
import com.mitanex.dataabstract.data.DataColumnCollection;
import com.mitanex.dataabstract.data.DataRow;
import com.mitanex.dataabstract.data.DataRowState;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.sdk.BinSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Codes named tables as bytes. A stream is any number of tables one after the other, each:
 * name (BinSerializer.writeString, "" for none), column count (int), per column its name and its
 * type's class name (writeString), row count (int), then per row a state byte (0 unchanged,
 * 1 added, 2 modified, 3 deleted) followed by one BinSerializer.writeValue per column.
 * Deleted rows are written first, then the other rows in table order.
 */
public class Bin2DataStreamer {
	private static final Map<String, Class<?>> TYPES = new HashMap<String, Class<?>>();

	static {
		Class<?>[] known = { String.class, Integer.class, Long.class, Short.class, Double.class, Float.class,
				Boolean.class, Date.class, byte[].class, Object.class };
		for (Class<?> c : known) {
			TYPES.put(c.getName(), c);
		}
		// Values of these arrive as the mapped type, because BinSerializer codes them that way.
		TYPES.put("java.sql.Timestamp", Date.class);
		TYPES.put("java.sql.Date", Date.class);
		TYPES.put("java.sql.Time", Date.class);
		TYPES.put("java.math.BigDecimal", Double.class);
	}

	/** One table as read from a stream. */
	static final class StreamTable {
		String name;
		String[] columnNames;
		Class<?>[] columnTypes;
		final List<DataRowState> states = new ArrayList<DataRowState>();
		final List<Object[]> values = new ArrayList<Object[]>();
	}

	private byte[] input;
	private ByteArrayOutputStream buffer;
	private DataOutputStream output;

	public Bin2DataStreamer() {
	}

	/**
	 * ReadFromBeginning reads the tables in data; WriteFromBeginning starts an empty stream
	 * (data is ignored).
	 */
	public void initializeStreamer(byte[] data, StreamerInitialization mode) {
		if (mode == StreamerInitialization.ReadFromBeginning) {
			if (data == null) {
				throw new IllegalArgumentException("No data to read");
			}
			input = data;
			buffer = null;
			output = null;
		} else if (mode == StreamerInitialization.WriteFromBeginning) {
			startWriting();
		} else {
			throw new IllegalArgumentException("A mode is required");
		}
	}

	/**
	 * Replaces target's columns and rows with those of the stream's table called tableName
	 * (case-insensitive; null takes the first table). Row states are kept as streamed. The two
	 * flags (schema, data) are always true in practice and are ignored.
	 */
	public void readDataTable(String tableName, DataTable target, boolean applySchema, boolean applyData) {
		StreamTable st = findTable(tableName);
		target.clear();
		DataColumnCollection cols = target.getColumns();
		cols.clear();
		for (int i = 0; i < st.columnNames.length; i++) {
			cols.add(st.columnNames[i], st.columnTypes[i]);
		}
		for (int r = 0; r < st.values.size(); r++) {
			target.loadRow(st.values.get(r), st.states.get(r));
		}
	}

	// Names of the tables in the stream being read, in order.
	public List<String> getTableNames() {
		List<String> names = new ArrayList<String>();
		for (StreamTable st : readAll()) {
			names.add(st.name);
		}
		return names;
	}

	/**
	 * Appends a table to the stream being written; starts one if none was started.
	 */
	public void writeDataTable(String tableName, DataTable table) {
		if (output == null) {
			startWriting();
		}
		DataColumnCollection cols = table.getColumns();
		List<DataRow> rows = new ArrayList<DataRow>();
		for (DataRow r : table.getChangedRows()) {
			if (r.getState() == DataRowState.Deleted) {
				rows.add(r);
			}
		}
		for (int i = 0; i < table.getRows().getCount(); i++) {
			rows.add(table.getRows().getRow(i));
		}
		try {
			BinSerializer.writeString(output, tableName == null ? "" : tableName);
			output.writeInt(cols.getCount());
			for (int i = 0; i < cols.getCount(); i++) {
				DataColumn c = cols.getColumn(i);
				BinSerializer.writeString(output, c.getColumnName());
				BinSerializer.writeString(output, c.getDataType().getName());
			}
			output.writeInt(rows.size());
			for (DataRow r : rows) {
				output.writeByte(stateCode(r.getState()));
				for (Object v : r.getFieldArray()) {
					BinSerializer.writeValue(output, v);
				}
			}
			output.flush();
		} catch (IOException e) {
			throw new IllegalArgumentException("Table " + tableName + " cannot be written: " + e.getMessage(), e);
		}
	}

	// The bytes written so far.
	public byte[] toByteArray() {
		if (buffer == null) {
			throw new IllegalStateException("The streamer was not started for writing");
		}
		return buffer.toByteArray();
	}

	// Releases the data being read; written bytes stay available to toByteArray.
	public void finalizeStreamer() {
		input = null;
	}

	StreamTable findTable(String tableName) {
		for (StreamTable st : readAll()) {
			if (tableName == null || tableName.equalsIgnoreCase(st.name)) {
				return st;
			}
		}
		throw new IllegalArgumentException("The stream has no table " + tableName);
	}

	private List<StreamTable> readAll() {
		if (input == null) {
			throw new IllegalStateException("The streamer was not started for reading");
		}
		List<StreamTable> tables = new ArrayList<StreamTable>();
		ByteArrayInputStream bytes = new ByteArrayInputStream(input);
		DataInputStream in = new DataInputStream(bytes);
		try {
			while (bytes.available() > 0) {
				tables.add(readTable(in));
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Malformed table stream: " + e.getMessage(), e);
		}
		return tables;
	}

	private static StreamTable readTable(DataInputStream in) throws IOException {
		StreamTable st = new StreamTable();
		st.name = BinSerializer.readString(in);
		int n = in.readInt();
		if (n < 0) {
			throw new IOException("Negative column count");
		}
		st.columnNames = new String[n];
		st.columnTypes = new Class<?>[n];
		for (int i = 0; i < n; i++) {
			st.columnNames[i] = BinSerializer.readString(in);
			Class<?> type = TYPES.get(BinSerializer.readString(in));
			st.columnTypes[i] = type == null ? Object.class : type;
		}
		int rowCount = in.readInt();
		if (rowCount < 0) {
			throw new IOException("Negative row count");
		}
		for (int r = 0; r < rowCount; r++) {
			st.states.add(state(in.readByte()));
			Object[] values = new Object[n];
			for (int i = 0; i < n; i++) {
				values[i] = BinSerializer.readValue(in);
			}
			st.values.add(values);
		}
		return st;
	}

	private void startWriting() {
		input = null;
		buffer = new ByteArrayOutputStream();
		output = new DataOutputStream(buffer);
	}

	private static int stateCode(DataRowState s) {
		switch (s) {
			case Added: return 1;
			case Modified: return 2;
			case Deleted: return 3;
			default: return 0;
		}
	}

	private static DataRowState state(byte code) throws IOException {
		switch (code) {
			case 0: return DataRowState.Unchanged;
			case 1: return DataRowState.Added;
			case 2: return DataRowState.Modified;
			case 3: return DataRowState.Deleted;
			default: throw new IOException("Unknown row state " + code);
		}
	}
}
