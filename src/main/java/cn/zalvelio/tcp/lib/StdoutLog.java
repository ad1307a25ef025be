package cn.zalvelio.tcp.lib;

/**
 * StdLog that prints each error line to standard output.
 */
public class StdoutLog implements StdLog
{
    private static final String[] LEVELS = { "Info", "Warning", "Error" };

    public void error(SocketHandler sockethandler, Socket socket, String text, int code, String detail, int level) {
        String lvl = level >= 0 && level < LEVELS.length ? LEVELS[level] : "Level " + level;
        System.out.println(lvl + ": " + (socket == null ? "" : socket.getClass().getSimpleName() + " ")
                + text + ": " + code + " " + detail);
    }
}
