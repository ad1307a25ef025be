package cn.zalvelio.tcp.lib;

import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;

/**
 * Base of the sockets a SocketHandler watches: it knows its handler, its channel and what to do
 * when the channel is ready.
 */
public abstract class Socket 
{
    /**
     * Channel, Interest and OnReady are package-private, so only classes in this package can
     * implement them.
     */
    private SocketHandler handler;

    /**
     * The handler is fixed here, but the socket is watched only after that handler's Add is called
     * with it.
     */
    public Socket(SocketHandler h) {
        handler = h;
    }

    public SocketHandler Handler() {
        return handler;
    }

    /** The channel to watch, or null when the socket is not open. */
    abstract SelectableChannel Channel();

    /** The SelectionKey operations to watch the channel for. */
    abstract int Interest();

    /** Called by SocketHandler.Select when the channel is ready. */
    abstract void OnReady(SelectionKey key);

    /** Called by SocketHandler.Select once after the socket was added. */
    void OnAdded() {
    }
}
