// A plain stand-in for the application server, which cannot be had.
package yatserver;

import com.mitanex.dataabstract.Bin2DataStreamer;
import com.mitanex.dataabstract.StreamerInitialization;
import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.sdk.BinSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The Binary fields of data-service requests and answers: single coded values (where arguments,
 * parameter maps, output parameters) and Bin2DataStreamer table streams.
 */
final class Wire {
	private Wire() {
	}

	static byte[] encode(Object value) {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			DataOutputStream out = new DataOutputStream(buf);
			BinSerializer.writeValue(out, value);
			out.flush();
		} catch (IOException e) {
			throw new IllegalArgumentException("Value cannot be coded: " + e.getMessage(), e);
		}
		return buf.toByteArray();
	}

	static Object decode(byte[] data) {
		try {
			return BinSerializer.readValue(new DataInputStream(new ByteArrayInputStream(data)));
		} catch (IOException e) {
			throw new IllegalArgumentException("Value cannot be decoded: " + e.getMessage(), e);
		}
	}

	// A coded map of names to values; null data gives null.
	@SuppressWarnings("unchecked")
	static Map<String, Object> decodeMap(byte[] data) {
		if (data == null) {
			return null;
		}
		Object value = decode(data);
		if (!(value instanceof Map)) {
			throw new IllegalArgumentException("Expected a coded map");
		}
		return (Map<String, Object>) value;
	}

	// A coded list of values; null data gives null.
	static List<?> decodeList(byte[] data) {
		if (data == null) {
			return null;
		}
		Object value = decode(data);
		if (!(value instanceof List)) {
			throw new IllegalArgumentException("Expected a coded list");
		}
		return (List<?>) value;
	}

	// A stream holding table under its own name.
	static byte[] stream(DataTable table) {
		Bin2DataStreamer s = new Bin2DataStreamer();
		s.initializeStreamer(null, StreamerInitialization.WriteFromBeginning);
		s.writeDataTable(table.getName(), table);
		return s.toByteArray();
	}

	// The first table of a stream, named as in the stream, with its row states.
	static DataTable readStream(byte[] data) {
		if (data == null) {
			throw new IllegalArgumentException("No table stream");
		}
		Bin2DataStreamer s = new Bin2DataStreamer();
		try {
			s.initializeStreamer(data, StreamerInitialization.ReadFromBeginning);
			List<String> names = s.getTableNames();
			if (names.isEmpty()) {
				throw new IllegalArgumentException("The table stream is empty");
			}
			DataTable table = new DataTable(names.get(0));
			s.readDataTable(names.get(0), table, true, true);
			return table;
		} finally {
			s.finalizeStreamer();
		}
	}
}
