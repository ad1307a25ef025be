package com.daldanix.utils;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import struct.JavaStruct;
import struct.StructException;

/**
 * Byte helpers for the TCP answers: the record lists after a header, and fixed-size fields.
 */
public class BytesUtil {

    /**
     * Unpacks count little-endian records of clazz that follow each other in data. Each record
     * takes as many bytes as it packs to, so bytes after the last one are ignored, and too few
     * bytes throw StructException. A count of 0 or less gives an empty list.
     */
    public static <T> List<T> bytesToList(byte[] data, int count, Class<T> clazz)
            throws StructException {
        List<T> list = new ArrayList<>();
        int offset = 0;
        for (int i = 0; i < count; i++) {
            T item;
            try {
                // clazz needs a no-argument constructor; otherwise this throws StructException.
                item = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new StructException("cannot create " + clazz.getName(), e);
            }
            // Math.min keeps the start inside the array. Past the end the copy is empty, and
            // unpack fails on too few bytes.
            JavaStruct.unpack(item, Arrays.copyOfRange(data, Math.min(offset, data.length),
                    data.length), ByteOrder.LITTLE_ENDIAN);
            // The record size comes from packing the filled item again. Three 12-byte records are
            // read at 0, 12 and 24.
            offset += JavaStruct.pack(item, ByteOrder.LITTLE_ENDIAN).length;
            list.add(item);
        }
        return list;
    }

    /**
     * Copies len bytes of src from index from into a new array of exactly len bytes, padded with
     * zeros when src has fewer.
     */
    public static byte[] copyArray(byte[] src, int from, int len) {
        byte[] dest = new byte[len];
        // src of 5 bytes, from 3, len 4 copies 2 bytes and leaves 2 zeros. A from past the end
        // copies nothing; a negative from throws.
        System.arraycopy(src, from, dest, 0, Math.max(0, Math.min(len, src.length - from)));
        return dest;
    }
}
