// Stand-in for the mitanex remoting library, which cannot be had.
package com.mitanex.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A named-field request or response message. Values are coded with BinSerializer.
 * Wire form: one flags byte (bit 0 = body gzip-compressed), then the body: library, interface and
 * method names, the client ID as a value, the field count and each field as name and value.
 * Envelopes are not sent.
 */
public class Message implements Cloneable {
	private static final int FLAG_COMPRESSED = 1;

	private LinkedHashMap<String, Object> fields = new LinkedHashMap<String, Object>();
	private LinkedHashMap<String, MessageEnvelope> envelopes = new LinkedHashMap<String, MessageEnvelope>();
	private UUID clientID;
	private String library;
	private String interfaceName;
	private String methodName;
	private boolean closed;
	// Only used when this is a BinMessage.
	boolean useCompression;

	public Message() {
	}

	public void initializeAsRequestMessage(String library, String interfaceName, String methodName) {
		fields.clear();
		closed = false;
		this.library = library;
		this.interfaceName = interfaceName;
		this.methodName = methodName;
	}

	public String getLibrary() {
		return library;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public String getMethodName() {
		return methodName;
	}

	public void finalizeMessage() {
		closed = true;
	}

	public void clear() {
		fields.clear();
		closed = false;
	}

	public UUID getClientID() {
		return clientID;
	}

	public void setClientID(UUID id) {
		clientID = id;
	}

	public Map<String, MessageEnvelope> getEnvelopes() {
		return envelopes;
	}

	@Override
	public Message clone() {
		try {
			Message m = (Message) super.clone();
			m.fields = new LinkedHashMap<String, Object>(fields);
			m.envelopes = new LinkedHashMap<String, MessageEnvelope>(envelopes);
			return m;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	// Takes over client ID, envelopes and compression flag of another message.
	void copyFrom(Message src) {
		clientID = src.clientID;
		envelopes = new LinkedHashMap<String, MessageEnvelope>(src.envelopes);
		useCompression = src.useCompression;
	}

	// Stores a value, bypassing the closed check (used when building received events).
	void put(String name, Object value) {
		fields.put(name, value);
	}

	Object get(String name) {
		return fields.get(name);
	}

	private void write(String name, Object value) {
		if (closed) {
			throw new IllegalStateException("Message is finalized; cannot write " + name);
		}
		fields.put(name, value);
	}

	public void writeWideString(String name, String value) {
		write(name, value);
	}

	public void writeUtf8String(String name, String value) {
		write(name, value);
	}

	public void writeInt32(String name, Integer value) {
		write(name, value);
	}

	public void writeInt64(String name, Long value) {
		write(name, value);
	}

	public void writeBinary(String name, byte[] value) {
		write(name, value);
	}

	public void writeDouble(String name, Double value) {
		write(name, value);
	}

	public void writeBoolean(String name, Boolean value) {
		write(name, value);
	}

	public void writeDateTime(String name, Date value) {
		write(name, value);
	}

	// A complex value as the Map of its named fields (written by the stand-in server; readComplex
	// builds it back).
	public void writeComplex(String name, Map<String, Object> value) {
		write(name, value);
	}

	public Boolean readBoolean(String name) {
		return (Boolean) fields.get(name);
	}

	public String readWideString(String name) {
		return (String) fields.get(name);
	}

	public String readUtf8String(String name) {
		return (String) fields.get(name);
	}

	public Integer readInt32(String name) {
		Number n = (Number) fields.get(name);
		return n == null ? null : Integer.valueOf(n.intValue());
	}

	public Long readInt64(String name) {
		Number n = (Number) fields.get(name);
		return n == null ? null : Long.valueOf(n.longValue());
	}

	public Double readDouble(String name) {
		Number n = (Number) fields.get(name);
		return n == null ? null : Double.valueOf(n.doubleValue());
	}

	public byte[] readBinary(String name) {
		return (byte[]) fields.get(name);
	}

	/**
	 * Builds an instance of type from the field's value, a Map of the type's fields. Map keys match
	 * field names case-insensitively (an "f_" prefix on the field name may be left out).
	 */
	public Object readComplex(String name, Class<?> type) {
		return toComplex(fields.get(name), type);
	}

	private static Object toComplex(Object value, Class<?> type) {
		if (value == null || type.isInstance(value)) {
			return value;
		}
		if (!(value instanceof Map)) {
			throw new IllegalArgumentException("Not a complex value for " + type.getName() + ": " + value.getClass().getName());
		}
		Map<String, Object> byName = new HashMap<String, Object>();
		for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
			byName.put(String.valueOf(e.getKey()).toLowerCase(), e.getValue());
		}
		try {
			Constructor<?> c = type.getDeclaredConstructor();
			c.setAccessible(true);
			Object obj = c.newInstance();
			for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass()) {
				for (Field f : k.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers())) {
						continue;
					}
					String key = f.getName().toLowerCase();
					if (!byName.containsKey(key) && key.startsWith("f_")) {
						key = key.substring(2);
					}
					if (!byName.containsKey(key)) {
						continue;
					}
					Object v = convert(byName.get(key), f.getType());
					if (v == null && f.getType().isPrimitive()) {
						continue;
					}
					f.setAccessible(true);
					f.set(obj, v);
				}
			}
			return obj;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot build " + type.getName(), e);
		}
	}

	private static Object convert(Object v, Class<?> t) {
		if (v == null || t.isInstance(v)) {
			return v;
		}
		if (v instanceof Number) {
			Number n = (Number) v;
			if (t == Integer.class || t == int.class) return n.intValue();
			if (t == Long.class || t == long.class) return n.longValue();
			if (t == Short.class || t == short.class) return n.shortValue();
			if (t == Double.class || t == double.class) return n.doubleValue();
			if (t == Float.class || t == float.class) return n.floatValue();
			if (t == Byte.class || t == byte.class) return n.byteValue();
		}
		if (t == boolean.class && v instanceof Boolean) {
			return v;
		}
		if (t == String.class) {
			return v.toString();
		}
		if (v instanceof Map) {
			return toComplex(v, t);
		}
		throw new IllegalArgumentException("Cannot assign " + v.getClass().getName() + " to " + t.getName());
	}

	public byte[] encode() {
		boolean compress = this instanceof BinMessage && useCompression;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bytes.write(compress ? FLAG_COMPRESSED : 0);
			OutputStream body = compress ? new GZIPOutputStream(bytes) : bytes;
			DataOutputStream out = new DataOutputStream(body);
			BinSerializer.writeString(out, library == null ? "" : library);
			BinSerializer.writeString(out, interfaceName == null ? "" : interfaceName);
			BinSerializer.writeString(out, methodName == null ? "" : methodName);
			BinSerializer.writeValue(out, clientID == null ? null : clientID.toString());
			out.writeInt(fields.size());
			for (Map.Entry<String, Object> e : fields.entrySet()) {
				BinSerializer.writeString(out, e.getKey());
				BinSerializer.writeValue(out, e.getValue());
			}
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static Message decode(byte[] data) {
		if (data == null || data.length == 0) {
			throw new IllegalArgumentException("Empty message");
		}
		boolean compressed = (data[0] & FLAG_COMPRESSED) != 0;
		try {
			InputStream body = new ByteArrayInputStream(data, 1, data.length - 1);
			if (compressed) {
				body = new GZIPInputStream(body);
			}
			DataInputStream in = new DataInputStream(body);
			Message m = new BinMessage();
			m.useCompression = compressed;
			m.library = BinSerializer.readString(in);
			m.interfaceName = BinSerializer.readString(in);
			m.methodName = BinSerializer.readString(in);
			Object id = BinSerializer.readValue(in);
			m.clientID = id == null ? null : UUID.fromString(id.toString());
			int n = in.readInt();
			for (int i = 0; i < n; i++) {
				String name = BinSerializer.readString(in);
				m.fields.put(name, BinSerializer.readValue(in));
			}
			return m;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
