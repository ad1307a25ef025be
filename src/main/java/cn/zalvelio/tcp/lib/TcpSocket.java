package cn.zalvelio.tcp.lib;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
 * A non-blocking TCP client socket. Open starts the connect; once the socket is added to its
 * SocketHandler, Select calls OnConnect when the connection is made and OnRawData with each
 * block of bytes received. Errors and the peer's close go to the handler's log.
 */
public class TcpSocket extends Socket 
{
    /**
     * One read takes at most 4096 bytes, so larger data arrives over several OnRawData calls.
     */
    private static final int BUFFER_SIZE = 4096;

    private SocketChannel channel;
    private boolean connected;
    /**
     * The same buffer serves every read and is cleared before the next one, so OnRawData must copy
     * any bytes it keeps.
     */
    private final ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);

    public TcpSocket(SocketHandler h) {
        super(h);
    }

    /**
     * Starts connecting to host:port. Returns false (and logs) when that fails at once.
     */
    public boolean Open(String host, int port) {
        try {
            channel = SocketChannel.open();
            channel.configureBlocking(false);
            // A non-blocking connect returns true only when it completes at once. Otherwise it
            // stays pending until finishConnect succeeds in OnReady.
            connected = channel.connect(new InetSocketAddress(host, port));
            // True means the connect started, not that it finished.
            return true;
        } catch (IOException e) {
            Handler().LogError(this, "Open", 0, host + ":" + port + " " + e, SocketHandler.LOG_LEVEL_ERROR);
            // Close leaves Channel() null, so Add will log "socket not open" and ignore the
            // socket.
            Close();
            return false;
        }
    }

    public void Close() {
        // Calling Close again, or before Open, only resets the flag.
        connected = false;
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                Handler().LogError(this, "Close", 0, e.toString(), SocketHandler.LOG_LEVEL_WARNING);
            }
            channel = null;
        }
    }

    /** Called when the connection is made. */
    public void OnConnect() {
    }

    /** Called with the bytes received; buff holds size bytes from position 0. */
    public void OnRawData(ByteBuffer buff, int size) {
    }

    @Override
    SelectableChannel Channel() {
        return channel;
    }

    @Override
    int Interest() {
        // Read once by Add. A pending connect waits for OP_CONNECT, and OnReady then switches the
        // key to OP_READ.
        return connected ? SelectionKey.OP_READ : SelectionKey.OP_CONNECT;
    }

    @Override
    void OnAdded() {
        // A connect that finished inside Open never raises OP_CONNECT, so OnConnect is called here
        // instead, on the first Select after Add.
        if (connected) {
            OnConnect();
        }
    }

    @Override
    void OnReady(SelectionKey key) {
        try {
            if (key.isConnectable()) {
                // False means the connect is still pending; the key keeps waiting for OP_CONNECT.
                if (channel.finishConnect()) {
                    connected = true;
                    // Stops watching for connect and starts watching for data.
                    key.interestOps(SelectionKey.OP_READ);
                    OnConnect();
                }
            } else if (key.isReadable()) {
                buffer.clear();
                // read returns -1 at end of stream and 0 when nothing was available.
                int n = channel.read(buffer);
                if (n < 0) {
                    Handler().LogError(this, "read", 0, "connection closed by peer", SocketHandler.LOG_LEVEL_INFO);
                    // Cancelling the key and closing makes later rounds skip the key as invalid.
                    key.cancel();
                    Close();
                } else if (n > 0) {
                    // Flip sets position 0 and limit n, as OnRawData expects.
                    buffer.flip();
                    OnRawData(buffer, n);
                }
            }
        } catch (IOException e) {
            // The call name is taken from the ready set before cancel; on a cancelled key
            // isConnectable would itself throw.
            Handler().LogError(this, key.isConnectable() ? "connect" : "read", 0, e.toString(), SocketHandler.LOG_LEVEL_ERROR);
            key.cancel();
            Close();
        }
    }
}
