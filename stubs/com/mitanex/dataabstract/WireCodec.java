// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.dataabstract;

import com.mitanex.dataabstract.data.DataTable;
import com.mitanex.dataabstract.intf.DataParameter;
import com.mitanex.sdk.BinSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers for the Binary fields of adapter requests and responses.
 */
final class WireCodec {
	private WireCodec() {
	}

	static byte[] encodeValue(Object value) {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		try {
			BinSerializer.writeValue(out, value);
			out.flush();
		} catch (IOException e) {
			throw new IllegalArgumentException("Value cannot be coded: " + e.getMessage(), e);
		}
		return buf.toByteArray();
	}

	static Object decodeValue(byte[] data) {
		try {
			return BinSerializer.readValue(new DataInputStream(new ByteArrayInputStream(data)));
		} catch (IOException e) {
			throw new IllegalArgumentException("Value cannot be decoded: " + e.getMessage(), e);
		}
	}

	// Parameter name -> value as text, in order.
	static Map<String, String> parameterMap(Iterable<DataParameter> params) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (DataParameter p : params) {
			if (p == null) {
				continue;
			}
			m.put(String.valueOf(p.getName()), p.getValue() == null ? null : p.getValue().getAsString());
		}
		return m;
	}

	// Fills target from the stream's table called tableName.
	static void readTableStream(byte[] data, String tableName, DataTable target) {
		Bin2DataStreamer s = new Bin2DataStreamer();
		try {
			s.initializeStreamer(data, StreamerInitialization.ReadFromBeginning);
			s.readDataTable(tableName, target, true, true);
		} finally {
			s.finalizeStreamer();
		}
	}
}
