/*
 * A stand-in for javastruct's struct.JavaStruct (the javastruct library is not served by any
 * registry), written from the entity classes.
 *
 * Layout rules: the @StructField fields a @StructClass declares itself go in order 0..n-1 with no
 * padding. byte and boolean take 1 byte, short and char 2, int and float 4, long and double 8, all
 * in the given byte order. An array is as long as the array the object already holds (null
 * throws); a nested struct, or each element of an array of structs, is written inline. Unpacking
 * creates a null nested struct or null struct element with its no-argument constructor, reads
 * exactly as many bytes as the layout needs, ignores any bytes after them and throws when they run
 * out. A non-public field is reached through its own class's get/set methods, named "get"/"set"
 * plus the field name in any case; without them the whole class throws.
 */
package struct;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class JavaStruct {

    private static final Map<Class<?>, List<Member>> LAYOUTS = new ConcurrentHashMap<>();

    private JavaStruct() {
    }

    /**
     * This stub has only the overloads that take a byte order, unlike javastruct, which also has
     * pack(Object) and unpack(Object, byte[]) using big-endian order, so code calling those
     * one-order-less forms does not compile against this stub.
     */
    public static byte[] pack(Object struct, ByteOrder order) throws StructException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            writeStruct(out, struct, order == ByteOrder.LITTLE_ENDIAN);
            out.flush();
        } catch (IOException e) {
            throw new StructException("cannot pack " + struct.getClass().getName(), e);
        }
        return bytes.toByteArray();
    }

    public static void unpack(Object struct, byte[] data, ByteOrder order) throws StructException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            readStruct(in, struct, order == ByteOrder.LITTLE_ENDIAN);
        } catch (EOFException e) {
            throw new StructException(data.length + " bytes are too few for "
                    + struct.getClass().getName(), e);
        } catch (IOException e) {
            throw new StructException("cannot unpack " + struct.getClass().getName(), e);
        }
    }

    private static void writeStruct(DataOutputStream out, Object struct, boolean little)
            throws IOException, StructException {
        if (struct == null) {
            throw new StructException("a null struct cannot be packed");
        }
        for (Member m : layout(struct.getClass())) {
            writeValue(out, m.field.getType(), m.get(struct), little, m.field.getName());
        }
    }

    private static void writeValue(DataOutputStream out, Class<?> type, Object value,
            boolean little, String name) throws IOException, StructException {
        if (type == byte.class) {
            out.writeByte((Byte) value);
        } else if (type == boolean.class) {
            out.writeBoolean((Boolean) value);
        } else if (type == short.class) {
            short v = (Short) value;
            out.writeShort(little ? Short.reverseBytes(v) : v);
        } else if (type == char.class) {
            char v = (Character) value;
            out.writeChar(little ? Character.reverseBytes(v) : v);
        } else if (type == int.class) {
            int v = (Integer) value;
            out.writeInt(little ? Integer.reverseBytes(v) : v);
        } else if (type == long.class) {
            long v = (Long) value;
            out.writeLong(little ? Long.reverseBytes(v) : v);
        } else if (type == float.class) {
            int v = Float.floatToRawIntBits((Float) value);
            out.writeInt(little ? Integer.reverseBytes(v) : v);
        } else if (type == double.class) {
            long v = Double.doubleToRawLongBits((Double) value);
            out.writeLong(little ? Long.reverseBytes(v) : v);
        } else if (type.isArray()) {
            if (value == null) {
                throw new StructException("array " + name + " is null");
            }
            if (value instanceof byte[]) {
                out.write((byte[]) value);
                return;
            }
            int n = Array.getLength(value);
            for (int i = 0; i < n; i++) {
                writeValue(out, type.getComponentType(), Array.get(value, i), little,
                        name + "[" + i + "]");
            }
        } else {
            if (value == null) {
                throw new StructException("struct " + name + " is null");
            }
            writeStruct(out, value, little);
        }
    }

    private static void readStruct(DataInputStream in, Object struct, boolean little)
            throws IOException, StructException {
        for (Member m : layout(struct.getClass())) {
            Class<?> type = m.field.getType();
            Object current = type.isPrimitive() ? null : m.get(struct);
            m.set(struct, readValue(in, type, current, little, m.field.getName()));
        }
    }

    private static Object readValue(DataInputStream in, Class<?> type, Object current,
            boolean little, String name) throws IOException, StructException {
        if (type == byte.class) {
            return in.readByte();
        } else if (type == boolean.class) {
            return in.readBoolean();
        } else if (type == short.class) {
            short v = in.readShort();
            return little ? Short.reverseBytes(v) : v;
        } else if (type == char.class) {
            char v = in.readChar();
            return little ? Character.reverseBytes(v) : v;
        } else if (type == int.class) {
            int v = in.readInt();
            return little ? Integer.reverseBytes(v) : v;
        } else if (type == long.class) {
            long v = in.readLong();
            return little ? Long.reverseBytes(v) : v;
        } else if (type == float.class) {
            int v = in.readInt();
            return Float.intBitsToFloat(little ? Integer.reverseBytes(v) : v);
        } else if (type == double.class) {
            long v = in.readLong();
            return Double.longBitsToDouble(little ? Long.reverseBytes(v) : v);
        } else if (type.isArray()) {
            if (current == null) {
                throw new StructException("array " + name + " is null");
            }
            if (current instanceof byte[]) {
                in.readFully((byte[]) current);
                return current;
            }
            int n = Array.getLength(current);
            for (int i = 0; i < n; i++) {
                Array.set(current, i, readValue(in, type.getComponentType(),
                        Array.get(current, i), little, name + "[" + i + "]"));
            }
            return current;
        } else {
            Object target = current != null ? current : newInstance(type);
            readStruct(in, target, little);
            return target;
        }
    }

    private static Object newInstance(Class<?> type) throws StructException {
        try {
            Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new StructException("cannot create " + type.getName(), e);
        }
    }

    private static List<Member> layout(Class<?> c) throws StructException {
        List<Member> members = LAYOUTS.get(c);
        if (members != null) {
            return members;
        }
        if (!c.isAnnotationPresent(StructClass.class)) {
            throw new StructException(c.getName() + " is not a @StructClass");
        }
        members = new ArrayList<>();
        for (Field f : c.getDeclaredFields()) {
            if (f.isAnnotationPresent(StructField.class)) {
                members.add(new Member(c, f));
            }
        }
        Collections.sort(members, new Comparator<Member>() {
            @Override
            public int compare(Member a, Member b) {
                return Integer.compare(a.order, b.order);
            }
        });
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).order != i) {
                throw new StructException(c.getName() + ": the @StructField orders must run 0.."
                        + (members.size() - 1) + " without gaps or repeats");
            }
        }
        LAYOUTS.put(c, members);
        return members;
    }

    /** One packed field, with the accessors javastruct uses when the field is not public. */
    private static final class Member {
        final Field field;
        final int order;
        final Method getter;
        final Method setter;

        Member(Class<?> c, Field f) throws StructException {
            field = f;
            order = f.getAnnotation(StructField.class).order();
            if (Modifier.isPublic(f.getModifiers())) {
                f.setAccessible(true);
                getter = null;
                setter = null;
                return;
            }
            Method get = null;
            Method set = null;
            for (Method m : c.getDeclaredMethods()) {
                if (get == null && m.getParameterTypes().length == 0
                        && m.getName().equalsIgnoreCase("get" + f.getName())) {
                    get = m;
                } else if (set == null && m.getParameterTypes().length == 1
                        && m.getName().equalsIgnoreCase("set" + f.getName())) {
                    set = m;
                }
            }
            if (get == null || set == null) {
                throw new StructException(c.getName() + "." + f.getName()
                        + " is not public and lacks a getter and setter");
            }
            get.setAccessible(true);
            set.setAccessible(true);
            getter = get;
            setter = set;
        }

        Object get(Object struct) throws StructException {
            try {
                return getter == null ? field.get(struct) : getter.invoke(struct);
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new StructException("cannot read " + field.getName(), e);
            }
        }

        void set(Object struct, Object value) throws StructException {
            try {
                if (setter == null) {
                    field.set(struct, value);
                } else {
                    setter.invoke(struct, value);
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new StructException("cannot write " + field.getName(), e);
            }
        }
    }
}
