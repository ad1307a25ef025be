/*
 * Stand-in for the firm's TCP servers (QS quotes, TS trading), which can't be had: the frame layer they share.
 * Listens on 127.0.0.1, splits the byte stream into HEAD-framed packets (flag, type, LE16 length with the head)
 * and hands each packet to handle(); answers are javastruct-packed with the app's own entity classes.
 */
package standin;

import com.daldanix.network.entity.HEAD;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import struct.JavaStruct;

public abstract class TcpStandIn {

    /** One client connection; the state a server keeps per connection hangs off it. */
    public static class Session {
        final Socket socket;
        Object user;

        Session(Socket socket) {
            this.socket = socket;
        }

        public synchronized void send(byte[] packet) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(packet);
                out.flush();
            } catch (IOException e) {
                // the client went away; its reader thread ends the session
            }
        }
    }

    protected final List<Session> sessions = new CopyOnWriteArrayList<>();
    /** True until stop(): the background work (quote pushes, order matching) runs while it holds. */
    protected volatile boolean running = true;
    private ServerSocket server;

    public int start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, getClass().getSimpleName());
        t.setDaemon(true);
        t.start();
        Thread work = new Thread(this::background, getClass().getSimpleName() + "-background");
        work.setDaemon(true);
        work.start();
        return server.getLocalPort();
    }

    /** Work a server does on its own between requests; none by default. */
    protected void background() {
    }

    public void stop() {
        running = false;
        try {
            server.close();
            for (Session s : sessions) s.socket.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Session s = new Session(server.accept());
                sessions.add(s);
                Thread t = new Thread(() -> readLoop(s), getClass().getSimpleName() + "-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readLoop(Session s) {
        try {
            DataInputStream in = new DataInputStream(s.socket.getInputStream());
            byte[] head = new byte[4];
            while (true) {
                in.readFully(head);
                int len = (head[2] & 0xff) | (head[3] & 0xff) << 8;
                byte[] packet = new byte[Math.max(len, 4)];
                System.arraycopy(head, 0, packet, 0, 4);
                in.readFully(packet, 4, packet.length - 4);
                try {
                    handle(s, head[1], packet);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            sessions.remove(s);
        }
    }

    protected abstract void handle(Session s, int type, byte[] packet) throws Exception;

    // ---- packing helpers shared by the servers

    public static byte[] pack(Object struct) throws Exception {
        return JavaStruct.pack(struct, ByteOrder.LITTLE_ENDIAN);
    }

    public static <T> T unpack(T struct, byte[] data) throws Exception {
        JavaStruct.unpack(struct, data, ByteOrder.LITTLE_ENDIAN);
        return struct;
    }

    public static HEAD head(int type) {
        HEAD h = new HEAD();
        h.m_nFlag = 126;
        h.m_nType = (byte) type;
        return h;
    }

    /** Packs the head struct and the records behind it, then writes the whole length into bytes 2-3. */
    public static byte[] frame(Object headStruct, List<?> records) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(pack(headStruct));
        if (records != null) {
            for (Object r : records) out.write(pack(r));
        }
        byte[] b = out.toByteArray();
        b[2] = (byte) b.length;
        b[3] = (byte) (b.length >> 8);
        return b;
    }

    /** A fixed-size, NUL-padded text field. */
    public static byte[] text(String s, int size, String charset) {
        byte[] out = new byte[size];
        byte[] src = s.getBytes(Charset.forName(charset));
        System.arraycopy(src, 0, out, 0, Math.min(src.length, size));
        return out;
    }

    public static String text(byte[] field) {
        int n = 0;
        while (n < field.length && field[n] != 0) n++;
        return new String(field, 0, n, Charset.forName("GB2312")).trim();
    }
}
