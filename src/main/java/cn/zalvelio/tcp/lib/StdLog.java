/*
 * Error-reporting callback taking handler, socket, call, code, text and level.
 */
package cn.zalvelio.tcp.lib;

public interface StdLog
{

    void error(SocketHandler handler, Socket socket, String call, int err, String text, int level);
}
