package com.mitanex.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the remoting library's binary value coding (the real library cannot be had).
 * Every value on the wire is a type tag followed by its data, so the receiver gets back the same
 * Java type: Long stays Long, Short stays Short, Date stays Date. Maps carry named fields
 * (complex types, parameter sets), lists carry arrays.
 */
public final class BinSerializer {
	private static final byte NULL = 0, STRING = 1, INT = 2, LONG = 3, DOUBLE = 4, BOOLEAN = 5,
			BINARY = 6, DATE = 7, SHORT = 8, FLOAT = 9, MAP = 10, LIST = 11;

	private BinSerializer() {
	}

	public static void writeString(DataOutputStream out, String s) throws IOException {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		out.writeInt(b.length);
		out.write(b);
	}

	public static String readString(DataInputStream in) throws IOException {
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		return new String(b, StandardCharsets.UTF_8);
	}

	public static void writeValue(DataOutputStream out, Object v) throws IOException {
		if (v == null) {
			out.writeByte(NULL);
		} else if (v instanceof String) {
			out.writeByte(STRING);
			writeString(out, (String) v);
		} else if (v instanceof Integer) {
			out.writeByte(INT);
			out.writeInt((Integer) v);
		} else if (v instanceof Long) {
			out.writeByte(LONG);
			out.writeLong((Long) v);
		} else if (v instanceof Double) {
			out.writeByte(DOUBLE);
			out.writeDouble((Double) v);
		} else if (v instanceof Boolean) {
			out.writeByte(BOOLEAN);
			out.writeBoolean((Boolean) v);
		} else if (v instanceof byte[]) {
			out.writeByte(BINARY);
			out.writeInt(((byte[]) v).length);
			out.write((byte[]) v);
		} else if (v instanceof Date) {
			out.writeByte(DATE);
			out.writeLong(((Date) v).getTime());
		} else if (v instanceof Short) {
			out.writeByte(SHORT);
			out.writeShort((Short) v);
		} else if (v instanceof Float) {
			out.writeByte(FLOAT);
			out.writeFloat((Float) v);
		} else if (v instanceof Map) {
			out.writeByte(MAP);
			Map<?, ?> m = (Map<?, ?>) v;
			out.writeInt(m.size());
			for (Map.Entry<?, ?> e : m.entrySet()) {
				writeString(out, String.valueOf(e.getKey()));
				writeValue(out, e.getValue());
			}
		} else if (v instanceof List) {
			out.writeByte(LIST);
			List<?> l = (List<?>) v;
			out.writeInt(l.size());
			for (Object o : l) {
				writeValue(out, o);
			}
		} else if (v instanceof Number) {
			out.writeByte(DOUBLE);
			out.writeDouble(((Number) v).doubleValue());
		} else {
			throw new IOException("Unsupported value type " + v.getClass().getName());
		}
	}

	public static Object readValue(DataInputStream in) throws IOException {
		byte tag = in.readByte();
		switch (tag) {
			case NULL: return null;
			case STRING: return readString(in);
			case INT: return in.readInt();
			case LONG: return in.readLong();
			case DOUBLE: return in.readDouble();
			case BOOLEAN: return in.readBoolean();
			case BINARY: {
				byte[] b = new byte[in.readInt()];
				in.readFully(b);
				return b;
			}
			case DATE: return new Date(in.readLong());
			case SHORT: return in.readShort();
			case FLOAT: return in.readFloat();
			case MAP: {
				int n = in.readInt();
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				for (int i = 0; i < n; i++) {
					String k = readString(in);
					m.put(k, readValue(in));
				}
				return m;
			}
			case LIST: {
				int n = in.readInt();
				List<Object> l = new ArrayList<Object>(n);
				for (int i = 0; i < n; i++) {
					l.add(readValue(in));
				}
				return l;
			}
			default: throw new IOException("Unknown value tag " + tag);
		}
	}
}
