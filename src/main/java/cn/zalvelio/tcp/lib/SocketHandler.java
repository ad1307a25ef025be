package cn.zalvelio.tcp.lib;

import java.io.IOException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Watches the added sockets with one selector: each Select call waits up to the given time and
 * hands every ready socket its event. Errors go to the StdLog given at construction.
 */
public class SocketHandler 
{
    /**
     * These are indexes into StdoutLog's names: 0 Info, 1 Warning, 2 Error.
     */
    public static final int LOG_LEVEL_INFO = 0;
    public static final int LOG_LEVEL_WARNING = 1;
    public static final int LOG_LEVEL_ERROR = 2;

    private final StdLog log;
    /**
     * Null when Selector.open failed. Add then only logs, and Select returns -1.
     */
    private Selector selector;
    /**
     * Sockets registered since the last Select that are still waiting for their OnAdded call.
     */
    private final List<Socket> added = new ArrayList<Socket>();

    public SocketHandler(StdLog log) {
        this.log = log;
        try {
            selector = Selector.open();
        } catch (IOException e) {
            // The constructor never throws; a failed open leaves the selector null.
            LogError(null, "Selector.open", 0, e.toString(), LOG_LEVEL_ERROR);
        }
    }

    /** Watches the socket from the next Select on; a socket that is not open is ignored. */
    public void Add(Socket socket) {
        SelectableChannel ch = socket.Channel();
        if (selector == null || ch == null) {
            LogError(socket, "Add", 0, "socket not open", LOG_LEVEL_WARNING);
            return;
        }
        try {
            // The socket is the key's attachment, which Select casts back to Socket. Interest is
            // read once here; later changes go through key.interestOps.
            ch.register(selector, socket.Interest(), socket);
            added.add(socket);
        } catch (IOException e) {
            LogError(socket, "Add", 0, e.toString(), LOG_LEVEL_ERROR);
        }
    }

    /**
     * Waits up to sec seconds plus usec microseconds (0 and 0: no wait) for ready sockets and
     * handles them. Returns how many were ready, or -1 on error.
     */
    public int Select(int sec, int usec) {
        if (selector == null) {
            return -1;
        }
        // The list is copied and then cleared, so a socket added from inside OnAdded waits for the
        // next round instead of changing the list being iterated.
        List<Socket> fresh = new ArrayList<Socket>(added);
        added.clear();
        for (Socket s : fresh) {
            s.OnAdded();
        }
        // Whole milliseconds only. sec 1, usec 2500 gives 1002 ms, while sec 0, usec 500 gives 0,
        // which means no wait.
        long millis = sec * 1000L + usec / 1000;
        int ready;
        try {
            // select(0) would block until an event arrives, so 0 must go to selectNow.
            ready = millis > 0 ? selector.select(millis) : selector.selectNow();
        } catch (IOException e) {
            LogError(null, "Select", 0, e.toString(), LOG_LEVEL_ERROR);
            return -1;
        }
        Iterator<SelectionKey> it = selector.selectedKeys().iterator();
        while (it.hasNext()) {
            SelectionKey key = it.next();
            // The selector never removes keys from its selected set, so each is removed here or it
            // would be handled again by the next Select.
            it.remove();
            // A key cancelled by an earlier OnReady in the same round, or whose channel was
            // closed, is skipped.
            if (key.isValid()) {
                ((Socket) key.attachment()).OnReady(key);
            }
        }
        return ready;
    }

    /**
     * Without a log, errors are dropped.
     */
    public void LogError(Socket socket, String call, int err, String text, int level) {
        if (log != null) {
            log.error(this, socket, call, err, text, level);
        }
    }
}
