/*
 * Checks INBUtils' framing both ways against bytes built by hand, and
 * SerializationUtils.cloneObject on a list. reqPara returns Base64 text that decodes to an
 * eight-byte header followed by the JSON. parseData takes a raw answer, reads the length in its
 * header and inflates the zlib body up to that length.
 */
package com.daldanix.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;

/**
 * The MS frames (shared/notes/protocol.md §1.3 and §1.4): reqPara's request frame and parseData's
 * answer frame, built and read here byte by byte; and SerializationUtils' deep copy.
 */
public class INBUtilsTest {

    @Test
    public void reqParaFramesTheJsonBehindAnEightByteHeader() {
        String json = "{\"Traderid\":1001}";

        // reqPara returns Base64 text, so it is decoded before the bytes are checked.
        byte[] frame = Base64.getDecoder().decode(INBUtils.reqPara(json, (byte) -91));

        int len = 8 + json.length();
        assertEquals(len, frame.length);
        // The header is 0x7E, the type byte passed in, two zero bytes, then the total length as a
        // little-endian int, here 8 + 17 = 25.
        assertArrayEquals(new byte[] {0x7E, (byte) -91, 0, 0, (byte) len, 0, 0, 0},
                Arrays.copyOfRange(frame, 0, 8));
        assertEquals(json, new String(frame, 8, json.length(), StandardCharsets.UTF_8));
    }

    @Test
    public void reqParaSendsOneUnbrokenLine() {
        // 300 characters make the Base64 text long enough that an encoder that wraps lines would
        // have broken it.
        char[] filler = new char[300];
        Arrays.fill(filler, 'x');

        String body = INBUtils.reqPara("{\"Memo\":\"" + new String(filler) + "\"}", (byte) 2);

        assertFalse(body.contains("\n"));
        assertFalse(body.contains(" "));
    }

    @Test
    public void parseDataInflatesTheBodyTheHeaderDeclares() throws Exception {
        byte[] json = "{\"ErrMsg\":\"无\"}".getBytes(StandardCharsets.UTF_8);
        byte[] zlib = zlib(json);
        // The declared length stops before the two bytes of padding at the end.
        byte[] answer = ByteBuffer.allocate(8 + zlib.length + 2).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) 0x7E).put((byte) 2).putShort((short) 0).putInt(8 + zlib.length)
                .put(zlib).put((byte) 0x55).put((byte) 0x55).array();

        assertArrayEquals(json, INBUtils.parseData(answer));
    }

    @Test
    public void parseDataRejectsAnAnswerShorterThanItsHeader() {
        try {
            // Five bytes, fewer than the eight-byte header, must raise IllegalArgumentException.
            INBUtils.parseData(new byte[] {0x7E, 2, 0, 0, 8});
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void cloneObjectCopiesOrGivesNullForWhatCannotBeWritten() {
        ArrayList<Object> list = new ArrayList<>(Arrays.asList("AU50", 3));
        assertEquals(list, SerializationUtils.cloneObject(list));
        // A plain Object cannot be serialized, so the copy gives null instead of throwing.
        list.add(new Object());
        assertNull(SerializationUtils.cloneObject(list));
    }

    /**
     * Deflates with default settings, giving the zlib stream parseData must inflate.
     */
    private static byte[] zlib(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(out);
        deflater.write(data);
        deflater.close();
        return out.toByteArray();
    }
}
