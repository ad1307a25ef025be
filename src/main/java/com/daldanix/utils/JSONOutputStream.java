/*
 * Serialises an object graph to JSON by type tests and reflection, streaming straight into a UTF-8
 * writer instead of building a string. writeObject is the entry point. writeValue dispatches on
 * the runtime type and recurses into arrays, collections, maps and beans; writeBean walks the
 * class chain and picks fields; writeString does the quoting. Checked errors raised inside the
 * recursion leave writeObject as IllegalStateException. close closes the writer and, through it,
 * the stream that was passed in.
 */
package com.daldanix.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Writes a bean as one JSON object (UTF-8) to an output stream. The keys are the bean's field
 * names, superclass fields first: every public instance field, and every private one that has a
 * public getter (getX / isX), such as ReportRequest's Choosed. Field values that are beans become
 * nested objects; arrays and collections become arrays, maps objects. A failure is thrown as an
 * unchecked exception whose cause is a JSONStreamException.
 */
public class JSONOutputStream {

	private final Writer writer;

	public JSONOutputStream(OutputStream out) {
		try {
			// The only checked failure here is an unsupported encoding, and every Java platform
			// must support UTF-8.
			writer = new OutputStreamWriter(out, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void writeObject(Object obj) {
		try {
			writeValue(obj);
			// Flushing pushes the buffered characters into the stream without closing it, so
			// several objects can be written one after another.
			writer.flush();
		} catch (IOException e) {
			throw new IllegalStateException(new JSONStreamException("cannot write JSON", e));
		} catch (JSONStreamException e) {
			throw new IllegalStateException(e);
		}
	}

	public void close() {
		try {
			writer.close();
		} catch (IOException e) {
			throw new IllegalStateException(new JSONStreamException("cannot close JSON stream", e));
		}
	}

	private void writeValue(Object value) throws IOException, JSONStreamException {
		if (value == null) {
			writer.write("null");
		} else if (value instanceof String || value instanceof Character || value instanceof Enum) {
			writeString(value.toString());
		} else if (value instanceof Boolean) {
			writer.write(value.toString());
		} else if (value instanceof Number) {
			double d = ((Number) value).doubleValue();
			// The test uses the double value, so a Float NaN, or a BigDecimal too large for a
			// double, is also refused; JSON has no literal for these.
			if (Double.isNaN(d) || Double.isInfinite(d)) {
				throw new JSONStreamException("not a JSON number: " + value);
			}
			writer.write(value.toString());
		} else if (value.getClass().isArray()) {
			writer.write('[');
			int len = Array.getLength(value);
			for (int i = 0; i < len; i++) {
				if (i > 0) {
					writer.write(',');
				}
				writeValue(Array.get(value, i));
			}
			writer.write(']');
		} else if (value instanceof Collection) {
			writer.write('[');
			boolean first = true;
			for (Object item : (Collection<?>) value) {
				if (!first) {
					writer.write(',');
				}
				first = false;
				writeValue(item);
			}
			writer.write(']');
		} else if (value instanceof Map) {
			writer.write('{');
			boolean first = true;
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				if (!first) {
					writer.write(',');
				}
				first = false;
				// Keys become strings through String.valueOf, so a null key is written as "null"
				// and an Integer key 5 as "5".
				writeString(String.valueOf(entry.getKey()));
				writer.write(':');
				writeValue(entry.getValue());
			}
			writer.write('}');
		} else {
			writeBean(value);
		}
	}

	private void writeBean(Object bean) throws IOException, JSONStreamException {
		List<Class<?>> chain = new ArrayList<Class<?>>();
		// Inserting each class at index 0 puts the topmost superclass first, so its fields come
		// out before the subclass's fields.
		for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			chain.add(0, c);
		}
		writer.write('{');
		boolean first = true;
		for (Class<?> c : chain) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || field.isSynthetic()) {
					continue;
				}
				Object value;
				try {
					if (Modifier.isPublic(mod)) {
						value = field.get(bean);
					} else {
						Method getter = getter(c, field);
						if (getter == null) {
							// A non-public field without a matching getter gets no key at all, not
							// a null value.
							continue;
						}
						value = getter.invoke(bean);
					}
				} catch (Exception e) {
					throw new JSONStreamException("cannot read field " + field.getName(), e);
				}
				if (!first) {
					writer.write(',');
				}
				first = false;
				writeString(field.getName());
				writer.write(':');
				writeValue(value);
			}
		}
		writer.write('}');
	}

	/** The public no-argument getX/isX method for a non-public field, or null. */
	private static Method getter(Class<?> c, Field field) {
		String name = field.getName();
		String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		// Boolean fields try isX before getX. For a field named Choosed the names tried are built
		// from "Choosed", because its first letter is already upper-case. getMethod also finds
		// public getters inherited from superclasses.
		String[] names = (field.getType() == boolean.class || field.getType() == Boolean.class)
				? new String[] { "is" + cap, "get" + cap } : new String[] { "get" + cap };
		for (String n : names) {
			try {
				Method m = c.getMethod(n);
				if (Modifier.isPublic(m.getModifiers()) && !Modifier.isStatic(m.getModifiers())) {
					return m;
				}
			} catch (NoSuchMethodException e) {
				// try the next name
			}
		}
		return null;
	}

	private void writeString(String s) throws IOException {
		writer.write('"');
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
			case '"':
				writer.write("\\\"");
				break;
			case '\\':
				writer.write("\\\\");
				break;
			case '\n':
				writer.write("\\n");
				break;
			case '\r':
				writer.write("\\r");
				break;
			case '\t':
				writer.write("\\t");
				break;
			case '\b':
				writer.write("\\b");
				break;
			case '\f':
				writer.write("\\f");
				break;
			default:
				if (ch < 0x20) {
					writer.write(String.format("\\u%04x", (int) ch));
				} else {
					writer.write(ch);
				}
			}
		}
		writer.write('"');
	}
}
