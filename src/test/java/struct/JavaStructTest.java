/*
 * Runs JavaStruct's pack and unpack on the app's entity classes and on small annotated classes
 * declared at the end, checking exact byte layouts. Packed records are read back through unpack,
 * or split by BytesUtil.bytesToList into a counted list of records, the way a packet of a head
 * plus records is read. The error cases, a short buffer and a class whose field cannot be reached,
 * are both expected as StructException.
 */
package struct;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.daldanix.network.entity.HEAD;
import com.daldanix.network.entity.QCTraderSection;
import com.daldanix.network.entity.QCWareQuotAnsw;
import com.daldanix.network.entity.QCWareQuotHead;
import com.daldanix.network.entity.QcLoginAnsw;
import com.daldanix.network.entity.TCLoginReq;
import com.daldanix.utils.BytesUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The javastruct stand-in on the app's own entity classes, with the layout rules of
 * shared/notes/protocol.md §1.2.
 */
public class JavaStructTest {

    /**
     * Every layout here is little-endian except in the byte-order test.
     */
    private static final ByteOrder LE = ByteOrder.LITTLE_ENDIAN;

    @Test
    public void loginRequestPacksToItsLittleEndianLayoutAndBack() throws Exception {
        TCLoginReq req = new TCLoginReq();
        req.head.m_nFlag = 126;
        req.head.m_nType = 1;
        // The length field is set from getLength before packing.
        req.head.m_nLen = req.getLength();
        // The name goes into a 20-byte field; the bytes after trader01 are zero padding, as the
        // check on b[12] shows.
        req.m_nUser = BytesUtil.copyArray("trader01".getBytes(), 0, 20);
        // Filling the password with 0xA5 makes its start at offset 24 easy to check.
        Arrays.fill(req.m_cPassword, (byte) 0xA5);
        req.m_nStype = 65;

        byte[] b = JavaStruct.pack(req, LE);

        // HEAD 4 + user 20 + password 16 + type, flag, 2 reserved = 44, with no padding.
        assertEquals(44, b.length);
        assertArrayEquals(new byte[] {0x7E, 1, 44, 0}, Arrays.copyOfRange(b, 0, 4));
        assertEquals("trader01", new String(b, 4, 8));
        assertEquals(0, b[12]);
        assertEquals((byte) 0xA5, b[24]);
        // m_nStype sits at 40, right after the 16-byte password.
        assertEquals(65, b[40]);

        // Unpacking into a fresh object must restore the head and each field.
        TCLoginReq back = new TCLoginReq();
        JavaStruct.unpack(back, b, LE);
        assertEquals(44, back.head.m_nLen);
        assertArrayEquals(req.m_nUser, back.m_nUser);
        assertArrayEquals(req.m_cPassword, back.m_cPassword);
        assertEquals(65, back.m_nStype);
    }

    @Test
    public void quoteAnswerHeadIsReadFromTheWholePacketAndItsTailAsRecords() throws Exception {
        QCWareQuotAnsw first = quote("AU9995", 281500, 1200L);
        QCWareQuotAnsw second = quote("AG9999", 4100, 99999999999L);
        QCWareQuotHead head = new QCWareQuotHead();
        head.head.m_nFlag = 126;
        head.head.m_nType = 14;
        // Each quote record packs to 216 bytes after an 8-byte head: 8 + 2 × 216 = 440.
        head.head.m_nLen = 8 + 2 * 216;
        head.m_nCount = 2;
        ByteBuffer packet = ByteBuffer.allocate(8 + 2 * 216);
        packet.put(JavaStruct.pack(head, LE)).put(JavaStruct.pack(first, LE))
                .put(JavaStruct.pack(second, LE));

        QCWareQuotHead readHead = new QCWareQuotHead();
        JavaStruct.unpack(readHead, packet.array(), LE);
        // The head is unpacked from the whole packet and reads only its own bytes; the records
        // start at its getLength and run to the end.
        byte[] tail = Arrays.copyOfRange(packet.array(), readHead.getLength(), packet.capacity());
        List<QCWareQuotAnsw> list = BytesUtil.bytesToList(tail, readHead.m_nCount, QCWareQuotAnsw.class);

        assertEquals(14, readHead.head.m_nType);
        assertEquals(2, list.size());
        // getM_cWareDisplay gives the code set in quote's 12-byte field as text.
        assertEquals("AU9995", list.get(0).getM_cWareDisplay());
        assertEquals(281500, list.get(0).getM_nNewPrice());
        assertEquals("AG9999", list.get(1).getM_cWareDisplay());
        // 99999999999 is wider than an int, so this checks that m_nContQty keeps the full value.
        assertEquals(99999999999L, list.get(1).getM_nContQty());
        assertArrayEquals(new int[] {1, 2, 3, 4, 5}, list.get(1).getM_nBidPrice());
    }

    @Test
    public void nullNestedStructIsCreatedOnUnpack() throws Exception {
        // QcLoginAnsw leaves m_Head null; the login answer still decodes, sections after it.
        byte[] packet = ByteBuffer.allocate(16).order(LE).put((byte) 0x7E).put((byte) 1)
                .putShort((short) 16).putShort((short) 0).putShort((short) 1)
                .putInt(570).putShort((short) 120).putShort((short) 2).array();

        QcLoginAnsw answ = new QcLoginAnsw();
        JavaStruct.unpack(answ, packet, LE);
        List<QCTraderSection> sections = BytesUtil.bytesToList(
                Arrays.copyOfRange(packet, 8, 16), answ.m_nSectionCount, QCTraderSection.class);

        // unpack creates the null m_Head and fills it, so its length reads 16.
        assertNotNull(answ.m_Head);
        assertEquals(16, answ.m_Head.m_nLen);
        assertEquals(570, sections.get(0).m_nStartTime);
        assertEquals(2, sections.get(0).m_nSectType);
    }

    @Test
    public void bigEndianPutsTheHighByteFirst() throws Exception {
        HEAD head = new HEAD();
        head.m_nFlag = 126;
        head.m_nType = 4;
        head.m_nLen = 0x0102;

        // With BIG_ENDIAN the length 0x0102 is written 1, 2; little-endian gives 2, 1.
        assertArrayEquals(new byte[] {0x7E, 4, 1, 2}, JavaStruct.pack(head, ByteOrder.BIG_ENDIAN));
        assertArrayEquals(new byte[] {0x7E, 4, 2, 1}, JavaStruct.pack(head, LE));
    }

    @Test
    public void charsTakeTwoBytesAndStructArraysAreSizedByTheObject() throws Exception {
        Pair pair = new Pair();
        pair.items[0] = new Item();
        pair.items[0].c = 'B';
        pair.items[1] = new Item();
        pair.items[1].c = 'S';
        pair.items[1].n = -2;

        byte[] b = JavaStruct.pack(pair, LE);
        Pair back = new Pair();
        JavaStruct.unpack(back, b, LE);

        // A char packs as two bytes, so each Item is 4 bytes and the array packs both slots: 'B',0
        // and 0,0, then 'S',0 and -2 as -2,-1.
        assertArrayEquals(new byte[] {'B', 0, 0, 0, 'S', 0, -2, -1}, b);
        assertEquals('S', back.items[1].c);
        assertEquals(-2, back.items[1].n);
    }

    @Test
    public void tooFewBytesThrow() {
        try {
            // 43 bytes, one short of the 44 the login request needs.
            JavaStruct.unpack(new TCLoginReq(), new byte[43], LE);
            fail();
        } catch (StructException expected) {
        }
    }

    @Test
    public void nonPublicFieldWithoutAccessorsRejectsTheClass() {
        try {
            // Hidden's only field is private with no accessors, so pack refuses the class.
            JavaStruct.pack(new Hidden(), LE);
            fail();
        } catch (StructException expected) {
        }
    }

    /**
     * Builds a quote record with the code in its 12-byte field, a price, a quantity and five bid
     * prices.
     */
    private static QCWareQuotAnsw quote(String ware, int price, long qty) {
        QCWareQuotAnsw q = new QCWareQuotAnsw();
        q.setM_cWare(BytesUtil.copyArray(ware.getBytes(), 0, 12));
        q.setM_nNewPrice(price);
        q.setM_nContQty(qty);
        q.setM_nBidPrice(new int[] {1, 2, 3, 4, 5});
        return q;
    }

    /**
     * A char then a short, packed to 4 bytes.
     */
    @StructClass
    public static class Item {
        @StructField(order = 0)
        public char c;
        @StructField(order = 1)
        public short n;
    }

    @StructClass
    public static class Pair {
        /**
         * The array is created with two slots, and pack and unpack use that size.
         */
        @StructField(order = 0)
        public Item[] items = new Item[2];
    }

    @StructClass
    public static class Hidden {
        @StructField(order = 0)
        private int value;
    }
}
